/*
 * 平台替身（stand-in）：平台日志接口，只含本模块调用的成员。
 */
package kd.bos.logging;

public interface Log {

    void info(String msg);

    /**
     * 以 {} 为占位符
     */
    void info(String format, Object... args);
}
