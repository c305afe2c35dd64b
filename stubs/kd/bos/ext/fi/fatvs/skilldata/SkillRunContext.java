/*
 * 平台替身（stand-in）：数字员工技能的运行上下文。
 */
package kd.bos.ext.fi.fatvs.skilldata;

import java.util.Date;

public class SkillRunContext {

    private final String skillNum;

    private final Date startTime;

    private final Date endTime;

    public SkillRunContext(String skillNum, Date startTime, Date endTime) {
        this.skillNum = skillNum;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getSkillNum() {
        return skillNum;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }
}
