/*
 * writeBack loads the bills named by the keys of billToVch, sets their isvoucher flag from the
 * voucher operation, logs it and saves the bills back. Subclasses inherit this. Only the bill ids
 * are used; the Voucher values are not read here.
 */
package kd.fi.cas.writeback;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 出纳单据凭证回写基类：生成凭证时标记单据已生成凭证，删除凭证时清除标记
 */
public abstract class AbstractDapVoucherWriteBack {
    private static Log logger = LogFactory.getLog(AbstractDapVoucherWriteBack.class);

    /**
     * 反写单据的“已生成凭证”标记
     */
    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        // Loads only id and isvoucher; ids among the keys with no saved bill are simply absent
        // from the result and are skipped.
        DynamicObject[] bills = BusinessDataServiceHelper.load(billEntityNumber, "id,isvoucher", new QFilter[]{new QFilter("id", "in", billToVch.keySet())});
        // Any operation other than Delete, Generate included, sets the flag to true; only Delete
        // clears it.
        boolean isVoucher = VoucherOperation.Delete != operation;
        for (DynamicObject bill : bills) {
            bill.set("isvoucher", isVoucher);
        }
        logger.info("凭证反写出纳单. billEntityNumber:{}, billIds:{}, isvoucher:{}", billEntityNumber, billToVch.keySet(), isVoucher);
        // Saved in one call after every flag is set, rather than row by row.
        SaveServiceHelper.save(bills);
    }
}
