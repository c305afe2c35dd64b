/*
 * Saves one row of the named entity with the given id and name/value pairs, and returns it so a
 * test can nest it as a reference in later rows. Names sit at even positions and must be Strings;
 * an odd number of values throws ArrayIndexOutOfBoundsException.
 */
package kd.fi.cas;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.SaveServiceHelper;

/**
 * 测试数据：按 属性名, 值 成对给出，保存一行并返回
 */
public class TestRows {

    public static DynamicObject save(String entityName, Long id, Object... values) {
        DynamicObject row = new DynamicObject(entityName);
        row.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row;
    }
}
