/*
 * 平台替身（stand-in）：查询，返回按所选字段名取值的平铺行。
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : DataStore.find(entityName, filters)) {
            DynamicObject flat = new DynamicObject(entityName);
            for (String field : selectFields.split(",")) {
                flat.set(field.trim(), row.get(field.trim()));
            }
            result.add(flat);
        }
        return result;
    }
}
