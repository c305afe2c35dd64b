/*
 * Checks whether a manually entered core bill number matches an existing bill, for the receipt
 * bill and claim bill callers. Both public entry points pass their own bill key to checkCommon.
 * checkCommon takes the base filter from CoreBillSettingHelper, adds the bill number, queries the
 * entity named in params and returns a map. The map always holds isSuccess, and holds the found id
 * when a row matches.
 */
package kd.fi.cas.mservice.corebill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.cas.helper.CoreBillSettingHelper;

/**
 *
 * <p>
 * 核心单据设置-手工录入核心单据校验。
 * </p>
 */
public class CoreBillSettingHandInputService {

    /**
     * 收款单
     */
    public static Map<String, Object> checkRecBill(Map<String, Object> params) {
        return checkCommon(params, "cas_recbill");
    }

    /**
     * 认领单
     */
    public static Map<String, Object> checkClaimBill(Map<String, Object> params) {
        return checkCommon(params, "cas_claimbill");
    }

    private static Map<String, Object> checkCommon(Map<String, Object> params, String currBill) {
        // Only the String "true" stored under IS_BATCH_OP turns batch mode on, because a Boolean
        // true is not equal to that string.
        boolean isBatchOp = "true".equals(params.get("IS_BATCH_OP"));

        QFilter filter = CoreBillSettingHelper.getCoreBillFilter(params, currBill);

        Map<String, Object> returnMap = new HashMap<>(16);
        String billNo = (String) params.get("billno");
        String entityNumber = (String) params.get("entitynumber");
        // The bill number condition is added to the helper's filter, so a row must meet both the
        // core bill setting rules and the exact billno.
        filter.and("billno", "=", billNo);

        @SuppressWarnings("unchecked")
        Map<String, String> extQueryFieldMap = (Map<String, String>) params.get("EXT_QUERY_FIELD_MAP");
        String extQueryField = "";
        // The extra field keys are queried only in single-entry mode. They are joined with a
        // leading comma so they append to "id": keys a and b give the select list "id,a,b".
        if (!isBatchOp) {
            if (extQueryFieldMap != null && extQueryFieldMap.size() > 0) {
                extQueryField = "," + String.join(",", extQueryFieldMap.keySet());
            }
        }

        DynamicObjectCollection billInfo = QueryServiceHelper.query(entityNumber, "id" + extQueryField, filter.toArray());
        if (billInfo.size() > 0) {
            returnMap.put("isSuccess", "true");
            // If several rows match, only the first is used.
            DynamicObject bill = billInfo.get(0);
            // Batch callers read the id under corebillid and single-entry callers read it under
            // e_corebillid. The extra field values are added only for single-entry callers.
            returnMap.put(isBatchOp ? "corebillid" : "e_corebillid", bill.getLong("id"));
            if (!isBatchOp) {
                CoreBillSettingHelper.setExtQueryFieldInfo(returnMap, extQueryFieldMap, bill,true);
            }
        } else {
            returnMap.put("isSuccess", "false");
        }
        return returnMap;
    }

}
