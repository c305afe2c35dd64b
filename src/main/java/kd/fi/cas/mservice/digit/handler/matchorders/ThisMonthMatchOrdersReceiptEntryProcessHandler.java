/*
 * Computes the current month's receipt statistics as three rows: center receipt flows in total,
 * those matched by the listed ways or with no way, and the percentage rounded up. It uses
 * bei_intelrec records of receredtype 3 with a nonzero credit amount, outside virtual accounts.
 * The date window comes from getThisMonthDateRange and each row from buildData, both from
 * ICombineDataProcessHandler. AccumulateDealMatchOrdersHandler adds these rows last to its skill
 * result.
 */
package kd.fi.cas.mservice.digit.handler.matchorders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.ICombineDataProcessHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 *当月智能收款配单入账占比
 */
public class ThisMonthMatchOrdersReceiptEntryProcessHandler implements ICombineDataProcessHandler {
    @Override
    public List<Map<String, String>> combineData() {
        // item1 is the inclusive start and item2 the exclusive end of the bizdate window.
        Tuple<Date, Date> dateRange = getThisMonthDateRange();
        Date startDate = dateRange.item1;
        Date endDate = dateRange.item2;
        List<Map<String, String>> data = new ArrayList<>(3);
        //当月收款入账中心流水总数
        QFilter qFilter = new QFilter("receredtype", "=", "3")
                .and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", startDate))
                .and(new QFilter("bizdate", "<", endDate))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // This total counts every center receipt row in the window, whatever its receredway.
        DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[]{qFilter});
        int thisRecEntryCount = interrecs != null ? interrecs.length : 0;
        // The row code dyskrzzxlszs labels this total. Count rows pass true as the last argument
        // and the percent row passes false.
        data.add(buildData(
                ResManager.loadKDString("当月收款入账中心流水总数", "ThisMonthMatchOrdersReceiptEntry_1", "fi-cas-mservice"),
                String.valueOf(thisRecEntryCount),
                "dyskrzzxlszs",
                true));

        //当月智能收款配单入账总数
        Set<String> receredWays = new HashSet<>(1);
        receredWays.add("automatch");
        receredWays.add("beipay");
        receredWays.add("rule");
        receredWays.add("claim");
        receredWays.add("hand");
        receredWays.add("handmerge");
        // The same filter is loaded again, and only rows whose way passes the check below are
        // kept.
        DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[]{qFilter});
        // A listed way or an empty way both count as matched, so the matched count never exceeds
        // the total from the same conditions.
        List<DynamicObject> interrecsLst = Arrays.stream(interrecs2).filter(o -> {
            boolean result = false;
            String receredway = o.getString("receredway");
            if (receredWays.contains(receredway)) {
                result = true;
            } else if (EmptyUtil.isEmpty(receredway)) {
                result = true;
            }
            return result;
        }).collect(Collectors.toList());
        int autoThisRecEntryCount = interrecsLst != null ? interrecsLst.size() : 0;
        data.add(buildData(
                ResManager.loadKDString("当月智能收款配单入账总数", "ThisMonthMatchOrdersReceiptEntry_2", "fi-cas-mservice"),
                String.valueOf(autoThisRecEntryCount),
                "dyznskpdrzzs",
                true));

        //当月智能收款配单入账占比
        int percent = (int) Math.ceil((autoThisRecEntryCount * 1.0f / thisRecEntryCount) * 100f);
        // Example: 11 matched of 20 gives 55, and 2 of 3 gives 66.6…, which rounds up to 67. When
        // both counts are 0 the result is NaN, which the int cast makes 0.
        data.add(buildData(
                ResManager.loadKDString("当月智能收款配单入账占比", "ThisMonthMatchOrdersReceiptEntry_3", "fi-cas-mservice"),
                String.valueOf(percent),
                "dyznskpdrzzb",
                false));
        // The list always holds three rows in the order total, matched, percentage.
        return data;

    }
}
