/*
 * Runs the module inside a Spring Boot app against stub WeChat servers and drives it the way a
 * using application would. The push test signs and encrypts messages itself with WeChat's scheme,
 * posts them to the accept endpoint, then checks and decrypts the reply. The OAuth test posts JSON
 * to the web endpoints and passes each answer's tokens into the next call, while the menu and
 * token tests call the client directly. StubServers.startAll must run before any test, and the es
 * account's token and AES key must match what the helpers use.
 */
package com.dorvilin.depend.wxaccount;

import com.dorvilin.component._interface.AccountCertUtilsService;
import com.dorvilin.depend.wxaccount.accept.event.model.SubscribeEventAccept;
import com.dorvilin.depend.wxaccount.accept.service.WxAcceptService;
import com.dorvilin.depend.wxaccount.client.WxaccountsClient;
import com.dorvilin.depend.wxaccount.menu.entity.Button;
import com.dorvilin.depend.wxaccount.menu.entity.Matchrule;
import com.dorvilin.depend.wxaccount.menu.model.CreateConditionalMenuReq;
import com.dorvilin.depend.wxaccount.menu.model.CreateConditionalMenuRes;
import com.dorvilin.depend.wxaccount.menu.model.CreateMenuReq;
import com.dorvilin.depend.wxaccount.menu.model.DeleteConditionalMenuReq;
import com.dorvilin.depend.wxaccount.menu.model.DeleteMenusReq;
import com.dorvilin.depend.wxaccount.menu.model.GetAllMenuReq;
import com.dorvilin.depend.wxaccount.menu.model.GetAllMenuRes;
import com.dorvilin.depend.wxaccount.menu.model.QueryMenuReq;
import com.dorvilin.depend.wxaccount.menu.model.QueryMenuRes;
import com.dorvilin.depend.wxaccount.menu.model.TryMatchReq;
import com.dorvilin.depend.wxaccount.response.TextResponse;
import com.dorvilin.stubs.StubServers;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ysscale.framework.domain.WxAccessToken;
import com.ysscale.framework.utils.MapXml;
import com.ysscale.framework.utils.SpringUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * Two accounts are configured: es with a token and AES key for pushes and direct client calls, and
 * oa with only appid and secret for web OAuth. The sign values reappear in the /accept/es path and
 * in the OAuth request bodies.
 */
@SpringBootTest(classes = WxaccountJobsTest.App.class, properties = {
        "com.dorvilin.wxaccount.es.sign=es",
        "com.dorvilin.wxaccount.es.appid=" + StubServers.WX_ES_APPID,
        "com.dorvilin.wxaccount.es.secret=" + StubServers.WX_ES_SECRET,
        "com.dorvilin.wxaccount.es.token=" + WxaccountJobsTest.TOKEN,
        "com.dorvilin.wxaccount.es.encoding-aes-key=" + WxaccountJobsTest.AES_KEY,
        "com.dorvilin.wxaccount.oa.sign=oa",
        "com.dorvilin.wxaccount.oa.appid=" + StubServers.WX_OA_APPID,
        "com.dorvilin.wxaccount.oa.secret=" + StubServers.WX_OA_SECRET})
@AutoConfigureMockMvc
class WxaccountJobsTest {

    // Shared by the account config and by sha1 and aes below, so the pushes signed and encrypted
    // here are ones the module can verify.
    static final String TOKEN = "testToken";
    // 43 Base64 characters; aes appends one "=" to make 44, which decode to a 32-byte AES-256 key.
    static final String AES_KEY = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";

    /** A using application: the module, its RestTemplate, SpringUtil and one subscribe handler. */
    @SpringBootApplication(scanBasePackages = {"com.dorvilin.depend.wxaccount", "com.dorvilin.security"})
    static class App {
        @Bean
        SpringUtil springUtil() {
            return new SpringUtil();
        }

        // The bean name must equal listenServiceName of a subscribe push (event subscribe gives
        // WX-EVENT-SUBSCRIBE), so this handler answers it, while a video push maps to WX-MSG-VIDEO
        // and gets the unsupported reply checked below.
        @Bean("WX-EVENT-SUBSCRIBE")
        WxAcceptService<SubscribeEventAccept> welcome() {
            // Returns only the text; the swapped addresses in the reply are checked in the push
            // test.
            return accept -> new TextResponse("欢迎 " + accept.getFromUserName());
        }
    }

    @Autowired
    private MockMvc mvc;
    @Autowired
    private ObjectMapper json;
    @Autowired
    private WxaccountsClient esaccountsClient;
    // Used only to backdate the stored token in the expiry test.
    @Autowired
    private AccountCertUtilsService accountCertUtilsService;

    @BeforeAll
    static void stubs() throws Exception {
        // JUnit needs @BeforeAll to be static under the default per-method lifecycle; the stubs
        // start once for all tests.
        StubServers.startAll();
    }

    // WeChat's side of the message scheme, written here apart from the client

    private static String sha1(String... parts) throws Exception {
        // The scheme sorts the parts before joining, so argument order doesn't matter. This also
        // sorts the caller's varargs array in place.
        Arrays.sort(parts);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(String.join("", parts).getBytes(StandardCharsets.UTF_8))) {
            // Two lowercase hex digits per byte, giving 40 characters for SHA-1's 20 bytes.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        byte[] key = Base64.getDecoder().decode(AES_KEY + "=");
        // NoPadding, because push pads the plaintext itself and the decrypted reply is cut by its
        // length prefix instead of being unpadded.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is the key's first 16 bytes, used the same way for encrypting and decrypting.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        return cipher.doFinal(data);
    }

    /** Posts the message encrypted as WeChat pushes it; the decrypted reply, or the plain answer. */
    private String push(String xml, boolean signed) throws Exception {
        byte[] message = xml.getBytes(StandardCharsets.UTF_8);
        byte[] appid = StubServers.WX_ES_APPID.getBytes(StandardCharsets.UTF_8);
        // The plaintext is 16 leading bytes, a 4-byte length, the message and the appid, so 20
        // bytes are fixed.
        int length = 20 + message.length + appid.length;
        // Pads to a multiple of 32 and always adds 1 to 32 bytes: a length of 150 gives 150 % 32 =
        // 22 and a pad of 10, reaching 160, while a length of 160 gets a full 32 bytes.
        int pad = 32 - length % 32;
        // The leading 16 bytes stay zero, and ByteBuffer writes the length big-endian, which the
        // reply decoding below also assumes.
        ByteBuffer plain = ByteBuffer.allocate(length + pad).put(new byte[16]).putInt(message.length).put(message).put(appid);
        while (plain.hasRemaining()) {
            // Each pad byte holds the pad count, so the receiver can tell how many bytes to strip.
            plain.put((byte) pad);
        }
        String encrypt = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, plain.array()));
        // The signature covers the token, timestamp, nonce and ciphertext; the unsigned case sends
        // 0000 instead, which must not match.
        String answer = mvc.perform(post("/accept/es").contentType(MediaType.TEXT_XML)
                .param("timestamp", "1700000000").param("nonce", "42").param("encrypt_type", "aes")
                .param("msg_signature", signed ? sha1(TOKEN, "1700000000", "42", encrypt) : "0000")
                .content("<xml><ToUserName><![CDATA[gh_test]]></ToUserName><Encrypt><![CDATA[" + encrypt + "]]></Encrypt></xml>"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // A reply without Encrypt is a plain answer, such as the SUCCESS sent for a bad signature,
        // and is returned as it is.
        Map<String, String> reply = MapXml.parseXml(answer);
        if (!reply.containsKey("Encrypt")) {
            return answer;
        }
        // The module's reply must be signed over the same timestamp and nonce that were sent.
        assertThat(reply.get("MsgSignature")).isEqualTo(sha1(TOKEN, "1700000000", "42", reply.get("Encrypt")));
        byte[] decrypted = aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(reply.get("Encrypt")));
        // Bytes 16 to 19 hold the big-endian message length; reading exactly that many bytes from
        // byte 20 skips the appid and padding without parsing them.
        int size = ByteBuffer.wrap(decrypted, 16, 4).getInt();
        return new String(decrypted, 20, size, StandardCharsets.UTF_8);
    }

    // Builds a push from oUser to gh_test; extra adds the Event element or the media and MsgId
    // fields.
    private static String event(String msgType, String extra) {
        return "<xml><ToUserName><![CDATA[gh_test]]></ToUserName><FromUserName><![CDATA[oUser]]></FromUserName>"
                + "<CreateTime>1700000000</CreateTime><MsgType><![CDATA[" + msgType + "]]></MsgType>" + extra + "</xml>";
    }

    @Test
    void callbacksAreVerifiedDecryptedAndAnsweredEncrypted() throws Exception {
        // URL verification: a GET with echostr must get it back unchanged.
        assertThat(mvc.perform(get("/accept/es").param("echostr", "e42")).andReturn().getResponse().getContentAsString()).isEqualTo("e42");

        // subscribe gives listenServiceName WX-EVENT-SUBSCRIBE, the App's bean, and its text comes
        // back wrapped in an addressed reply.
        Map<String, String> welcome = MapXml.parseXml(push(event("event", "<Event><![CDATA[subscribe]]></Event>"), true));
        assertThat(welcome.get("Content")).isEqualTo("欢迎 oUser");
        assertThat(welcome.get("ToUserName")).isEqualTo("oUser");
        assertThat(welcome.get("FromUserName")).isEqualTo("gh_test");
        assertThat(welcome.get("MsgType")).isEqualTo("text");

        // A video push has no Event, so it maps to WX-MSG-VIDEO; with no handler of that name, the
        // module answers with a text naming the upper-cased type.
        String video = push(event("video", "<MediaId><![CDATA[m1]]></MediaId><MsgId>1</MsgId>"), true);
        assertThat(MapXml.parseXml(video).get("Content")).isEqualTo("暂不支持该[VIDEO]消息类型!");

        // The same push with a bad signature gets the plain SUCCESS instead of a handled,
        // encrypted reply.
        assertThat(push(event("event", "<Event><![CDATA[subscribe]]></Event>"), false)).isEqualTo("SUCCESS");
    }

    private JsonNode call(String path, Object... fields) throws Exception {
        // LinkedHashMap keeps the JSON fields in the order given.
        Map<String, Object> body = new java.util.LinkedHashMap<>();
        // fields alternates names and values: call(p, "sign", "oa", "code", c) posts
        // {"sign":"oa","code":c}. An odd count throws on the last name, and a name that isn't a
        // String fails the cast.
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        MockHttpServletRequestBuilder request = post(path).contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body));
        // Returns the parsed body whatever the HTTP status, so error answers are checked through
        // their errcode.
        return json.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    @Test
    void webOauthGivesTokensAndTheUser() throws Exception {
        // A fresh random code each run, since reusing a code gives the error checked below.
        String code = UUID.randomUUID().toString();
        JsonNode token = call("/access_token", "sign", "oa", "code", code);
        String openid = token.get("openid").asText();
        assertThat(openid).startsWith("o");
        // The exchange's openid and access_token feed the user info call, the same chain a real
        // OAuth flow follows.
        JsonNode user = call("/userinfo", "sign", "oa", "openid", openid, "access_token", token.get("access_token").asText());
        assertThat(user.get("openid").asText()).isEqualTo(openid);
        assertThat(user.get("nickname").asText()).isNotBlank();
        // Refresh must issue a different access token, and the check below uses the new one to
        // show that it is accepted.
        JsonNode refreshed = call("/refresh_token", "sign", "oa", "refresh_token", token.get("refresh_token").asText());
        assertThat(refreshed.get("access_token").asText()).isNotEqualTo(token.get("access_token").asText());
        assertThat(call("/auth_check", "sign", "oa", "openid", openid, "access_token", refreshed.get("access_token").asText())
                .get("errcode").asInt()).isZero();

        String next = UUID.randomUUID().toString();
        // userinfo_code runs the exchange and the user info call in one request and returns both
        // answers under accessTokenRes and userinfoRes.
        JsonNode both = call("/userinfo_code", "sign", "oa", "code", next);
        assertThat(both.at("/userinfoRes/openid").asText()).isEqualTo(both.at("/accessTokenRes/openid").asText());
        // Repeating the same code fails the exchange with errcode 40163, and userinfoRes comes
        // back null.
        JsonNode reused = call("/userinfo_code", "sign", "oa", "code", next);
        assertThat(reused.get("errcode").asInt()).isEqualTo(40163);
        assertThat(reused.get("userinfoRes").isNull()).isTrue();
        // An empty code is refused with errcode 40029.
        assertThat(call("/access_token", "sign", "oa", "code", "").get("errcode").asInt()).isEqualTo(40029);
    }

    // The keys let the tests tell which menu a read or match returned.
    private static Button.NewButton button(String name, String key) {
        Button.NewButton button = new Button.NewButton();
        button.setType("click");
        button.setName(name);
        button.setKey(key);
        return button;
    }

    @Test
    void menusAreCreatedReadMatchedAndDeleted() {
        // A parent button gets a name and sub buttons but no type or key.
        Button.NewButton more = new Button.NewButton();
        more.setName("更多");
        more.setSub_button(Collections.singletonList(button("帮助", "HELP")));
        assertThat(esaccountsClient.execute(new CreateMenuReq(Arrays.asList(button("今日", "TODAY"), more))).checkResult()).isTrue();

        GetAllMenuRes all = esaccountsClient.execute(new GetAllMenuReq());
        // Buttons come back in creation order.
        assertThat(all.getMenu().getButton()).extracting(Button.NewButton::getName).containsExactly("今日", "更多");
        QueryMenuRes current = esaccountsClient.execute(new QueryMenuReq());
        assertThat(current.getIs_menu_open()).isEqualTo(1);
        // The query nests sub buttons one level deeper, under getSub_button().getList(), so index
        // 1 is the 更多 parent and its first child is HELP.
        assertThat(current.getSelfmenu_info().getButton().get(1).getSub_button().getList().get(0).getKey()).isEqualTo("HELP");

        Matchrule men = new Matchrule();
        // A conditional menu for sex "1"; the try-match below expects oUser to match it.
        men.setSex("1");
        CreateConditionalMenuRes conditional = esaccountsClient.execute(
                new CreateConditionalMenuReq(Collections.singletonList(button("男士专区", "MEN")), men));
        assertThat(conditional.getMenuid()).isNotBlank();
        assertThat(esaccountsClient.execute(new GetAllMenuReq()).getConditionalmenu()).hasSize(1);
        // While the conditional menu exists, matching oUser serves its MEN button first.
        assertThat(esaccountsClient.execute(new TryMatchReq("oUser")).getMenu().getButton().get(0).getKey()).isEqualTo("MEN");

        assertThat(esaccountsClient.execute(new DeleteConditionalMenuReq(conditional.getMenuid())).checkResult()).isTrue();
        // Once it is deleted, matching falls back to the default menu, whose first key is TODAY.
        assertThat(esaccountsClient.execute(new TryMatchReq("oUser")).getMenu().getButton().get(0).getKey()).isEqualTo("TODAY");
        assertThat(esaccountsClient.execute(new DeleteMenusReq()).checkResult()).isTrue();
        // With all menus deleted, reading them gives errcode 46003.
        assertThat(esaccountsClient.execute(new GetAllMenuReq()).getErrcode()).isEqualTo(46003);
    }

    @Test
    void theAccessTokenIsKeptUntilItExpires() {
        // The first call fetches and stores a token; the second must return the stored one rather
        // than fetch again.
        WxAccessToken first = esaccountsClient.accesstoken();
        assertThat(first.getAccess_token()).isNotBlank();
        assertThat(esaccountsClient.accesstoken().getAccess_token()).isEqualTo(first.getAccess_token());

        // Backdating create_time by expires_in + 1 seconds puts the token one second past its
        // lifetime: with expires_in 7200 it appears created 7201 seconds ago.
        first.setCreate_time(new Date(System.currentTimeMillis() - (first.getExpires_in() + 1) * 1000L));
        // Saved under the sign and appid the client reads, so its next call sees the expired
        // token.
        accountCertUtilsService.saveAccesstoken(first, AccountsConstant.WX_MINI_ACCESS_TOKEN_SIGN, StubServers.WX_ES_APPID);
        WxAccessToken fetched = esaccountsClient.accesstoken();
        // An expired token makes the client fetch a new one, so the value changes.
        assertThat(fetched.getAccess_token()).isNotEqualTo(first.getAccess_token());
        // The new token must work against the API: the menu read must not fail with errcode 40001.
        assertThat(esaccountsClient.execute(new GetAllMenuReq()).getErrcode()).isNotEqualTo(40001);
    }
}
