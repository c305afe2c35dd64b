/*
 * Contract for one skill: take the run context and return the run's result.
 */
package kd.fi.cas.mservice.digit;

import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;

/**
 * 数字员工技能处理接口
 */
public interface IDigitEmployeeSkillHandler {

    SkillRunResult handler(SkillRunContext skillRunContext);
}
