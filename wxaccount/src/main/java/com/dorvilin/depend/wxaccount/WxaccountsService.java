package com.dorvilin.depend.wxaccount;

import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;
import com.ysscale.framework.domain.WxAccessToken;

/**
 * Client contract for the WeChat account API. decrypt takes the query parameters of an incoming
 * push along with the raw body, and encryt builds the reply with the same timestamp and nonce.
 */
public interface WxaccountsService {


    /**
     * 执行请求
     */
    <T extends WxaccountsRes> T execute(WxaccountsReq<T> request);

    /**
     * 原生参数接口
     */
    <T extends WxaccountsRes> T execute(WxaccountsReq<T> request,Class<T> resultType);


    /**
     * 获取access_token
     */
    WxAccessToken accesstoken();

    /**
     * 解密
     * @param msgSignature 消息签名
     * @param timestamp 时间戳
     * @param nonce   随机数
     * @param encryptType 加密类型
     * @param body  密文
     */
    WxaccountsAccept decrypt(String msgSignature, String timestamp, String nonce, String encryptType, String body);

    /**
     * 加密
     */
    String encryt(WxaccountsResponse response,String timestamp,String nonce);


    /**
     * 校验signature是否正确
     */
    boolean checksign(String signature);
}
