/*
 * Runs the two skill handlers over receipt and pay flows built by flow, checking the counts, value
 * rows, numbers and the iscount column. setUp fixes month boundaries from the current clock and a
 * run window over the first day of this month. flow puts each row's bizdate in a chosen month and
 * its biztime inside or outside that window.
 */
package kd.fi.cas.mservice.digit;

import static kd.fi.cas.TestRows.save;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.servicehelper.DataStore;
import kd.fi.cas.mservice.digit.handler.matchorders.AccumulateDealMatchOrdersHandler;
import kd.fi.cas.mservice.digit.handler.suborders.AccumulateDealSubOrdersHandler;

public class DigitSkillHandlerTest {

    private DynamicObject acct;

    private DynamicObject virtAcct;

    /**
     * The first instant of the current month; lastMonth and nextMonth are one month either side
     * and serve as bizdate values and month edges.
     */
    private Date thisMonth;

    private Date lastMonth;

    private Date nextMonth;

    private SkillRunContext context;

    /**
     * Counter for flow ids; JUnit 4 makes a new instance for each test, so the counter restarts at
     * 0 and ids stay unique within a test.
     */
    private long flowId;

    @Before
    public void setUp() {
        DataStore.clear();
        acct = save("bd_accountbanks", 1L, "isvirtual", false);
        virtAcct = save("bd_accountbanks", 2L, "isvirtual", true);
        Calendar calendar = Calendar.getInstance();
        // set with six arguments leaves milliseconds unchanged, hence the separate reset just
        // after.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        thisMonth = calendar.getTime();
        calendar.add(Calendar.MONTH, -1);
        lastMonth = calendar.getTime();
        // Adding 2 months to lastMonth lands on the first of next month.
        calendar.add(Calendar.MONTH, 2);
        nextMonth = calendar.getTime();
        // 运行窗口：本月第一天
        context = new SkillRunContext("skill", thisMonth, new Date(thisMonth.getTime() + 86400_000L));
    }

    /**
     * Last month has three receipt flows, and this month five plus one pay flow. In the expected
     * triples 3,2,67 and 4,2,50, the third value is the second over the first as a rounded
     * percentage (2/3→67, 2/4→50). iscount false marks those ratio rows.
     */
    @Test
    public void subOrdersCountsRuleAndClaimFlows() {
        flow("bei_intelrec", lastMonth, false, "rule", acct);
        flow("bei_intelrec", lastMonth, false, "claim", acct);
        flow("bei_intelrec", lastMonth, false, "hand", acct);
        flow("bei_intelrec", thisMonth, true, "rule", acct);
        flow("bei_intelrec", thisMonth, true, "claim", acct);
        flow("bei_intelrec", thisMonth, true, "hand", acct);
        flow("bei_intelrec", thisMonth, true, "automatch", acct);
        flow("bei_intelrec", thisMonth, true, null, acct);
        flow("bei_intelpay", thisMonth, true, "rule", acct);

        SkillRunResult result = new AccumulateDealSubOrdersHandler().handler(context);
        assertEquals("skill", result.getSkillNum());
        assertEquals(3, result.getTotalCount());
        assertEquals(0, result.getFailCount());
        assertEquals(Arrays.asList("3", "2", "67", "4", "2", "50"), column(result, "value"));
        assertEquals(Arrays.asList("syskrzzxlszs", "syznfdrzzs", "syznfdrzzb", "dyskrzzxlszs", "dyznfdrzzs", "dyznfdrzzb"), column(result, "number"));
        assertEquals(Arrays.asList("true", "true", "false", "true", "true", "false"), column(result, "iscount"));
    }

    /**
     * The expected values are four triples: 2,1,50 and 3,2,67, then 3,2,67 and 2,2,100. Their
     * totals match the fixtures of 2 pay and 3 receipt flows last month and 3 pay and 2 receipt
     * flows this month. The third value is again the second over the first as a rounded
     * percentage.
     */
    @Test
    public void matchOrdersCountsMatchedAndEmptyWays() {
        flow("bei_intelpay", lastMonth, false, "automatch", acct);
        flow("bei_intelpay", lastMonth, false, "other", acct);
        flow("bei_intelrec", lastMonth, false, "rule", acct);
        flow("bei_intelrec", lastMonth, false, "claim", acct);
        flow("bei_intelrec", lastMonth, false, "other", acct);
        flow("bei_intelpay", thisMonth, true, "beipay", acct);
        flow("bei_intelpay", thisMonth, true, null, acct);
        flow("bei_intelpay", thisMonth, true, "other", acct);
        flow("bei_intelrec", thisMonth, true, "hand", acct);
        flow("bei_intelrec", thisMonth, true, "handmerge", acct);

        SkillRunResult result = new AccumulateDealMatchOrdersHandler().handler(context);
        assertEquals(4, result.getTotalCount());
        assertEquals(0, result.getFailCount());
        assertEquals(Arrays.asList("2", "1", "50", "3", "2", "67", "3", "2", "67", "2", "2", "100"), column(result, "value"));
        // Only the four numbers ending in lszs are compared, one per group, in result order.
        assertEquals(Arrays.asList("sybdfkrzlszs", "syskrzzxlszs", "dybdfkrzlszs", "dyskrzzxlszs"), column(result, "number").stream()
                .filter(n -> n.endsWith("lszs")).collect(Collectors.toList()));
    }

    /**
     * One flow sits on each side of the month edges. thisMonth-1ms is the last instant of last
     * month, lastMonth-1ms lies two months back, and nextMonth lies past this month. So only the
     * acct flow this month and the one just before thisMonth fall in the expected groups.
     */
    @Test
    public void virtualAccountsAndMonthEdgesAreLeftOut() {
        flow("bei_intelrec", thisMonth, true, "rule", acct);
        flow("bei_intelrec", thisMonth, true, "rule", virtAcct);
        flow("bei_intelrec", new Date(thisMonth.getTime() - 1), false, "rule", acct);
        flow("bei_intelrec", new Date(lastMonth.getTime() - 1), false, "rule", acct);
        flow("bei_intelrec", nextMonth, false, "rule", acct);

        SkillRunResult subOrders = new AccumulateDealSubOrdersHandler().handler(context);
        // Two flows have an in-window biztime, yet the expected total is 1, as the virtual-account
        // flow is expected to be left out.
        assertEquals(1, subOrders.getTotalCount());
        // 1,1,100 for last month (the flow at thisMonth-1ms) and again for this month (the acct
        // flow); the other edge flows fall outside both ranges.
        assertEquals(Arrays.asList("1", "1", "100", "1", "1", "100"), column(subOrders, "value"));
        SkillRunResult matchOrders = new AccumulateDealMatchOrdersHandler().handler(context);
        assertEquals(1, matchOrders.getTotalCount());
        // With no pay flows, the pay groups are expected as 0,0,0, so a zero total gives 0 as its
        // ratio.
        assertEquals(Arrays.asList("0", "0", "0", "1", "1", "100", "0", "0", "0", "1", "1", "100"), column(matchOrders, "value"));
    }

    /**
     * 一条中心流水；inWindow 决定 biztime 是否落在运行窗口内
     */
    private void flow(String entityName, Date bizDate, boolean inWindow, String receredWay, DynamicObject accountBank) {
        // biztime is thisMonth plus one hour when inWindow, which lies inside [thisMonth,
        // thisMonth + 1 day), or plus two days otherwise; bizdate is set separately and chooses
        // the month.
        Date bizTime = new Date(thisMonth.getTime() + (inWindow ? 3600_000L : 2 * 86400_000L));
        // Receipts get creditamount and pay flows get debitamount, always 100, with receredtype
        // "3"; a null receredWay is saved as a null value.
        save(entityName, ++flowId, "receredtype", "3", "bei_intelrec".equals(entityName) ? "creditamount" : "debitamount", 100,
                "bizdate", bizDate, "biztime", bizTime, "receredway", receredWay, "accountbank", accountBank);
    }

    /**
     * Collects one key's value from every data row in row order, so these comparisons also fix the
     * handler's row order.
     */
    private static List<String> column(SkillRunResult result, String key) {
        return result.getData().stream().map(row -> row.get(key)).collect(Collectors.toList());
    }
}
