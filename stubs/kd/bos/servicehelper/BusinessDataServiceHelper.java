/*
 * 平台替身（stand-in）：加载整行数据。
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /**
     * Ignores selectProperties, returning whole rows; the platform loads only listed fields.
     */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return DataStore.find(entityName, filters).toArray(new DynamicObject[0]);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject row : DataStore.find(entityName, filters)) {
            result.put(row.get("id"), row);
        }
        return result;
    }
}
