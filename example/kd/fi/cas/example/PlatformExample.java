/*
 * Builds a small in-memory data set through SaveServiceHelper, then calls the cashier plugins as
 * the platform would and prints what each returns. main runs its stages in a fixed order. First it
 * saves organisations, cash-management init rows with their current periods, vouchers, pay and
 * receipt bills and bank flows, and registers ErWriteBackService for the er dispatch. Then it runs
 * voucher write-back, delete validation, the core-bill checks and two skill handlers. Each stage
 * reads rows back through the service helpers, so the saves must come first.
 */
package kd.fi.cas.example;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;
import kd.fi.cas.mservice.corebill.CoreBillSettingHandInputService;
import kd.fi.cas.mservice.digit.handler.matchorders.AccumulateDealMatchOrdersHandler;
import kd.fi.cas.mservice.digit.handler.suborders.AccumulateDealSubOrdersHandler;
import kd.fi.cas.writeback.DapVoucherWriteBackPay;
import kd.fi.cas.writeback.DapVoucherWriteBackRec;

/**
 * 示例：代替平台放入几行数据，并像平台一样调用各插件，打印结果。
 */
public class PlatformExample {

    /**
     * 代替 er 应用的凭证反写服务，打印收到的参数
     */
    public static class ErWriteBackService {
        public void execute(Map<Object, Object> params) {
            // Prints the operation, the entity number and the key set of billToVch, that is, the
            // bill ids handed on by the write-back; the cast requires billToVch to be a Map.
            System.out.println("  er 反写服务收到：" + params.get("operation") + ", " + params.get("billEntityNumber") + ", 单据 " + ((Map<?, ?>) params.get("billToVch")).keySet());
        }
    }

    public static void main(String[] args) {
        DynamicObject org1 = save("bos_org", 1L, "name", "华东公司");
        DynamicObject org2 = save("bos_org", 2L, "name", "华南公司");
        // These begin dates are what the voucher booking dates below are set against: 5001
        // (2026-11-20) lies before org1's 2026-12-01 start, 5002 (2026-11-15) after org2's
        // 2026-11-01 start, and 5003 (2026-12-05) after org1's start.
        save("cas_cashmgtinit", 1L, "org", org1, "currentperiod", save("bd_period", 12L, "name", "2026年12期", "begindate", date(2026, 12, 1)));
        save("cas_cashmgtinit", 2L, "org", org2, "currentperiod", save("bd_period", 11L, "name", "2026年11期", "begindate", date(2026, 11, 1)));
        // loadFromCache with a null second argument yields a map from id to row, so get(11L)
        // fetches the period saved just above; all three vouchers share it, and
        // DapVoucherWriteBackTest expects a refusal message to quote the voucher period's name.
        DynamicObject period11 = BusinessDataServiceHelper.loadFromCache("bd_period", null).get(11L);
        save("gl_voucher", 5001L, "bookeddate", date(2026, 11, 20), "period", period11);
        save("gl_voucher", 5002L, "bookeddate", date(2026, 11, 15), "period", period11);
        save("gl_voucher", 5003L, "bookeddate", date(2026, 12, 5), "period", period11);
        // Only bill 101 carries an upstream reference; DapVoucherWriteBackTest expects one er
        // call, carrying the whole map, when the pay bills include such a bill, and no call
        // without one.
        save("cas_paybill", 101L, "org", org1, "sourcebilltype", "er_dailyreimbursebill", "sourcebillid", 9001L);
        save("cas_paybill", 102L, "org", org2);
        save("cas_recbill", 201L, "org", org1);
        // Registered before the write-back runs, so the dispatch to the fi/er service under this
        // name reaches ErWriteBackService and prints its arguments.
        DispatchServiceHelper.register("fi", "er", "ICasBillDapWriteBackService", new ErWriteBackService());

        System.out.println("== 凭证反写 ==");
        // LinkedHashMap keeps insertion order, so the printed bill ids come out as 101, then 102.
        Map<Long, Voucher> payToVch = new LinkedHashMap<>();
        payToVch.put(101L, new Voucher(5001L));
        payToVch.put(102L, new Voucher(5002L));
        Map<Long, Voucher> recToVch = new LinkedHashMap<>();
        recToVch.put(201L, new Voucher(5003L));
        // Generate is expected to mark all listed bills, 102 and 201 too although they have no er
        // source; the isvoucher values printed next show the result.
        new DapVoucherWriteBackPay().writeBack(VoucherOperation.Generate, "cas_paybill", payToVch);
        new DapVoucherWriteBackRec().writeBack(VoucherOperation.Generate, "cas_recbill", recToVch);
        BusinessDataServiceHelper.loadFromCache("cas_paybill", null).forEach((id, bill) -> System.out.println("  付款单 " + id + " isvoucher=" + bill.get("isvoucher")));
        BusinessDataServiceHelper.loadFromCache("cas_recbill", null).forEach((id, bill) -> System.out.println("  收款单 " + id + " isvoucher=" + bill.get("isvoucher")));

        System.out.println("== 删除凭证校验 ==");
        // Delete validation returns a map from voucher id to refusal message; by the dates above,
        // 5001 falls before org1's current period start, while 5002 and 5003 do not.
        System.out.println("  付款单：" + new DapVoucherWriteBackPay().validate(VoucherOperation.Delete, "cas_paybill", payToVch));
        System.out.println("  收款单：" + new DapVoucherWriteBackRec().validate(VoucherOperation.Delete, "cas_recbill", recToVch));

        System.out.println("== 核心单据校验 ==");
        // Sale order 301 in org1 is the core bill to be found by number XSDD-001 within org 1;
        // EXT_QUERY_FIELD_MAP asks for its customer field back under the name corebillcustomer.
        save("sm_salorder", 301L, "billno", "XSDD-001", "org", org1, "customer", "客户甲");
        Map<String, String> extQueryFieldMap = new HashMap<>();
        extQueryFieldMap.put("customer", "corebillcustomer");
        Map<String, Object> params = new HashMap<>();
        params.put("billno", "XSDD-001");
        params.put("entitynumber", "sm_salorder");
        params.put("org", 1L);
        params.put("EXT_QUERY_FIELD_MAP", extQueryFieldMap);
        // CoreBillSettingHandInputServiceTest expects this single check to return isSuccess,
        // e_corebillid and e_corebillcustomer.
        System.out.println("  收款单单个校验：" + CoreBillSettingHandInputService.checkRecBill(params));
        // The same params map is reused, so the batch claim check sees the same number, entity and
        // org, plus IS_BATCH_OP as the string "true"; the test expects corebillid without the e_
        // prefix there.
        params.put("IS_BATCH_OP", "true");
        System.out.println("  认领单批量校验：" + CoreBillSettingHandInputService.checkClaimBill(params));

        System.out.println("== 数字员工技能 ==");
        // Account 2 is virtual, so BankAcctHelper.getVirtAcctIds returns its id;
        // DigitSkillHandlerTest expects flows on virtual accounts to be left out, which drops flow
        // 3.
        DynamicObject virtAcct = save("bd_accountbanks", 2L, "isvirtual", true);
        DynamicObject acct = save("bd_accountbanks", 1L, "isvirtual", false);
        Date now = new Date();
        save("bei_intelrec", 1L, "receredtype", "3", "creditamount", 100, "biztime", now, "bizdate", now, "receredway", "rule", "accountbank", acct);
        save("bei_intelrec", 2L, "receredtype", "3", "creditamount", 200, "biztime", now, "bizdate", now, "receredway", "hand", "accountbank", acct);
        save("bei_intelrec", 3L, "receredtype", "3", "creditamount", 300, "biztime", now, "bizdate", now, "receredway", "rule", "accountbank", virtAcct);
        save("bei_intelpay", 1L, "receredtype", "3", "debitamount", 50, "biztime", now, "bizdate", now, "receredway", "automatch", "accountbank", acct);
        // The run window reaches one hour either side of now, so every flow's biztime falls inside
        // it.
        Date start = new Date(now.getTime() - 3600_000L);
        Date end = new Date(now.getTime() + 3600_000L);
        print(new AccumulateDealSubOrdersHandler().handler(new SkillRunContext("smart_suborders", start, end)));
        print(new AccumulateDealMatchOrdersHandler().handler(new SkillRunContext("smart_matchorders", start, end)));
    }

    /**
     * Values come as name, value pairs, with a String name at each even index, so an odd count
     * throws ArrayIndexOutOfBoundsException. The id is set first, so a pair named id would replace
     * it. The row is returned so later rows can hold it as a reference, such as org or period.
     */
    private static DynamicObject save(String entityName, Long id, Object... values) {
        DynamicObject row = new DynamicObject(entityName);
        row.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }

    /**
     * clear() zeroes every field, so the time is local midnight; month is 1-based here while
     * Calendar counts from 0, so date(2026, 12, 1) sets month 11 and yields 2026-12-01 00:00.
     */
    private static Date date(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }

    /**
     * Prints the skill number, the total and failure counts, then each data row's name and value
     * in list order.
     */
    private static void print(SkillRunResult result) {
        System.out.println("  " + result.getSkillNum() + "：总数 " + result.getTotalCount() + "，失败 " + result.getFailCount());
        result.getData().forEach(data -> System.out.println("    " + data.get("name") + " = " + data.get("value")));
    }
}
