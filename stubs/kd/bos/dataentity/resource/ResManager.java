/*
 * 平台替身（stand-in）：多语言资源。替身没有资源包，直接返回原文。
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
