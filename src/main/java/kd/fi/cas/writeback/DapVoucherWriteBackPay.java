/*
 * Voucher write-back adapter for payment bills. writeBack runs the inherited base logic and then
 * DapVoucherWriteBackErUtil's er dispatch, which happens only for bills with upstream sources.
 * validate hands the closing-status check to the same utility.
 */
package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * “付款”单据的凭据回写适配类
 */
public class DapVoucherWriteBackPay extends  AbstractDapVoucherWriteBack{
    private static Log logger = LogFactory.getLog(DapVoucherWriteBackPay.class);

    @Override
    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("生成凭证反写付款单");
        // The base write-back completes before the er service is called.
        super.writeBack(operation,billEntityNumber,billToVch);
        DapVoucherWriteBackErUtil.writeBack(operation,billEntityNumber,billToVch);
    }

    /**
     * 整单生成校验凭证的结账状态
     */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackPay.validate...");
        // Returns null for any operation other than Delete.
        return DapVoucherWriteBackErUtil.validate(operation,billEntityNumber,billToVch);
    }

}
