/*
 * Gives skill handlers a combineData contract for their result rows, plus default helpers. The
 * month helpers compute ranges from the current clock and both delegate to getMonthDateRange,
 * which returns a half-open start/end Tuple. buildData packs one row of name, value, number and an
 * iscount flag, all as strings.
 */
package kd.fi.cas.mservice.digit;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;

/**
 * 数字员工技能的数据行组装接口
 */
public interface ICombineDataProcessHandler {

    List<Map<String, String>> combineData();

    /**
     * 上月范围：[上月第一天0点, 本月第一天0点)
     */
    default Tuple<Date, Date> getLastMonthDateRange() {
        return getMonthDateRange(-1);
    }

    /**
     * 本月范围：[本月第一天0点, 下月第一天0点)
     */
    default Tuple<Date, Date> getThisMonthDateRange() {
        return getMonthDateRange(0);
    }

    /**
     * Truncates now to the first of the month at 00:00:00.000 before shifting, so adding months
     * never meets a day the target month lacks; the end is the start plus one month. On 2026-03-31
     * 10:00 with offset -1, this gives start 2026-02-01 00:00 and end 2026-03-01 00:00, in the
     * default time zone.
     */
    default Tuple<Date, Date> getMonthDateRange(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, monthOffset);
        Date startDate = calendar.getTime();
        calendar.add(Calendar.MONTH, 1);
        return new Tuple<>(startDate, calendar.getTime());
    }

    /**
     * 一行数据
     *
     * @param isCount true:数量 ;false:占比
     */
    default Map<String, String> buildData(String name, String value, String number, boolean isCount) {
        // Four keys, hence capacity 4; isCount is stored as the text "true" or "false", which
        // DigitSkillHandlerTest reads back in its iscount column.
        Map<String, String> data = new HashMap<>(4);
        data.put("name", name);
        data.put("value", value);
        data.put("number", number);
        data.put("iscount", String.valueOf(isCount));
        return data;
    }
}
