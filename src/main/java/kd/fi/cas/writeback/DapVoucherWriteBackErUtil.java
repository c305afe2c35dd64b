/*
 * Shared implementation behind the cash bill voucher adapters. writeBack looks up upstream bills
 * of the given bills and, only if any exist, forwards the operation, entity number and
 * bill-to-voucher map to the er application's write-back service. validate acts only on voucher
 * deletion. For each bill it finds the organization's cash initialization record and current
 * period, and blocks deleting the bill's voucher when it was booked before that period's begin
 * date, keying the message by voucher id.
 */
package kd.fi.cas.writeback;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * 适配平台的凭证反写，DapVoucherWriteBack 的子类需要把 writeback 和 validate 方法委托到此工具类中实现。
 * validate 用于验证凭证所在期间的结账状态。
 */
public class DapVoucherWriteBackErUtil {

    private static Log logger = LogFactory.getLog(DapVoucherWriteBackErUtil.class);


    /**
     * 反写
     */
    public static void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        //查询单据的上游单据，没有则不处理
        Map<String, HashSet<Long>> sourceBillIds = BFTrackerServiceHelper.findSourceBills(billEntityNumber, billToVch.keySet().toArray(new Long[]{}));
        // The lookup result is logged and used only as a gate. It is not passed on to the er
        // service.
        logger.info(String.format("查询出纳单的上游单. billEntityNumber=%s, billIds=%s, result=%s", billEntityNumber, billToVch.keySet(), sourceBillIds));
        if (sourceBillIds.isEmpty()) {
            return;
        }
        // All arguments reach the er service inside this one map under these string keys.
        Map<Object, Object> params = new HashMap<>();
        params.put("operation", operation);
        params.put("billEntityNumber", billEntityNumber);
        params.put("billToVch", billToVch);

        // 动态调用 er 应用的反写服务
        DispatchServiceHelper.invokeBizService("fi", "er", "ICasBillDapWriteBackService", "execute", new Object[]{params});
    }

    /**
     * 是否允许直接删除凭证
     * 仅校验“删除”操作，其他操作直接返回null，不予干预。
     *
     * @return key:凭证id ;value:提示文案
     */
    public static Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackErUtil.validate... operation value :{}, billEntityNumber:{}, billToVch: {}",operation.getValue(),billEntityNumber,billToVch);
        // Any operation other than Delete returns null, which raises no objection.
        if (VoucherOperation.Delete != operation) {
            return null;
        }
        // Loads only the id and organization fields of the bills named by the map keys. If none
        // match, the method returns null.
        DynamicObjectCollection bizBills = QueryServiceHelper.query(billEntityNumber, "id,org.id,org.name", new QFilter[]{new QFilter("id", "in", billToVch.keySet())});
        if (EmptyUtil.isEmpty(bizBills)) {
            return null;
        }
        Set<Long> voucherIds = billToVch.values().stream().map(Voucher::getId).collect(Collectors.toSet());
        DynamicObjectCollection vchs = QueryServiceHelper.query("gl_voucher", "id,bookeddate,period.name", new QFilter[]{new QFilter("id", "in", voucherIds)});
        //key : 凭证id , value : 校验结果
        Map<Long, String> result = new HashMap<>(10);
        logger.info("DapVoucherWriteBackErUtil.validate... bizBills.size:{}, vchs.size:{}",bizBills.size(),vchs.size());
        Set<Long> orgIds = bizBills.stream().map(v -> v.getLong("org.id")).collect(Collectors.toSet());
        // Init records for all organizations involved are fetched once, from the cache, not per
        // bill.
        Map<Object, DynamicObject> cashmgtinitMap = BusinessDataServiceHelper.loadFromCache("cas_cashmgtinit", new QFilter[]{new QFilter("org", "in", orgIds)});
        // Precondition: at most one init record per organization. Collectors.toMap throws
        // IllegalStateException on a duplicate org id.
        Map<Long, DynamicObject> orgToInitMap = cashmgtinitMap.values().stream().collect(Collectors.toMap(v -> v.getLong("org.id"), o -> o));
        for (DynamicObject bizBill : bizBills) {
            Long org = bizBill.getLong("org.id");

            // A bill is skipped, and only logged, when any needed piece is missing: the init
            // record, the current period, the voucher row or either date. A skipped bill never
            // blocks deletion.
            DynamicObject cashmgtinit = orgToInitMap.get(org);
            if (cashmgtinit == null) {
                logger.info("DapVoucherWriteBackErUtil.validate 查询到的出纳初始化数据为空，org:{}", org);
                continue;
            }
            DynamicObject currentPeriod = cashmgtinit.getDynamicObject("currentperiod");
            if (currentPeriod == null) {
                logger.info("DapVoucherWriteBackErUtil.validate 出纳初始化的当前期间为空，org:{}", org);
                continue;
            }
            Date startDate = currentPeriod.getDate("begindate");
            Voucher voucher = billToVch.get(bizBill.getLong("id"));
            // Linear search of the voucher rows for the one whose id matches this bill's voucher.
            DynamicObject vch = vchs.stream().filter(v -> v.getLong("id") == voucher.getId()).findFirst().orElse(null);
            if (null == vch) {
                logger.info("DapVoucherWriteBackErUtil.validate 查询到的凭证数据为空，voucherid:{}", voucher.getId());
                continue;
            }

            Date bookedDate = vch.getDate("bookeddate");
            logger.info("DapVoucherWriteBackErUtil.validate startDate:{}，bookedDate:{}", startDate, bookedDate);
            if (null == startDate || null == bookedDate) {
                continue;
            }
            // A booking date strictly before the begin date of the organization's current cash
            // period puts the voucher in an earlier, closed period, while an equal date passes.
            // Example: the period begins on the first of a month and the voucher was booked the
            // day before, so it is flagged.
            if (bookedDate.compareTo(startDate) < 0) {
                String orgName = bizBill.getString("org.name");
                String periodName = vch.getString("period.name");
                // The placeholders are filled with the organization name first, then the voucher's
                // period name.
                result.put(voucher.getId(), String.format(ResManager.loadKDString("组织：%1$s，出纳应用%2$s已经结账， 不允许直接删除凭证。", "DapVoucherWriteBackErUtil_0", "fi-cas-mservice"), orgName, periodName));
            }
        }

        // Returns an empty map when nothing is blocked, unlike the null returned by the earlier
        // exits.
        return result;
    }
}
