/*
 * Supplies two pieces that the core-bill checks share. One is a filter that limits candidate bills
 * to the organisation passed in params under org. The other copies mapped extra fields from a
 * found bill into a result map.
 */
package kd.fi.cas.helper;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 核心单据设置帮助类
 */
public class CoreBillSettingHelper {

    /**
     * 当前单据可选的核心单据：params 中 org 所指组织的单据
     */
    public static QFilter getCoreBillFilter(Map<String, Object> params, String currBill) {
        // Compares org with params.get("org") as given, for example a Long id; currBill does not
        // enter the filter.
        return new QFilter("org", "=", params.get("org"));
    }

    /**
     * 把核心单据的扩展字段值按映射的名称放入 returnMap；分录字段名前加 "e_"
     */
    public static void setExtQueryFieldInfo(Map<String, Object> returnMap, Map<String, String> extQueryFieldMap, DynamicObject bill, boolean isEntry) {
        if (extQueryFieldMap == null) {
            return;
        }
        for (Map.Entry<String, String> entry : extQueryFieldMap.entrySet()) {
            // Each entry maps a bill property to a result key: customer→corebillcustomer with
            // isEntry true puts e_corebillcustomer = bill.get("customer"); entries sharing a
            // result key overwrite one another.
            returnMap.put(isEntry ? "e_" + entry.getValue() : entry.getValue(), bill.get(entry.getKey()));
        }
    }
}
