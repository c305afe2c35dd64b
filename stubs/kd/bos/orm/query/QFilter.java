/*
 * 平台替身（stand-in）：查询条件。替身在内存中判断一行是否满足条件。
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    /**
     * 追加的条件，按加入的顺序从左到右组合；and() 与 or() 修改当前条件本身
     */
    private final List<QFilter> nests = new ArrayList<>();

    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(true);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(filter);
        nestIsAnd.add(false);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * 该行是否满足条件
     */
    public boolean match(DynamicObject row) {
        boolean result = matchSelf(row);
        for (int i = 0; i < nests.size(); i++) {
            result = nestIsAnd.get(i) ? result && nests.get(i).match(row) : result || nests.get(i).match(row);
        }
        return result;
    }

    private boolean matchSelf(DynamicObject row) {
        Object actual = row.get(property);
        // 引用的基础资料按其 id 比较
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).get("id");
        }
        if ("is null".equals(cp)) {
            return actual == null;
        }
        if (actual == null || value == null) {
            return false;
        }
        switch (cp) {
            case "in":
                return contains((Collection<?>) value, actual);
            case "not in":
                return !contains((Collection<?>) value, actual);
            case "=":
                return compare(actual, value) == 0;
            case "!=":
                return compare(actual, value) != 0;
            case "<":
                return compare(actual, value) < 0;
            case "<=":
                return compare(actual, value) <= 0;
            case ">=":
                return compare(actual, value) >= 0;
            // Operators not listed here, such as ">" and "like", throw in this stub, while the
            // platform's QFilter accepts them.
            default:
                throw new IllegalArgumentException("不支持的比较符：" + cp);
        }
    }

    private static boolean contains(Collection<?> values, Object actual) {
        return values.stream().anyMatch(v -> v != null && compare(actual, v) == 0);
    }

    /**
     * 数值不论类型按值比较，日期按时间比较，其余按文本比较
     */
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        return a.toString().compareTo(b.toString());
    }
}
