/*
 * Produces three display rows for last month's receipt records in bei_intelrec: the total count,
 * the count matched by rule or claim, and that second count as a rounded-up percentage of the
 * first. Both counts use the same base conditions (receredtype 3, nonzero credit, bizdate inside
 * the month, accountbank outside the excluded set). They differ only in which receredway values
 * pass.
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
 * 智能分单，上月的相关数据处理
 */
public class LastMonthSubOrdersProcessHandler implements ICombineDataProcessHandler {
	@Override
	public List<Map<String, String>> combineData() {
		// item1 is used as an inclusive lower bound on bizdate and item2 as an exclusive upper
		// bound.
		Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();
		Date startDate = lastMonthDateRange.item1;
		Date endDate = lastMonthDateRange.item2;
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
		// The total admits the four listed ways plus records that have no receredway at all.
		QFilter qFilter1 = baseFilter.and(new QFilter("receredway", "in", receredWays).or(new QFilter("receredway", "is null", null)));
		DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter1});
		int interrecsCount = interrecs != null ? interrecs.length : 0;
		data.add(buildData(ResManager.loadKDString("上月收款入账中心流水总数","LastMonthReceiptEntryHandler_01","fi-cas-mservice"), String.valueOf(interrecsCount), "syskrzzxlszs", true));
		// Same conditions as baseFilter, built separately as the starting point for the narrower
		// second query.
		QFilter baseFilter2 = new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", startDate))
				.and(new QFilter("bizdate", "<", endDate))
				.and(new QFilter("accountbank", "not in", virtAcctIds));
		// The set is cleared only after the first load has run. It now holds just rule and claim,
		// a subset of the first query's ways, so on the same data the second count cannot exceed
		// the first.
		receredWays.clear();
		receredWays.add("rule");
		receredWays.add("claim");
		QFilter qFilter2 = baseFilter2.and(new QFilter("receredway", "in", receredWays));
		DynamicObject[] zninterrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter2});
		int zninterrecsCount = zninterrecs != null ? zninterrecs.length : 0;
		data.add(buildData(ResManager.loadKDString("上月智能分单入账总数","LastMonthReceiptEntryHandler_02","fi-cas-mservice"), String.valueOf(zninterrecsCount), "syznfdrzzs", true));

		// Float division, times 100, rounded up. For example, 1 of 3 gives 33.33 and shows 34, and
		// 30 of 40 gives 75. With no records at all, 0/0 is NaN and the int cast yields 0.
		int percent = (int) Math.ceil(zninterrecsCount * 1.0F / interrecsCount * 100);
		// Unlike the two count rows, this row passes false as the last buildData argument.
		data.add(buildData(ResManager.loadKDString("上月智能分单入账占比","LastMonthReceiptEntryHandler_03","fi-cas-mservice"), String.valueOf(percent), "syznfdrzzb", false));
		return data;
	}
}
