/*
 * 平台替身（stand-in）：数字员工技能的运行结果。
 */
package kd.bos.ext.fi.fatvs.skilldata;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SkillRunResult {

    private String skillNum;

    private Date date;

    private Date startTime;

    private Date endTime;

    private int totalCount;

    private int failCount;

    private List<Map<String, String>> data;

    public String getSkillNum() {
        return skillNum;
    }

    public void setSkillNum(String skillNum) {
        this.skillNum = skillNum;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public List<Map<String, String>> getData() {
        return data;
    }

    public void setData(List<Map<String, String>> data) {
        this.data = data;
    }
}
