package com.dorvilin.depend.quartz;

/**
 * START/FAIL share "1" and OFF/SUCCESS share "0", so a code means something only with its field.
 * maxRetryCount is fixed, unlike TimeTaskConfig's.
 */
public interface QuartzContent {

    public static final String JSL_PREFIX = "JSL-dq-";

    // OFF 代换 0  START 代换 1 用户定义状态

    /**
     * 开启
     */
    public static final String START = "1";

    /**
     * 禁用
     */
    public static final String OFF = "0";



    // 0 成功 1 失败 系统固定状态
    /**
     * 成功
     */
    public static final String SUCCESS= "0";
    /**
     * 失败
     */
    public static final String FAIL= "1";

    /**
     * 待执行
     */
    public static final Integer EXECUTE_STATE_TO_BE_EXECUTED = 0;

    /**
     * 执行成功
     */
    public static final Integer EXECUTE_STATE_SUCCEED = 1;

    /**
     * 执行错误
     */
    public static final Integer EXECUTE_STATE_ERROR = 2;

    /**
     * 执行挂起
     */
    public static final Integer EXECUTE_STATE_HANG_UP = 3;


    /**
     * 最多重试次数
     */
    public static final Integer maxRetryCount = 10;
}
