/*
 * Serves one configured WeChat account. execute fills a request's URL template from the request's
 * own fields, the account's appid and secret and, when the URL asks for it, an access token; it
 * then sends the call and parses the JSON answer. accesstoken caches the token through
 * AccountCertUtilsService under a key made of a constant and the appid, fetching a new one only on
 * a miss. decrypt and encryt share the signature and aes helpers and the same plaintext layout: 16
 * random bytes, a 4-byte length, the XML and then the appid. Network and decryption failures are
 * logged and become null, while encryption failures throw.
 */
package com.dorvilin.depend.wxaccount.client;

import com.dorvilin.component._interface.AccountCertUtilsService;
import com.dorvilin.depend.wxaccount.AccountsConstant;
import com.dorvilin.depend.wxaccount.WxaccountsService;
import com.dorvilin.depend.wxaccount.accept.event.model.ScanEventAccept;
import com.dorvilin.depend.wxaccount.accept.event.model.SubscribeEventAccept;
import com.dorvilin.depend.wxaccount.accept.event.model.UnSubscribeEventAccept;
import com.dorvilin.depend.wxaccount.accept.message.mode.ShortvideoMessageAccept;
import com.dorvilin.depend.wxaccount.accept.message.mode.VideoMessageAccept;
import com.dorvilin.depend.wxaccount.config.WxAccountConfig;
import com.dorvilin.depend.wxaccount.model.WxaccountsAccept;
import com.dorvilin.depend.wxaccount.model.WxaccountsReq;
import com.dorvilin.depend.wxaccount.model.WxaccountsRes;
import com.dorvilin.depend.wxaccount.model.WxaccountsResponse;
import com.dorvilin.security.component.tools.restemplate.SRestTemplateConfig;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ysscale.framework.domain.WxAccessToken;
import com.ysscale.framework.utils.MapXml;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

/**
 * 一个公众号的微信接口客户端: 调用接口、获取并缓存 access_token、按微信消息加解密方案解密推送并加密回复
 */
public class WxaccountsClient implements WxaccountsService {

    private static final Logger log = LoggerFactory.getLogger(WxaccountsClient.class);

    /**
     * Lenient mapper: unknown properties in WeChat answers are ignored, and objects with no
     * properties still convert, so any request can become a map of URL variables.
     */
    private static final ObjectMapper JSON = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /**
     * Writer for outgoing bodies and replies: null fields are left out, so an unset field is never
     * sent as null and never becomes an empty XML element.
     */
    private static final ObjectMapper BODY = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /**
     * Shared source of the 16 random bytes that start every encrypted reply.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The one account this client serves; every call uses its appid, secret, token, key or
     * channel.
     */
    private WxAccountConfig accountConfig;

    /**
     * restTemplate() is called afresh for every HTTP call made here.
     */
    private SRestTemplateConfig restTemplateConfig;

    private AccountCertUtilsService accountCertUtilsService;

    public WxaccountsClient(WxAccountConfig accountConfig, SRestTemplateConfig restTemplateConfig, AccountCertUtilsService accountCertUtilsService) {
        this.accountConfig = accountConfig;
        this.restTemplateConfig = restTemplateConfig;
        this.accountCertUtilsService = accountCertUtilsService;
    }

    @Override
    public <T extends WxaccountsRes> T execute(WxaccountsReq<T> request) {
        // The answer type comes from the request class's generic declaration. If none is found,
        // resultType throws IllegalArgumentException outside any try, so that case is not turned
        // into null.
        return execute(request, resultType(request));
    }

    /**
     * The URL's variables come from the request's fields, the account (appid, secret) and, for
     * {1}, the account's access token. Any failure is logged and gives null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends WxaccountsRes> T execute(WxaccountsReq<T> request, Class<T> resultType) {
        String url = request.getUrl(accountConfig.getChannel());
        try {
            // Each request property becomes a URL variable under its JSON name. appid and secret
            // are put afterwards, so they replace request fields of the same name. Entries no
            // placeholder uses are ignored, while a placeholder with no entry makes exchange
            // throw, which ends in null below.
            Map<String, Object> variables = new HashMap<>(JSON.convertValue(request, Map.class));
            variables.put("appid", accountConfig.getAppid());
            variables.put("secret", accountConfig.getSecret());
            // The token is fetched only when the URL has a {1} placeholder. If no token can be
            // had, {1} becomes an empty string and the call still goes out.
            if (url.contains("{1}")) {
                WxAccessToken accessToken = accesstoken();
                variables.put("1", accessToken == null ? "" : accessToken.getAccess_token());
            }
            // The request's own method enum is mapped by name; a name that HttpMethod lacks throws
            // and ends in null.
            HttpMethod method = HttpMethod.valueOf(request.method().name());
            HttpEntity<String> entity = null;
            // Only POST carries a body: the whole request as JSON, with nulls left out. Other
            // methods send no entity and rely on the URL alone.
            if (method == HttpMethod.POST) {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                entity = new HttpEntity<>(BODY.writeValueAsString(request), headers);
            }
            String answer = restTemplateConfig.restTemplate().exchange(url, method, entity, String.class, variables).getBody();
            log.debug("微信接口[ {} ]应答：{}", url, answer);
            // A null or unparsable answer body throws here and also ends in null.
            return JSON.readValue(answer, resultType);
        } catch (Exception e) {
            log.error("微信接口[ {} ]调用异常：{}", url, e.getMessage(), e);
            return null;
        }
    }

    /**
     * The T of the WxaccountsReq<T> that the request implements.
     */
    @SuppressWarnings("unchecked")
    private static <T extends WxaccountsRes> Class<T> resultType(WxaccountsReq<T> request) {
        // Walks the class and then its superclasses, looking only at the interfaces each one
        // declares directly. For class A implements WxaccountsReq<B>, B is returned. A type
        // argument that is not a plain class, such as a type variable, fails the cast.
        for (Class<?> type = request.getClass(); type != null; type = type.getSuperclass()) {
            for (Type face : type.getGenericInterfaces()) {
                if (face instanceof ParameterizedType && ((ParameterizedType) face).getRawType() == WxaccountsReq.class) {
                    return (Class<T>) ((ParameterizedType) face).getActualTypeArguments()[0];
                }
            }
        }
        throw new IllegalArgumentException(request.getClass().getName() + " 未声明应答类型");
    }

    /**
     * Kept through AccountCertUtilsService; fetched again once it has expired. The kept lifetime is
     * 30 seconds shorter than WeChat's, so a token about to expire is not used.
     */
    @Override
    public WxAccessToken accesstoken() {
        // Cache key of the constant sign plus the appid, so each account has its own entry in the
        // shared store.
        String[] signs = {AccountsConstant.WX_MINI_ACCESS_TOKEN_SIGN, accountConfig.getAppid()};
        WxAccessToken accessToken = accountCertUtilsService.getAccesstoken(signs);
        if (accessToken != null) {
            return accessToken;
        }
        try {
            // RestTemplate fills {1} and {2} positionally with appid and secret, and the base URL
            // comes from the account's channel.
            String answer = restTemplateConfig.restTemplate().getForObject(accountConfig.getChannel().getUrl()
                            + "/cgi-bin/token?grant_type=client_credential&appid={1}&secret={2}", String.class,
                    accountConfig.getAppid(), accountConfig.getSecret());
            accessToken = JSON.readValue(answer, WxAccessToken.class);
            // An error answer parses but has no token. It is logged and not cached, so the next
            // call tries again.
            if (StringUtils.isBlank(accessToken.getAccess_token())) {
                log.error("公众号[ {} ]获取access_token失败：{}", accountConfig.getAppid(), answer);
                return null;
            }
            // Example: an answer with expires_in 7200 is stored as 7200 minus
            // ACCESS_TOKEN_ERROR_30_TIME, and create_time marks when that countdown starts.
            accessToken.setExpires_in(accessToken.getExpires_in() - AccountsConstant.ACCESS_TOKEN_ERROR_30_TIME);
            accessToken.setCreate_time(new Date());
            // Saved only after both adjustments, so the cache never holds the raw lifetime.
            accountCertUtilsService.saveAccesstoken(accessToken, signs);
            return accessToken;
        } catch (Exception e) {
            log.error("公众号[ {} ]获取access_token异常：{}", accountConfig.getAppid(), e.getMessage(), e);
            return null;
        }
    }

    /**
     * An encrypted (aes) push whose msg_signature matches, decrypted and read as the accept type
     * of its MsgType and Event; null otherwise.
     */
    @Override
    public WxaccountsAccept decrypt(String msgSignature, String timestamp, String nonce, String encryptType, String body) {
        String encrypt = MapXml.parseXml(body).get("Encrypt");
        // All three checks run before any decryption, so a push that fails them costs only one
        // hash.
        if (!"aes".equalsIgnoreCase(encryptType) || encrypt == null || !signature(timestamp, nonce, encrypt).equals(msgSignature)) {
            log.error("公众号[ {} ]消息签名校验失败", accountConfig.getAppid());
            return null;
        }
        try {
            // Decoded ciphertext whose length is not a multiple of 16 makes the NoPadding cipher
            // throw, which ends in null.
            byte[] plain = unpad(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypt)));
            // Plaintext layout: bytes 0–15 are random and bytes 16–19 hold the big-endian XML
            // length, followed by the XML and then the appid. For a length of 100, the XML is
            // bytes 20–119 and the appid runs from byte 120 to the end.
            int length = ByteBuffer.wrap(plain, 16, 4).getInt();
            String appid = new String(plain, 20 + length, plain.length - 20 - length, StandardCharsets.UTF_8);
            // Rejects a push that decrypts with this key but names a different appid.
            if (!appid.equals(accountConfig.getAppid())) {
                log.error("公众号[ {} ]收到其他公众号[ {} ]的消息", accountConfig.getAppid(), appid);
                return null;
            }
            // XML element names are uncapitalized to match Java property names: MsgType becomes
            // msgType and Event becomes event. The LinkedHashMap keeps them in document order.
            Map<String, Object> fields = new LinkedHashMap<>();
            MapXml.parseXml(new String(plain, 20, length, StandardCharsets.UTF_8))
                    .forEach((name, value) -> fields.put(StringUtils.uncapitalize(name), value));
            // A missing MsgType or Event turns into the text "null", which matches no case and
            // falls to the base type. XML fields the chosen class lacks are dropped by the lenient
            // mapper.
            return JSON.convertValue(fields, acceptType(String.valueOf(fields.get("msgType")), String.valueOf(fields.get("event"))));
        } catch (Exception e) {
            log.error("公众号[ {} ]消息解密异常：{}", accountConfig.getAppid(), e.getMessage(), e);
            return null;
        }
    }

    /**
     * Events are chosen by Event (subscribe, unsubscribe, scan) and other messages by MsgType
     * (video, shortvideo), both case-insensitively. Anything else, text messages included, gets
     * WxaccountsAccept.
     */
    private static Class<? extends WxaccountsAccept> acceptType(String msgType, String event) {
        if ("event".equalsIgnoreCase(msgType)) {
            switch (event.toLowerCase()) {
                case "subscribe":
                    return SubscribeEventAccept.class;
                case "unsubscribe":
                    return UnSubscribeEventAccept.class;
                case "scan":
                    return ScanEventAccept.class;
                default:
                    return WxaccountsAccept.class;
            }
        }
        switch (msgType.toLowerCase()) {
            case "video":
                return VideoMessageAccept.class;
            case "shortvideo":
                return ShortvideoMessageAccept.class;
            default:
                return WxaccountsAccept.class;
        }
    }

    /**
     * The reply as XML, encrypted for WeChat, signed with the same timestamp and nonce.
     */
    @Override
    @SuppressWarnings("unchecked")
    public String encryt(WxaccountsResponse response, String timestamp, String nonce) {
        StringBuilder xml = new StringBuilder("<xml>");
        ((Map<String, Object>) BODY.convertValue(response, Map.class)).forEach((name, value) -> {
            String element = StringUtils.capitalize(name);
            String text = value instanceof Number ? value.toString() : "<![CDATA[" + value + "]]>";
            xml.append('<').append(element).append('>').append(text).append("</").append(element).append('>');
        });
        xml.append("</xml>");
        try {
            byte[] message = xml.toString().getBytes(StandardCharsets.UTF_8);
            byte[] appid = accountConfig.getAppid().getBytes(StandardCharsets.UTF_8);
            byte[] random = new byte[16];
            RANDOM.nextBytes(random);
            // Same layout decrypt reads: 16 random bytes, a 4-byte big-endian message length, the
            // XML, then the appid.
            ByteBuffer plain = ByteBuffer.allocate(20 + message.length + appid.length);
            plain.put(random).putInt(message.length).put(message).put(appid);
            // Padding is applied before encryption because the cipher adds none of its own.
            String encrypt = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, pad(plain.array())));
            // The signature covers the new ciphertext with the caller's timestamp and nonce. Both
            // are echoed back so the receiver can recompute it.
            return "<xml><Encrypt><![CDATA[" + encrypt + "]]></Encrypt><MsgSignature><![CDATA[" + signature(timestamp, nonce, encrypt)
                    + "]]></MsgSignature><TimeStamp>" + timestamp + "</TimeStamp><Nonce><![CDATA[" + nonce + "]]></Nonce></xml>";
        } catch (Exception e) {
            // Unlike decrypt, a failure here throws rather than returning null.
            throw new IllegalStateException("公众号[ " + accountConfig.getAppid() + " ]消息加密异常", e);
        }
    }

    @Override
    public boolean checksign(String signature) {
        // StringUtils.equals is null-safe: two nulls count as a match, while one null does not.
        return StringUtils.equals(accountConfig.getSign(), signature);
    }

    /**
     * SHA-1 of the token, timestamp, nonce and encrypted text, sorted and joined.
     */
    private String signature(String timestamp, String nonce, String encrypt) {
        // String.valueOf turns a null timestamp or nonce into the text "null" rather than failing.
        String[] parts = {accountConfig.getToken(), String.valueOf(timestamp), String.valueOf(nonce), encrypt};
        // Sorted in String's natural order, so the order of the arguments does not change the
        // hash.
        Arrays.sort(parts);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
                // Two lowercase hex digits per byte give 40 characters for the 20-byte digest, and
                // decrypt compares them case-sensitively.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES-256-CBC with the EncodingAESKey, its first 16 bytes as the IV.
     */
    private byte[] aes(int mode, byte[] data) throws Exception {
        // The configured key carries no Base64 padding, and one '=' completes it. A 43-character
        // key then decodes to the 32 bytes AES-256 needs.
        byte[] key = Base64.getDecoder().decode(accountConfig.getEncodingAESKey() + "=");
        // NoPadding means the callers pad and unpad themselves, and every input must be a multiple
        // of 16 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is the key's first 16 bytes, so both directions need only the key.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return cipher.doFinal(data);
    }

    /**
     * PKCS#7 padding to a multiple of 32 bytes.
     */
    private static byte[] pad(byte[] data) {
        // Always adds between 1 and 32 bytes. 52 bytes gain 12 bytes of value 12 to reach 64,
        // while 64 bytes gain a full 32 bytes of value 32.
        int pad = 32 - data.length % 32;
        byte[] padded = Arrays.copyOf(data, data.length + pad);
        Arrays.fill(padded, data.length, padded.length, (byte) pad);
        return padded;
    }

    private static byte[] unpad(byte[] data) {
        // The last byte gives the count to remove. A value outside 1–32, including a negative
        // signed byte, removes nothing.
        int pad = data[data.length - 1];
        return Arrays.copyOf(data, data.length - (pad < 1 || pad > 32 ? 0 : pad));
    }
}
