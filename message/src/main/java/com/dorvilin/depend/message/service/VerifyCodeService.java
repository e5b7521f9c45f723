package com.dorvilin.depend.message.service;

import com.dorvilin.depend.message.domain.MessageCode;
import com.ysscale.framework.exception.BusinessException;

/**
 * Codes are scoped by account plus message id, so checkCode must get the same pair that
 * getVerifyCode used.
 */
public interface VerifyCodeService {

    /**
     * 获取验证码
     *
     * @param account 账号
     * @param msgId   消息标识
     * @return
     * @throws BusinessException
     */
    MessageCode getVerifyCode(String account, String msgId) throws BusinessException;

    /**
     * 验证码验证
     *
     * @param account 账号
     * @param msgId   消息标识
     * @param code    验证码
     * @return
     * @throws BusinessException
     */
    boolean checkCode(String account, String msgId, String code, boolean del) throws BusinessException;
}
