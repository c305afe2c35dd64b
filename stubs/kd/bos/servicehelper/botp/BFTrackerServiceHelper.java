/*
 * 平台替身（stand-in）：单据关联追踪，按单据上保存的 sourcebilltype 与 sourcebillid 找上游单据。
 */
package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class BFTrackerServiceHelper {

    /**
     * @return key:上游单据实体 ;value:上游单据id
     */
    public static Map<String, HashSet<Long>> findSourceBills(String entityNumber, Long[] ids) {
        Map<String, HashSet<Long>> result = new HashMap<>();
        for (DynamicObject bill : DataStore.find(entityNumber, new QFilter[]{new QFilter("id", "in", Arrays.asList(ids))})) {
            String sourceBillType = bill.getString("sourcebilltype");
            if (sourceBillType != null) {
                result.computeIfAbsent(sourceBillType, k -> new HashSet<>()).add(bill.getLong("sourcebillid"));
            }
        }
        return result;
    }
}
