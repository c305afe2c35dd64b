/*
 * Keeps the inherited write-back and routes only the closing-status check to
 * DapVoucherWriteBackErUtil.
 */
package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 凭据回写适配类，校验委托给 DapVoucherWriteBackErUtil
 */
public class DapVoucherWriteBackChgRec extends AbstractDapVoucherWriteBack {
    private static Log logger = LogFactory.getLog(DapVoucherWriteBackChgRec.class);

    /**
     * 整单生成校验凭证的结账状态
     * @return key:凭证id ;value:提示文案
     */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackChgRec.validate...");
        // A null result means no check was made, because the operation is not Delete or no bills
        // were found. Otherwise the map holds one message per blocked voucher id.
        return DapVoucherWriteBackErUtil.validate(operation,billEntityNumber,billToVch);
    }

}
