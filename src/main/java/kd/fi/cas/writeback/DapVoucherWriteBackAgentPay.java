/*
 * Voucher write-back adapter for agent-pay bills. On write-back it first runs the inherited base
 * logic, then hands the same arguments to DapVoucherWriteBackErUtil, which calls the er
 * application only when the bills have upstream source bills. The closing-status check is
 * delegated entirely to that utility.
 */
package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * “代发”单据的凭据回写适配类
 */
public class DapVoucherWriteBackAgentPay extends AbstractDapVoucherWriteBack{
    private static Log logger = LogFactory.getLog(DapVoucherWriteBackAgentPay.class);

    @Override
    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("生成凭证反写代发单");
        // The base class write-back completes before the er service is invoked.
        super.writeBack(operation,billEntityNumber,billToVch);
        DapVoucherWriteBackErUtil.writeBack(operation,billEntityNumber,billToVch);
    }

    /**
     * 整单生成校验凭证的结账状态
     */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackAgentPay.validate...");
        return DapVoucherWriteBackErUtil.validate(operation,billEntityNumber,billToVch);
    }

}
