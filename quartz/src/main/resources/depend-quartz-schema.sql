-- Tables of depend-quartz (MariaDB/MySQL); applied at start by Spring Boot's SQL init.
CREATE TABLE IF NOT EXISTS t_job_info (
    id              INT          NOT NULL AUTO_INCREMENT,
    name            VARCHAR(64)  NULL COMMENT '任务名称拼音简称',
    job_name        VARCHAR(128) NOT NULL COMMENT '任务名称',
    job_type        VARCHAR(64)  NULL COMMENT '服务类型',
    cron            VARCHAR(128) NOT NULL COMMENT 'Cron 表达式',
    clazz_path      VARCHAR(255) NOT NULL COMMENT '实现类',
    task_state      CHAR(1)      NOT NULL DEFAULT '0' COMMENT '0 未启动 1 启动',
    job_desc        VARCHAR(255) NULL,
    start_stop_man  VARCHAR(64)  NULL,
    start_stop_time DATETIME     NULL,
    state           CHAR(1)      NOT NULL DEFAULT '0',
    create_man      VARCHAR(64)  NULL,
    create_time     DATETIME     NULL,
    update_time     DATETIME     NULL,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4 COMMENT '定时任务';

CREATE TABLE IF NOT EXISTS t_job_detail (
    id                INT      NOT NULL AUTO_INCREMENT,
    job_id            INT      NOT NULL,
    execute_starttime DATETIME NULL,
    execute_endtime   DATETIME NULL,
    execute_state     CHAR(1)  NULL COMMENT '0 成功 1 失败',
    execute_remark    TEXT     NULL,
    state             CHAR(1)  NOT NULL DEFAULT '0',
    create_time       DATETIME NULL,
    update_time       DATETIME NULL,
    PRIMARY KEY (id),
    KEY idx_job_detail_job (job_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '定时任务运行明细';

CREATE TABLE IF NOT EXISTS t_time_task (
    id          INT          NOT NULL AUTO_INCREMENT,
    task_name   VARCHAR(128) NOT NULL,
    simple      VARCHAR(64)  NOT NULL COMMENT '业务简称',
    description VARCHAR(255) NULL,
    server_name VARCHAR(128) NULL COMMENT '实现类名称',
    clazz_path  VARCHAR(255) NULL COMMENT '实现类路径',
    retry_count INT          NOT NULL DEFAULT 0 COMMENT '重试次数',
    wait_time   INT          NOT NULL DEFAULT 60 COMMENT '重试间隔',
    state       CHAR(1)      NOT NULL DEFAULT '0',
    create_time DATETIME     NULL,
    update_time DATETIME     NULL,
    PRIMARY KEY (id)
) DEFAULT CHARSET = utf8mb4 COMMENT '定时调度任务类型';

CREATE TABLE IF NOT EXISTS t_time_task_detail (
    id                INT         NOT NULL AUTO_INCREMENT,
    task_id           INT         NOT NULL,
    execute_batch_no  VARCHAR(64) NOT NULL COMMENT '批次号',
    param_content     TEXT        NULL,
    execute_time      DATETIME    NULL COMMENT '预计执行时间',
    execute_state     INT         NOT NULL DEFAULT 0 COMMENT '0 待执行 1 成功 2 错误 3 挂起',
    execute_count     INT         NOT NULL DEFAULT 0,
    execute_starttime DATETIME    NULL,
    execute_endtime   DATETIME    NULL,
    execute_remark    TEXT        NULL,
    state             CHAR(1)     NOT NULL DEFAULT '0',
    create_time       DATETIME    NULL,
    update_time       DATETIME    NULL,
    PRIMARY KEY (id),
    UNIQUE KEY uk_time_task_detail_batch (execute_batch_no),
    KEY idx_time_task_detail_task (task_id)
) DEFAULT CHARSET = utf8mb4 COMMENT '定时调度任务明细';
