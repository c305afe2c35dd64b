/*
 * Produces last month's receipt statistics as three rows: center receipt flows in total, those
 * matched by the listed ways or with no way, and the rounded-up share. It uses bei_intelrec
 * records of receredtype 3 with a nonzero credit amount, outside virtual accounts. The window
 * comes from getLastMonthDateRange, and each row is built with buildData from
 * ICombineDataProcessHandler. AccumulateDealMatchOrdersHandler adds these rows to its skill result
 * after the last-month payment rows.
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
 *上月智能收款配单入账占比
 */
public class LastMonthMatchOrdersReceiptEntryProcessHandler implements ICombineDataProcessHandler {
    @Override
    public List<Map<String, String>> combineData() {
        // The tuple items are read directly in the filter: item1 is the inclusive lower bound and
        // item2 the exclusive upper bound on bizdate.
        Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();
        List<Map<String, String>> data = new ArrayList<>(3);
        //上月收款入账中心流水总数
        QFilter qFilter = new QFilter("receredtype", "=", "3")
                .and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", lastMonthDateRange.item1))
                .and(new QFilter("bizdate", "<", lastMonthDateRange.item2))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // The total ignores receredway and counts every loaded row.
        DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[]{qFilter});
        int lastRecEntryCount = interrecs != null ? interrecs.length : 0;
        // The row code syskrzzxlszs identifies this total. Count rows pass true as the last
        // argument and the percent row passes false.
        data.add(buildData(
                ResManager.loadKDString("上月收款入账中心流水总数", "LastMonthMatchOrdersReceiptEntry_1", "fi-cas-mservice"),
                String.valueOf(lastRecEntryCount),
                "syskrzzxlszs",
                true));

        //上月智能收款配单入账总数
        Set<String> receredWays = new HashSet<>(1);
        receredWays.add("automatch");
        receredWays.add("beipay");
        receredWays.add("rule");
        receredWays.add("claim");
        receredWays.add("hand");
        receredWays.add("handmerge");
        // The query is repeated with the same filter, and the way check is applied in memory
        // below.
        DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[]{qFilter});
        // An empty way passes as well as a listed one, so records with no way recorded count as
        // matched.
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
        int autoLastRecEntryCount = interrecsLst != null ? interrecsLst.size() : 0;
        data.add(buildData(
                ResManager.loadKDString("上月智能收款配单入账总数", "LastMonthMatchOrdersReceiptEntry_2", "fi-cas-mservice"),
                String.valueOf(autoLastRecEntryCount),
                "syznskpdrzzs",
                true));
        //上月智能收款配单入账占比
        int percent = (int) Math.ceil((autoLastRecEntryCount * 1.0f / lastRecEntryCount) * 100f);
        // Worked case: 3 matched of 4 gives 75. Any fraction rounds up, so 1 of 3 gives 34. A zero
        // total gives 0 through NaN casting to int.
        data.add(buildData(
                ResManager.loadKDString("上月智能收款配单入账占比", "LastMonthMatchOrdersReceiptEntry_3", "fi-cas-mservice"),
                String.valueOf(percent),
                "syznskpdrzzb",
                false));
        return data;
    }
}
