/*
 * Tests the pay, receipt and agent-pay voucher write-backs: marking isvoucher, the call on to the
 * er service, and delete validation against each organisation's current cash period. setUp
 * registers ErService, which records each params map. It also saves two organisations whose
 * current periods begin on 2026-12-01 and 2026-11-01, and three vouchers that all point at a
 * period named 2026年11期.
 */
package kd.fi.cas.writeback;

import static kd.fi.cas.TestRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DataStore;
import kd.bos.servicehelper.DispatchServiceHelper;

public class DapVoucherWriteBackTest {

    /**
     * 代替 er 应用的反写服务，记下收到的参数
     */
    public static class ErService {
        /**
         * Kept in call order, so index 0 is the first er call and index 1 the next.
         */
        final List<Map<Object, Object>> calls = new ArrayList<>();

        public void execute(Map<Object, Object> params) {
            calls.add(params);
        }
    }

    private ErService erService;

    private DynamicObject org1;

    private DynamicObject org2;

    @Before
    public void setUp() {
        DataStore.clear();
        erService = new ErService();
        DispatchServiceHelper.register("fi", "er", "ICasBillDapWriteBackService", erService);
        org1 = save("bos_org", 1L, "name", "华东公司");
        org2 = save("bos_org", 2L, "name", "华南公司");
        // These current periods carry only a begin date; the voucher period saved next carries the
        // name that the refusal message quotes.
        save("cas_cashmgtinit", 1L, "org", org1, "currentperiod", save("bd_period", 12L, "begindate", date(12, 1)));
        save("cas_cashmgtinit", 2L, "org", org2, "currentperiod", save("bd_period", 11L, "begindate", date(11, 1)));
        DynamicObject period = save("bd_period", 10L, "name", "2026年11期");
        // Booking dates: 5001 on 11-20 is before org1's 12-01 start, 5002 on 11-15 is after org2's
        // 11-01 start, and 5003 on 12-01 equals org1's start.
        save("gl_voucher", 5001L, "bookeddate", date(11, 20), "period", period);
        save("gl_voucher", 5002L, "bookeddate", date(11, 15), "period", period);
        save("gl_voucher", 5003L, "bookeddate", date(12, 1), "period", period);
    }

    /**
     * Bill 101 has an er source, 102 has none, and receipt 201 has an ar source. All three are
     * expected to be marked, with exactly one er call, for cas_paybill. That call receives the
     * very same map instance, so the map is passed on, not rebuilt.
     */
    @Test
    public void writeBackMarksBillsAndCallsErForPayBillsWithUpstream() {
        save("cas_paybill", 101L, "org", org1, "sourcebilltype", "er_dailyreimbursebill", "sourcebillid", 9001L);
        save("cas_paybill", 102L, "org", org2);
        save("cas_recbill", 201L, "org", org1, "sourcebilltype", "ar_finarbill", "sourcebillid", 9002L);
        Map<Long, Voucher> payToVch = vouchers(101L, 5001L, 102L, 5002L);

        new DapVoucherWriteBackPay().writeBack(VoucherOperation.Generate, "cas_paybill", payToVch);
        new DapVoucherWriteBackRec().writeBack(VoucherOperation.Generate, "cas_recbill", vouchers(201L, 5003L));

        assertEquals(true, isVoucher("cas_paybill", 101L));
        assertEquals(true, isVoucher("cas_paybill", 102L));
        assertEquals(true, isVoucher("cas_recbill", 201L));
        assertEquals(1, erService.calls.size());
        assertEquals(VoucherOperation.Generate, erService.calls.get(0).get("operation"));
        assertEquals("cas_paybill", erService.calls.get(0).get("billEntityNumber"));
        assertSame(payToVch, erService.calls.get(0).get("billToVch"));

        // Deleting clears both flags and is expected to make a second er call, now carrying
        // Delete.
        new DapVoucherWriteBackPay().writeBack(VoucherOperation.Delete, "cas_paybill", payToVch);
        assertEquals(false, isVoucher("cas_paybill", 101L));
        assertEquals(false, isVoucher("cas_paybill", 102L));
        assertEquals(VoucherOperation.Delete, erService.calls.get(1).get("operation"));
    }

    @Test
    public void writeBackWithoutUpstreamMakesNoErCall() {
        save("cas_paybill", 102L, "org", org2);
        new DapVoucherWriteBackAgentPay().writeBack(VoucherOperation.Generate, "cas_paybill", vouchers(102L, 5002L));
        assertEquals(true, isVoucher("cas_paybill", 102L));
        assertTrue(erService.calls.isEmpty());
    }

    @Test
    public void validateRefusesVoucherOfClosedPeriod() {
        save("cas_paybill", 101L, "org", org1);
        save("cas_paybill", 102L, "org", org2);
        Map<Long, String> result = new DapVoucherWriteBackPay().validate(VoucherOperation.Delete, "cas_paybill", vouchers(101L, 5001L, 102L, 5002L));
        assertEquals(Collections.singletonMap(5001L, "组织：华东公司，出纳应用2026年11期已经结账， 不允许直接删除凭证。"), result);
    }

    @Test
    public void validatePassesOtherOperationsAndMissingData() {
        DynamicObject org3 = save("bos_org", 3L, "name", "无当前期间");
        save("cas_cashmgtinit", 3L, "org", org3);
        DynamicObject org4 = save("bos_org", 4L, "name", "未初始化");
        save("cas_recbill", 201L, "org", org1);
        save("cas_recbill", 202L, "org", org3);
        save("cas_recbill", 203L, "org", org4);
        save("cas_recbill", 204L, "org", org1);
        DapVoucherWriteBackRec writeBack = new DapVoucherWriteBackRec();
        // Pairs: 201→5003, booked on org1's 2026-12-01 start; 202→5001 in org3; 203→5001 in org4;
        // 204→5009, which was never saved.
        Map<Long, Voucher> billToVch = vouchers(201L, 5003L, 202L, 5001L, 203L, 5001L, 204L, 5009L);

        // 当期首日记账可删；无当前期间、无初始化的组织与找不到的凭证跳过
        assertEquals(Collections.emptyMap(), writeBack.validate(VoucherOperation.Delete, "cas_recbill", billToVch));
        // For a non-Delete operation the result is null, as distinct from the empty map Delete
        // returns when it refuses nothing.
        assertNull(writeBack.validate(VoucherOperation.Generate, "cas_recbill", billToVch));
        // When no listed bill exists (299 was never saved), Delete also yields null rather than an
        // empty map.
        assertNull(writeBack.validate(VoucherOperation.Delete, "cas_recbill", vouchers(299L, 5001L)));
    }

    /**
     * Arguments alternate bill id and voucher id; a HashMap does not keep their order.
     */
    private static Map<Long, Voucher> vouchers(Long... billAndVoucherIds) {
        Map<Long, Voucher> billToVch = new HashMap<>();
        for (int i = 0; i < billAndVoucherIds.length; i += 2) {
            billToVch.put(billAndVoucherIds[i], new Voucher(billAndVoucherIds[i + 1]));
        }
        return billToVch;
    }

    /**
     * Reads the stored row straight by id, so a bill that was never saved leads to a
     * NullPointerException.
     */
    private static Object isVoucher(String entityName, Long id) {
        return BusinessDataServiceHelper.loadFromCache(entityName, null).get(id).get("isvoucher");
    }

    /**
     * The year is fixed at 2026 and the time at local midnight; month is 1-based.
     */
    private static Date date(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, month - 1, day);
        return calendar.getTime();
    }
}
