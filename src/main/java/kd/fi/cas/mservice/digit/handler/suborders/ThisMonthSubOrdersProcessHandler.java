/*
 * Produces three display rows for the current month's receipt records in bei_intelrec: the total
 * count, the count matched by rule or claim, and that second count as a rounded-up percentage of
 * the first. Both counts share receredtype 3, nonzero credit, bizdate inside the month and
 * accountbank outside the excluded set. Only the accepted receredway values differ.
 */
package kd.fi.cas.mservice.digit.handler.suborders;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.ICombineDataProcessHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;

/**
 * 智能分单，本月的相关数据处理
 */
public class ThisMonthSubOrdersProcessHandler implements ICombineDataProcessHandler {
	@Override
	public List<Map<String, String>> combineData() {
		// item1 serves as the inclusive start and item2 as the exclusive end for bizdate.
		Tuple<Date, Date> dateRange = getThisMonthDateRange();
		Date startDate = dateRange.item1;
		Date endDate = dateRange.item2;
		List<Map<String, String>> data = new ArrayList<>(3);
		Set<Object> virtAcctIds = BankAcctHelper.getVirtAcctIds();
		QFilter baseFilter = new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", startDate))
				.and(new QFilter("bizdate", "<", endDate))
				.and(new QFilter("accountbank", "not in", virtAcctIds));
		Set<String> receredWays = new HashSet<>(4);
		receredWays.add("rule");
		receredWays.add("hand");
		receredWays.add("handmerge");
		receredWays.add("claim");
		// Counts records reached by any of the four ways, and also records whose receredway is
		// empty.
		QFilter qFilter1 = baseFilter.and(new QFilter("receredway", "in", receredWays).or(new QFilter("receredway", "is null", null)));
		DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter1});
		int interrecsCount = interrecs != null ? interrecs.length : 0;
		data.add(buildData(ResManager.loadKDString("当月收款入账中心流水总数","LastMonthReceiptEntryHandler_04","fi-cas-mservice"), String.valueOf(interrecsCount), "dyskrzzxlszs", true));
		// Built separately with the same conditions as baseFilter, then narrowed to rule and
		// claim.
		QFilter baseFilter2 = new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", startDate))
				.and(new QFilter("bizdate", "<", endDate))
				.and(new QFilter("accountbank", "not in", virtAcctIds));
		// Reused only after the first load has already run. Rule and claim are a subset of the
		// first query's ways, so for the same data this count never exceeds the total.
		receredWays.clear();
		receredWays.add("rule");
		receredWays.add("claim");
		QFilter qFilter2 = baseFilter2.and(new QFilter("receredway", "in", receredWays));
		DynamicObject[] zninterrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter2});
		int zninterrecsCount = zninterrecs != null ? zninterrecs.length : 0;
		data.add(buildData(ResManager.loadKDString("当月智能分单入账总数","LastMonthReceiptEntryHandler_05","fi-cas-mservice"), String.valueOf(zninterrecsCount), "dyznfdrzzs", true));

		// For example, 2 of 7 gives 28.57 and shows 29. When both counts are 0, 0/0 is NaN and the
		// cast to int yields 0.
		int percent = (int) Math.ceil(zninterrecsCount * 1.0F / interrecsCount * 100);
		// The percentage row passes false as the last buildData argument, unlike the count rows.
		data.add(buildData(ResManager.loadKDString("当月智能分单入账占比","LastMonthReceiptEntryHandler_06","fi-cas-mservice"), String.valueOf(percent), "dyznfdrzzb", false));
		return data;
	}
}
