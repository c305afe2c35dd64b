/*
 * Adapter for receipt bills that inherits write-back unchanged and delegates only the
 * closing-status check to DapVoucherWriteBackErUtil.
 */
package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * “收款”单据的凭据回写适配类
 */
public class DapVoucherWriteBackRec extends AbstractDapVoucherWriteBack {
    private static Log logger = LogFactory.getLog(DapVoucherWriteBackRec.class);

    /**
     * 整单生成校验凭证的结账状态
     */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackRec.validate...");
        // Each entry in the result blocks deletion of the voucher with that id.
        return DapVoucherWriteBackErUtil.validate(operation,billEntityNumber,billToVch);
    }

}
