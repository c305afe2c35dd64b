/*
 * Null-safe emptiness checks: null or zero length counts as empty, so a string of spaces does not.
 */
package kd.fi.cas.util;

import java.util.Collection;

/**
 * 判空工具类
 */
public class EmptyUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
