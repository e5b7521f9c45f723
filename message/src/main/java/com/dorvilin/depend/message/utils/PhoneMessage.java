/*
 * Sends an alert text to each number of a separated account list through one Aliyun SMS client.
 * For each number it picks either the domestic or the international template. The call returns
 * false for a blank list. It also returns false if any single send answers with a code other than
 * OK or throws, though the remaining numbers are still tried.
 */
package com.dorvilin.depend.message.utils;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsRequest;
import com.aliyuncs.dysmsapi.model.v20170525.SendSmsResponse;
import com.aliyuncs.profile.DefaultProfile;
import com.dorvilin.depend.message.config.PhoneConfig;
import com.ysscale.framework.utils.JSONUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneMessage {

    private static final Logger log = LoggerFactory.getLogger(PhoneMessage.class);

    /**
     * 发送异常短信
     *
     * @param account 手机号, 多个以 ; 分隔, 国外号码写作 区号-号码
     * @param content 内容
     * @return 每个号码都被受理时为 true
     */
    public static boolean sendExpMsg(String account, String content) {
        // Builds its own sender settings on every call, like EmailUtils.
        PhoneConfig phoneConfig = new PhoneConfig();
        phoneConfig.setAccessKeyId("<ALIYUN_ACCESS_KEY_ID>");
        phoneConfig.setAccessKeySecret("<ALIYUN_ACCESS_KEY_SECRET>");
        String signName = "Notifier";
        String templateCode = "SMS_EXP_ALERT";
        String foreignTemplateCode = "SMS_EXP_ALERT_INTL";
        // Returns before any client is built.
        if (StringUtils.isBlank(account)) {
            return false;
        }
        // The template parameter, with the content under key "content", is built once and reused
        // for every number.
        String templateParam = JSONUtils.objectToJson(JSONParseMessageTemplateUtil.getTemplateParam("content", content));
        // One client serves all numbers of the call, on the cn-hangzhou region profile.
        IAcsClient client = new DefaultAcsClient(DefaultProfile.getProfile("cn-hangzhou",
                phoneConfig.getAccessKeyId(), phoneConfig.getAccessKeySecret()));
        // Starts true and only ever turns false, so one failed number makes the whole result
        // false.
        boolean res = true;
        for (String phone : account.split(MessageSplitConstent.ACCOUNT_SPLIT)) {
            SendSmsRequest request = new SendSmsRequest();
            // "00852-61234567" gives ["00852", "61234567"], while a bare number gives a
            // one-element array.
            String[] areaPhone = phone.trim().split(MessageSplitConstent.PHONE_AREA_SPLIT);
            // Only a two-part entry whose area is neither blank nor 0086 counts as foreign.
            // "00852-61234567" becomes 85261234567, while "0086-13900000000" and "-13800000000"
            // send just the number with the domestic template.
            if (areaPhone.length == 2 && StringUtils.isNotBlank(areaPhone[0]) && !"0086".equals(areaPhone[0])) {
                // 国外号码: 国家区号(去掉前导 00 或 +)加号码
                request.setPhoneNumbers(areaPhone[0].replaceFirst("^(00|\\+)", "") + areaPhone[1]);
                request.setTemplateCode(foreignTemplateCode);
            } else {
                // 国内号码: 区号为空或 0086 时只发号码, 同 AbstractVerifyCode.getVerifyKey
                request.setPhoneNumbers(areaPhone.length == 2 ? areaPhone[1] : phone.trim());
                request.setTemplateCode(templateCode);
            }
            request.setSignName(signName);
            request.setTemplateParam(templateParam);
            try {
                SendSmsResponse response = client.getAcsResponse(request);
                // Any code other than OK is logged with the code and message and counted as a
                // failure.
                if (!"OK".equals(response.getCode())) {
                    log.error("短信[ {} ]发送失败：{} {}", phone, response.getCode(), response.getMessage());
                    res = false;
                }
            } catch (Exception e) {
                log.error("短信[ {} ]发送异常：{}", phone, e.getMessage(), e);
                res = false;
            }
        }
        return res;
    }
}
