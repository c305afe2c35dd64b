/*
 * 平台替身（stand-in）：调用其他应用的微服务。示例与测试用 register 登记其他应用的服务对象。
 */
package kd.bos.servicehelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DispatchServiceHelper {

    private static final Map<String, Object> SERVICES = new HashMap<>();

    public static void register(String cloudId, String appId, String serviceName, Object service) {
        SERVICES.put(cloudId + "/" + appId + "/" + serviceName, service);
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... paras) {
        String key = cloudId + "/" + appId + "/" + serviceName;
        Object service = SERVICES.get(key);
        if (service == null) {
            throw new IllegalStateException("服务未注册：" + key);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(service, paras);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("服务调用失败：" + key + "." + methodName, e);
                }
            }
        }
        throw new IllegalStateException("服务没有方法：" + key + "." + methodName);
    }
}
