/*
 * Task body that turns a Member into a greeting holding its name and points. It throws
 * DependQuartzException for a null member or a blank name.
 */
package com.dorvilin.app;

import com.dorvilin.depend.quartz.exp.DependQuartzException;
import com.dorvilin.depend.quartz.handle.TimeTaskJob;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 定时调度任务: 给会员的欢迎语, 会员名为空时执行失败
 */
@Service("welcomeTimeTask")
public class WelcomeTimeTask implements TimeTaskJob<WelcomeTimeTask.Member, String> {

    @Override
    public String execute(Member member) throws DependQuartzException {
        // isBlank also refuses a name of only spaces, such as " ".
        if (member == null || StringUtils.isBlank(member.getName())) {
            throw new DependQuartzException("会员名不能为空");
        }
        // points is a primitive int, so an unset value reads as 0; name Ann then gives "欢迎 Ann,
        // 您的积分为 0".
        return "欢迎 " + member.getName() + ", 您的积分为 " + member.getPoints();
    }

    @Data
    public static class Member {
        private String name;
        private int points;
    }
}
