/*
 * Gives the current month's payment statistics as three rows: the count of center payment flows,
 * the count matched by the six listed ways or with no way, and the rounded-up percentage. It
 * covers bei_intelpay records of receredtype 3 with a nonzero debit amount, outside virtual
 * accounts. The dates come from getThisMonthDateRange, and rows are built with buildData, both
 * from ICombineDataProcessHandler. AccumulateDealMatchOrdersHandler appends these rows third among
 * the four handlers.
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
 *当月智能付款配单入账占比
 */
public class ThisMonthMatchOrdersPayEntryProcessHandler implements ICombineDataProcessHandler {
    @Override
    public List<Map<String, String>> combineData() {
        // The start date is used inclusively and the end date exclusively on bizdate.
        Tuple<Date, Date> dateRange = getThisMonthDateRange();
        Date startDate = dateRange.item1;
        Date endDate = dateRange.item2;
        List<Map<String, String>> data = new ArrayList<>(3);
        //当月被动付款入账流水总数
        QFilter qFilter = new QFilter("receredtype", "=", "3")
                .and(new QFilter("debitamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", startDate))
                .and(new QFilter("bizdate", "<", endDate))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // The total takes every row that meets the filter, whatever its receredway.
        DynamicObject[] intelpays = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[]{qFilter});
        int thisPayEntryCount = intelpays != null ? intelpays.length : 0;
        // Count rows pass true as the last buildData argument; the percent row further down passes
        // false.
        data.add(buildData(
                ResManager.loadKDString("当月被动付款入账流水总数", "ThisMonthMatchOrdersPayEntry_1", "fi-cas-mservice"),
                String.valueOf(thisPayEntryCount),
                "dybdfkrzlszs",
                true));

        //当月智能付款配单入账总数
        Set<String> receredWays = new HashSet<>(1);
        receredWays.add("automatch");
        receredWays.add("beipay");
        receredWays.add("rule");
        receredWays.add("claim");
        receredWays.add("hand");
        receredWays.add("handmerge");
        // The same filter is queried a second time, and the in-memory way check below narrows the
        // result.
        DynamicObject[] intelpays2 = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[]{qFilter});
        // A row is kept if its way is in the set or is empty, matching the rule used in
        // AccumulateDealMatchOrdersHandler.
        List<DynamicObject> intelpaysLst = Arrays.stream(intelpays2).filter(o -> {
            boolean result = false;
            String receredway = o.getString("receredway");
            if (receredWays.contains(receredway)) {
                result = true;
            } else if (EmptyUtil.isEmpty(receredway)) {
                result = true;
            }
            return result;
        }).collect(Collectors.toList());
        int autoThisPayEntryCount = intelpaysLst != null ? intelpaysLst.size() : 0;
        data.add(buildData(
                ResManager.loadKDString("当月智能付款配单入账总数", "ThisMonthMatchOrdersPayEntry_2", "fi-cas-mservice"),
                String.valueOf(autoThisPayEntryCount),
                "dyznfkpdrzzs",
                true));

        //当月智能付款配单入账占比
        int percent = (int) Math.ceil((autoThisPayEntryCount * 1.0f / thisPayEntryCount) * 100f);
        // Example: 9 matched of 12 gives 75; 5 of 6 gives 83.3…, which rounds up to 84. A total of
        // 0 makes 0/0 NaN, and the cast reports 0.
        data.add(buildData(
                ResManager.loadKDString("当月智能付款配单入账占比", "ThisMonthMatchOrdersPayEntry_3", "fi-cas-mservice"),
                String.valueOf(percent),
                "dyznfkpdrzzb",
                false));
        return data;
    }
}
