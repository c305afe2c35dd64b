package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 凭据回写适配类，校验委托给 DapVoucherWriteBackErUtil
 * Only the closing-status check is shared. Write-back stays with the base class.
 */
public class DapVoucherWriteBackExchange extends AbstractDapVoucherWriteBack {

    private static Log logger = LogFactory.getLog(DapVoucherWriteBackExchange.class);

    /**
     * 整单生成校验凭证的结账状态
     */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        logger.info("DapVoucherWriteBackExchange.validate...");
        return DapVoucherWriteBackErUtil.validate(operation,billEntityNumber,billToVch);
    }
}
