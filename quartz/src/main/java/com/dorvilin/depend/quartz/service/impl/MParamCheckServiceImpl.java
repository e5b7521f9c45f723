/*
 * Validates job input from JobInfoVo before it is stored. Adding requires a name, a cron
 * expression that Quartz accepts, and a class path that passes the package check and loads with
 * Class.forName. The result is a TJobInfo copied from the input, named with the pinyin initials of
 * the job name, set to the OFF task state and initialized through EntityUtils. Updating requires
 * an id, checks the cron and class path only when they are given, and returns the stored record,
 * which must exist.
 */
package com.dorvilin.depend.quartz.service.impl;

import com.dorvilin.depend.quartz.QuartzContent;
import com.dorvilin.depend.quartz.entity.JobInfoVo;
import com.dorvilin.depend.quartz.pojo.TJobInfo;
import com.dorvilin.depend.quartz.service.MJobService;
import com.dorvilin.depend.quartz.service.MParamCheckService;
import com.ysscale.framework.exception.BusinessException;
import com.ysscale.framework.utils.EntityUtils;
import com.ysscale.framework.utils.JSONUtils;
import com.ysscale.framework.utils.PinyinUtils;
import com.ysscale.framework.utils.RegexUtil;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.quartz.CronExpression;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MParamCheckServiceImpl implements MParamCheckService {

    @Autowired
    private MJobService jobService;

    @Override
    public TJobInfo checkAddJobInfoParam(JobInfoVo jobInfo) throws BusinessException {

        // 1.判断必传参数
        if (StringUtils.isBlank(jobInfo.getJobName())) {
            throw new BusinessException("定时任务名称不能为空");
        }
        if (StringUtils.isBlank(jobInfo.getCron())) {
            throw new BusinessException("定时任务Corn表达式");
        }
        // 2.判断合法性
        if (!CronExpression.isValidExpression(jobInfo.getCron())) {
            throw new BusinessException("Cron表达式不合法");
        }
        if (StringUtils.isBlank(jobInfo.getClazzPath())) {
            throw new BusinessException("定时实现类不能为空");
        }
        // The package-form check runs first, so only well-formed names reach Class.forName.
        if (!RegexUtil.checkJavaPackage(jobInfo.getClazzPath())) {
            throw new BusinessException("定时实现类不合法");
        }

        // 3.判断实现类是否存在
        try {
            // Class.forName also initializes the class, so its static initializers run during
            // validation; a missing class becomes a BusinessException.
            Class.forName(jobInfo.getClazzPath());
        } catch (ClassNotFoundException e) {
            throw new BusinessException("定时任务实现类不存在");
        }
        // 4.转DO
        TJobInfo tJobInfo = JSONUtils.beanToBean(jobInfo, TJobInfo.class);
        // 5.设置任务名称拼音简称
        tJobInfo.setName(PinyinUtils.getPinYinHeadChar(jobInfo.getJobName()));
        //关闭状态
        tJobInfo.setTaskState(QuartzContent.OFF);
        // 6.初始化实体
        EntityUtils.init(tJobInfo);

        // The entity returned here is not saved yet; storing it is left to the caller.
        return tJobInfo;
    }

    @Override
    public TJobInfo checkUpdateJobInfoParam(JobInfoVo jobInfo) throws BusinessException {

        // 1.校验主键 必须
        if (Objects.isNull(jobInfo.getId())) {
            throw new BusinessException("定时编号不能为空");
        }
        // 2.校验待更新字段
        if (StringUtils.isNotBlank(jobInfo.getCron()) && !CronExpression.isValidExpression(jobInfo.getCron())) {
            throw new BusinessException("Cron表达式不合法");
        }
        // A blank cron or class path means that field is not being changed, so each check runs
        // only when a value is given.
        if (StringUtils.isNotBlank(jobInfo.getClazzPath()) && !RegexUtil.checkJavaPackage(jobInfo.getClazzPath())) {
            throw new BusinessException("定时实现类不合法");
        }
        // 实现类路径可不传 传了才校验是否存在
        if (StringUtils.isNotBlank(jobInfo.getClazzPath())) {
            try {
                Class.forName(jobInfo.getClazzPath());
            } catch (ClassNotFoundException e) {
                throw new BusinessException("定时任务实现类不存在");
            }
        }
        // 3.定时任务是否存在
        TJobInfo jobInfoById = jobService.getJobInfoById(jobInfo.getId());
        // The stored record is returned as read; the submitted changes in jobInfo are not merged
        // into it here.
        if (Objects.isNull(jobInfoById)) {
            throw new BusinessException("定时任务不存在");
        }
        return jobInfoById;
    }
}
