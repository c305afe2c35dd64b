/*
 * Builds the skill result for accumulated workload. It stamps the run's skill number and time
 * window, then counts receipt records and payment records in that window whose receredway is rule
 * or claim. It attaches the per-month detail rows produced by the last-month and this-month
 * handlers. totalCount is only the sum of the two counts made here, and failCount is always 0.
 */
package kd.fi.cas.mservice.digit.handler.suborders;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.IDigitEmployeeSkillHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;

/**
 * 智能分单，累计完成业务量（上月收款入账中心流水总数、当月收款入账中心流水总数）
 *
 */
public class AccumulateDealSubOrdersHandler implements IDigitEmployeeSkillHandler {

	@Override
	public SkillRunResult handler(SkillRunContext skillRunContext) {
		SkillRunResult skillRunResult = new SkillRunResult();
		skillRunResult.setSkillNum(skillRunContext.getSkillNum());
		skillRunResult.setDate(new Date());
		skillRunResult.setStartTime(skillRunContext.getStartTime());
		skillRunResult.setEndTime(skillRunContext.getEndTime());

		// Accounts in this set are left out of both queries through the accountbank not in
		// condition.
		Set<Object> virtAcctIds = BankAcctHelper.getVirtAcctIds();
		Set<String> receredWays = new HashSet<>(2);
		receredWays.add("rule");
		receredWays.add("claim");
		// Receipt side: receredtype 3, a nonzero credit amount, and biztime inside the context
		// window with both ends inclusive, matched by rule or claim only. Unlike the monthly
		// handlers, this filter has no clause for a null receredway.
		QFilter qFilter1 = new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
				.and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
				.and(new QFilter("receredway", "in", receredWays))
				.and(new QFilter("accountbank", "not in", virtAcctIds));
		DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter1});
		// A null array from load counts as zero.
		int interrecsCount = interrecs != null ? interrecs.length : 0;

		// Payment-side counterpart on bei_intelpay, keyed on a nonzero debit amount instead of a
		// credit amount.
		QFilter qFilter2 = new QFilter("receredtype", "=", "3")
				.and(new QFilter("debitamount", "!=", 0))
				.and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
				.and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
				.and(new QFilter("receredway", "in", receredWays))
				.and(new QFilter("accountbank", "not in", virtAcctIds));
		DynamicObject[] intelpays = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter2});
		int intelpaysCount = intelpays != null ? intelpays.length : 0;

		List<Map<String, String>> data = new ArrayList<>(3);
		// Each monthly handler adds three rows in order (total, rule-or-claim count, percentage),
		// so data ends with six rows, last month first.
		data.addAll(new LastMonthSubOrdersProcessHandler().combineData());
		data.addAll(new ThisMonthSubOrdersProcessHandler().combineData());

		skillRunResult.setData(data);
		skillRunResult.setFailCount(0);
		// Example: 40 matching receipts and 5 matching payments give a total of 45.
		skillRunResult.setTotalCount(interrecsCount + intelpaysCount);
		return skillRunResult;
	}
}
