/*
 * 平台替身（stand-in）：内存中的数据库，按实体名与 id 保存数据行。
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> ROWS = new HashMap<>();

    /**
     * 清空全部数据，测试之间调用
     */
    public static void clear() {
        ROWS.clear();
    }

    public static void put(DynamicObject row) {
        ROWS.computeIfAbsent(row.getEntityName(), k -> new LinkedHashMap<>()).put(row.get("id"), row.copy());
    }

    /**
     * 满足全部条件的行，返回副本
     */
    public static List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : ROWS.getOrDefault(entityName, new HashMap<>()).values()) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match = match && filter.match(row);
            }
            if (match) {
                result.add(row.copy());
            }
        }
        return result;
    }
}
