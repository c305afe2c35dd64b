/*
 * Digital-employee skill handler that reports matching statistics for the run window held in the
 * SkillRunContext. It counts center-type receipt flows (bei_intelrec, credit amount not zero) and
 * payment flows (bei_intelpay, debit amount not zero) whose biztime falls in that window, leaving
 * out virtual accounts. A flow counts only if its receredway is one of six listed ways or is
 * empty. The sum of the two counts becomes the total count. The result data is the concatenated
 * rows of the four month handlers, and the fail count is fixed at 0.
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

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.IDigitEmployeeSkillHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * 累计处理配单流水
 */
public class AccumulateDealMatchOrdersHandler implements IDigitEmployeeSkillHandler {

    @Override
    public SkillRunResult handler(SkillRunContext skillRunContext) {
        // The result echoes the skill number and the window from the context and stamps the run
        // date with the current time.
        SkillRunResult skillRunResult = new SkillRunResult();
        skillRunResult.setSkillNum(skillRunContext.getSkillNum());
        skillRunResult.setDate(new Date());
        skillRunResult.setStartTime(skillRunContext.getStartTime());
        skillRunResult.setEndTime(skillRunContext.getEndTime());
        // The virtual account ids are loaded once and shared by the receipt and payment filters.
        Set<Object> virtAcctIds = BankAcctHelper.getVirtAcctIds();

        //构建智能配单类型
        Set<String> receredWays = new HashSet<>(2);
        // Six ways are added; the initial capacity of 2 only sizes the set, which grows as needed.
        receredWays.add("automatch");
        receredWays.add("beipay");
        receredWays.add("rule");
        receredWays.add("claim");
        receredWays.add("hand");
        receredWays.add("handmerge");
        //收款流水-中心
        QFilter qFilter = new QFilter("receredtype", "=", "3")
                .and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
                .and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
                .and(new QFilter("accountbank", "not in", virtAcctIds));
        // Only id and receredway are loaded. The window uses biztime with both ends inclusive,
        // while the month handlers use bizdate with an exclusive end.
        DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[]{qFilter});
        // A record passes when its way is in the set or is empty as EmptyUtil judges it, so
        // records with no way yet also count.
        List<DynamicObject> interrecsLst = Arrays.stream(interrecs).filter(o -> {
            boolean result = false;
            String receredway = o.getString("receredway");
            if (receredWays.contains(receredway)) {
                result = true;
            } else if (EmptyUtil.isEmpty(receredway)) {
                result = true;
            }
            return result;
        }).collect(Collectors.toList());
        int interrecsCount = interrecsLst != null ? interrecsLst.size() : 0;

        //付款流水-中心
        QFilter qFilter2 = new QFilter("receredtype", "=", "3")
                .and(new QFilter("debitamount", "!=", 0))
                .and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
                .and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
                .and(new QFilter("accountbank", "not in", virtAcctIds));
        // The payment query mirrors the receipt query but selects rows with a nonzero debit
        // amount.
        DynamicObject[] intelpays = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[]{qFilter2});
        List<DynamicObject> intelpaysLst = Arrays.stream(intelpays).filter(o -> {
            boolean result = false;
            String receredway = o.getString("receredway");
            if (receredWays.contains(receredway)) {
                result = true;
            } else if (EmptyUtil.isEmpty(receredway)) {
                result = true;
            }
            return result;
        }).collect(Collectors.toList());
        int intelpaysCount = intelpaysLst != null ? intelpaysLst.size() : 0;
        //汇总上月、当月收付款配单统计数据
        List<Map<String, String>> data = new ArrayList<>(3);
        // Rows are appended in a fixed order: last month pay, last month receipt, this month pay,
        // this month receipt. Each handler returns three rows, so data ends with twelve.
        data.addAll(new LastMonthMatchOrdersPayEntryProcessHandler().combineData());
        data.addAll(new LastMonthMatchOrdersReceiptEntryProcessHandler().combineData());
        data.addAll(new ThisMonthMatchOrdersPayEntryProcessHandler().combineData());
        data.addAll(new ThisMonthMatchOrdersReceiptEntryProcessHandler().combineData());

        skillRunResult.setData(data);
        skillRunResult.setFailCount(0);
        // The total covers only the run window. For example, 40 receipts plus 25 payments give 65;
        // the month rows do not change it.
        skillRunResult.setTotalCount(interrecsCount + intelpaysCount);
        return skillRunResult;
    }
}
