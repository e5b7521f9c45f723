/*
 * Issues verification codes for an account and checks them later. getVerifyCode stores a code from
 * CodeUtils under a key built from a message id and the account. checkCode rebuilds that key the
 * same way to fetch and compare the stored code. Storage and expiry are handled by
 * VerifyCodeSaveService.
 */
package com.dorvilin.depend.message.service.impl;

import com.dorvilin.component._interface.VerifyCodeSaveService;
import com.dorvilin.depend.message.config.EmailConfig;
import com.dorvilin.depend.message.config.PhoneConfig;
import com.dorvilin.depend.message.domain.MessageCode;
import com.dorvilin.depend.message.service.VerifyCodeService;
import com.ysscale.framework.exception.BusinessException;
import com.ysscale.framework.utils.CodeUtils;
import com.ysscale.framework.utils.KidUtils;
import com.ysscale.framework.utils.RegexUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VerifyCodeServiceImpl implements VerifyCodeService {

    private final static String PREFIX = "MSG:";

    @Autowired
    private VerifyCodeSaveService verifyCodeSaveService;
    @Autowired
    private EmailConfig emailConfig;
    @Autowired
    private PhoneConfig phoneConfig;

    @Override
    public MessageCode getVerifyCode(String account, String msgId) throws BusinessException {
        if (StringUtils.isBlank(account)) {
            throw new BusinessException("账号不能为空");
        }
        if (StringUtils.isBlank(msgId)) {
            // A blank msgId is replaced by a generated one. The caller must keep it from the
            // returned MessageCode to pass to checkCode.
            msgId = KidUtils.generateShortUuid();
        }
        // An all-numeric account is treated as a phone number and uses the phone save time;
        // anything else uses the email save time.
        int saveTime = RegexUtil.isNumber(account) ? phoneConfig.getSaveTime() : emailConfig.getSaveTime();
        // For example, msgId "abc" and account "123456" give the key "MSG:_abc_123456".
        String key = String.format("%s_%s_%s", PREFIX, msgId, account);
        String code = CodeUtils.getCode6();
        boolean res = verifyCodeSaveService.saveCode(key, code, saveTime);
        if (!res) {
            throw new BusinessException("验证码创建失败");
        }
        return new MessageCode(msgId, code);
    }

    @Override
    public boolean checkCode(String account, String msgId, String code, boolean del) throws BusinessException {
        if (StringUtils.isBlank(account)) {
            throw new BusinessException("账号不能为空");
        }
        if (StringUtils.isBlank(msgId)) {
            throw new BusinessException("验证码标识号不能为空");
        }
        if (StringUtils.isBlank(code)) {
            throw new BusinessException("验证码不能为空");
        }
        String key = String.format("%s_%s_%s", PREFIX, msgId, account);
        // del is passed through, so a successful or failed check can also consume the stored code.
        String verifyCode = verifyCodeSaveService.getCode(key, del);
        if (StringUtils.isBlank(verifyCode)) {
            return false;
        }
        // The comparison ignores case.
        return code.equalsIgnoreCase(verifyCode);
    }

}
