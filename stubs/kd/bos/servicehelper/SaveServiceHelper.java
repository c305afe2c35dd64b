/*
 * 平台替身（stand-in）：保存数据行，新行新增，已有的行按实体与 id 更新。
 */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            DataStore.put(dataEntity);
        }
    }
}
