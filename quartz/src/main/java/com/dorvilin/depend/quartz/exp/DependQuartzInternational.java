/*
 * Lists this module's error cases, each pairing a code with the prefix JSL-dq- and a Chinese
 * message. DependQuartzException reads both through the getters.
 */
package com.dorvilin.depend.quartz.exp;

public enum DependQuartzInternational {
    /**
     * Each constant's name is its own message text, so callers refer to it by that text.
     */
    任务类型名称不能为空("JSL-dq-job_name_null","任务类型名称不能为空"),
    任务类型编号不能为空("JSL-dq-id_null","任务类型编号不能为空"),
    任务类型简写不能为空("JSL-dq-job_simple_null","任务类型简写不能为空"),
    任务类型已存在("JSL-dq-job_exist","任务类型已存在"),
    任务类型实现类名称和实现类路径二选一("JSL-dq-name_or_path_by_one","任务类型实现类名称和实现类路径二选一"),
    任务不存在("JSL-dq-task_not_exist","任务不存在"),
    执行时间无效("JSL-dq-execute_time_invalid","执行时间无效"),
    超时无法执行("JSL-dq-time_out_execute","超时无法执行"),
    任务id不能为空("JSL-dq-task_id_empty","任务id不能为空"),
    任务启动中("JSL-dq-task_running","任务启动中"),
    任务明细不存在("JSL-dq-detail_not_exist","任务明细不存在"),
    明细状态无效("JSL-dq-detail_state_invalid","明细状态无效"),
    任务明细id不能为空("JSL-dq-detail_id_empty","任务明细id不能为空"),
    /**
     * This message and the next contain a %s slot for the class path or server name that could not
     * be found.
     */
    任务执行类classpath不存在("JSL-dq-class_path_not_exist","任务执行类classpath：%s不存在"),
    任务执行类servername不存在("JSL-dq-server_name_not_exist","任务执行类servername：%s不存在"),
    延迟执行时间和预计执行时间二选一("JSL-dq-delayed_or_execute_time_by_one","延迟执行时间和预计执行时间二选一"),
    调度任务简写不能为空("JSL-dq-simple_empty","调度任务简写不能为空"),
    编号列表不能为空("JSL-dq-list_empty","编号列表不能为空"),
    /**
     * Here the %s stands for the allowed maximum retry count, and in the next entry the allowed
     * maximum interval.
     */
    重试次数超过最大次数("JSL-dq-greater_max_retry_count","重试次数不能超过 %s"),
    重试间隔时间超过最大间隔时间("JSL-dq-greater_max_interval","重试间隔时间不能超过 %s"),
    ;
    /**
     * Both fields are set only in the constructor and only read afterwards, so each constant's
     * code and text stay fixed.
     */
    private String jsl ;
    private String description ;

    private DependQuartzInternational(String jsl,String description){
        this.jsl = jsl ;
        this.description = description ;
    }

    public String getJsl() {
        return jsl;
    }

    public String getDescription() {
        return description;
    }
}
