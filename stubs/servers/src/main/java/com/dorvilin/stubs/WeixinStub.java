/*
 * Stand-in for the WeChat API (api.weixin.qq.com), not the real service: the access token, the
 * web OAuth calls and the custom menu calls that the wxaccount client makes. It knows the apps it
 * is started with, remembers the tokens it issued and keeps menus per app in memory; bad input is
 * answered with WeChat's errcode/errmsg.
 */
package com.dorvilin.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WeixinStub {

    /** What every user of the stand-in looks like to menu matching and to /sns/userinfo. */
    private static final Map<String, String> PROFILE = new LinkedHashMap<>();

    static {
        PROFILE.put("sex", "1");
        PROFILE.put("country", "中国");
        PROFILE.put("province", "广东");
        PROFILE.put("city", "广州");
        PROFILE.put("language", "zh_CN");
        PROFILE.put("client_platform_type", "2");
    }

    private final Map<String, String> secrets;
    private final Map<String, String> appTokens = new ConcurrentHashMap<>();
    /** web access token -> {appid, openid} */
    private final Map<String, String[]> webTokens = new ConcurrentHashMap<>();
    /** refresh token -> {appid, openid} */
    private final Map<String, String[]> refreshTokens = new ConcurrentHashMap<>();
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final Map<String, ObjectNode> menus = new ConcurrentHashMap<>();
    private final Map<String, ArrayNode> conditionalMenus = new ConcurrentHashMap<>();
    private final AtomicLong menuIds = new AtomicLong(400000000);

    private WeixinStub(Map<String, String> secrets) {
        this.secrets = secrets;
    }

    /** Serves the apps given as appid -> secret. */
    public static void start(Map<String, String> secrets) throws Exception {
        HttpsServer server = StubServers.https("api.weixin.qq.com");
        if (server == null) {
            return;
        }
        WeixinStub stub = new WeixinStub(secrets);
        server.createContext("/", stub::handle);
        server.start();
        StubServers.log("weixin", "serving https://api.weixin.qq.com for " + secrets.keySet());
    }

    private static class WxError extends Exception {
        final int code;

        WxError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServers.query(exchange.getRequestURI().getRawQuery());
        String body = StubServers.utf8(StubServers.body(exchange));
        ObjectNode answer;
        try {
            answer = answer(path, query, body.isEmpty() ? null : StubServers.JSON.readTree(body));
            StubServers.log("weixin", path + " ok");
        } catch (WxError e) {
            answer = error(e.code, e.getMessage());
            StubServers.log("weixin", path + " -> " + e.code + " " + e.getMessage());
        } catch (IOException e) {
            answer = error(47001, "data format error");
        }
        StubServers.replyJson(exchange, 200, answer);
    }

    private ObjectNode answer(String path, Map<String, String> query, JsonNode body) throws WxError {
        switch (path) {
            case "/cgi-bin/token":
                return token(query);
            case "/sns/oauth2/access_token":
                return webToken(query);
            case "/sns/oauth2/refresh_token":
                return refresh(query);
            case "/sns/userinfo":
                return userinfo(query);
            case "/sns/auth":
                web(query);
                return error(0, "ok");
            default:
                return menu(path, appOf(query.get("access_token")), body);
        }
    }

    private ObjectNode token(Map<String, String> query) throws WxError {
        String appid = app(query);
        if (!query.getOrDefault("secret", "").equals(secrets.get(appid))) {
            throw new WxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!"client_credential".equals(query.get("grant_type"))) {
            throw new WxError(40002, "invalid grant_type");
        }
        String token = "ACCESS_" + UUID.randomUUID().toString().replace("-", "");
        // Issued tokens are never removed from appTokens. Every token therefore stays valid for as
        // long as the process runs, and getting a new token does not retire the older one. In
        // WeChat an access token lapses after expires_in, and a fresh one retires the previous.
        appTokens.put(token, appid);
        ObjectNode answer = StubServers.JSON.createObjectNode();
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        return answer;
    }

    private String app(Map<String, String> query) throws WxError {
        String appid = query.get("appid");
        if (appid == null || !secrets.containsKey(appid)) {
            throw new WxError(40013, "invalid appid");
        }
        return appid;
    }

    private String appOf(String accessToken) throws WxError {
        String appid = accessToken == null ? null : appTokens.get(accessToken);
        if (appid == null) {
            throw new WxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        return appid;
    }

    /** A code is good once; its openid is the same for the app and code each time. */
    private ObjectNode webToken(Map<String, String> query) throws WxError {
        String appid = app(query);
        if (!query.getOrDefault("secret", "").equals(secrets.get(appid))) {
            throw new WxError(40125, "invalid appsecret");
        }
        String code = query.get("code");
        if (code == null || code.trim().isEmpty()) {
            throw new WxError(40029, "invalid code");
        }
        // Any non-blank code is accepted once and never lapses. WeChat accepts only a code it
        // issued through its authorize page, and only for a short time.
        if (!usedCodes.add(appid + ":" + code)) {
            throw new WxError(40163, "code been used");
        }
        // The openid is derived from the app and the code, so two different codes for the same app
        // give two different openids. In WeChat the openid belongs to the user and stays the same
        // within an app.
        return issue(appid, "o" + digest(appid + ":" + code).substring(0, 27));
    }

    private ObjectNode issue(String appid, String openid) {
        String token = "WEB_" + UUID.randomUUID().toString().replace("-", "");
        String refresh = "REFRESH_" + UUID.randomUUID().toString().replace("-", "");
        webTokens.put(token, new String[]{appid, openid});
        refreshTokens.put(refresh, new String[]{appid, openid});
        ObjectNode answer = StubServers.JSON.createObjectNode();
        answer.put("access_token", token);
        answer.put("expires_in", 7200);
        answer.put("refresh_token", refresh);
        answer.put("openid", openid);
        answer.put("scope", "snsapi_userinfo");
        return answer;
    }

    private ObjectNode refresh(Map<String, String> query) throws WxError {
        String appid = app(query);
        String[] owner = refreshTokens.get(query.getOrDefault("refresh_token", ""));
        if (owner == null || !owner[0].equals(appid)) {
            throw new WxError(40030, "invalid refresh_token");
        }
        return issue(appid, owner[1]);
    }

    private String web(Map<String, String> query) throws WxError {
        String[] owner = webTokens.get(query.getOrDefault("access_token", ""));
        if (owner == null) {
            throw new WxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!owner[1].equals(query.get("openid"))) {
            throw new WxError(40003, "invalid openid");
        }
        return owner[1];
    }

    private ObjectNode userinfo(Map<String, String> query) throws WxError {
        String openid = web(query);
        ObjectNode answer = StubServers.JSON.createObjectNode();
        answer.put("openid", openid);
        // Every openid gets the same fixed PROFILE plus a made-up nickname, avatar and unionid,
        // and any lang parameter is ignored. WeChat answers with the user's own data, and gives a
        // unionid only when the app is bound to an open platform account.
        answer.put("nickname", "用户" + openid.substring(openid.length() - 6));
        answer.put("sex", Integer.parseInt(PROFILE.get("sex")));
        answer.put("province", PROFILE.get("province"));
        answer.put("city", PROFILE.get("city"));
        answer.put("country", PROFILE.get("country"));
        answer.put("headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + openid + "/132");
        answer.putArray("privilege");
        answer.put("unionid", "u" + digest(openid).substring(0, 27));
        return answer;
    }

    private ObjectNode menu(String path, String appid, JsonNode body) throws WxError {
        ObjectNode menu = menus.get(appid);
        ArrayNode conditionals = conditionalMenus.computeIfAbsent(appid, a -> StubServers.JSON.createArrayNode());
        ObjectNode answer = StubServers.JSON.createObjectNode();
        switch (path) {
            case "/cgi-bin/menu/create":
                menus.put(appid, buttons(body, null));
                return error(0, "ok");
            case "/cgi-bin/menu/get":
                if (menu == null) {
                    throw new WxError(46003, "menu no exist");
                }
                answer.set("menu", menu);
                if (conditionals.size() > 0) {
                    answer.set("conditionalmenu", conditionals);
                }
                return answer;
            case "/cgi-bin/menu/delete":
                menus.remove(appid);
                conditionals.removeAll();
                return error(0, "ok");
            case "/cgi-bin/menu/addconditional":
                if (menu == null) {
                    throw new WxError(65303, "there is no selfmenu, please create selfmenu first");
                }
                JsonNode matchrule = body == null ? null : body.get("matchrule");
                if (matchrule == null || !matchrule.fields().hasNext()) {
                    throw new WxError(65304, "match rule empty");
                }
                ObjectNode conditional = buttons(body, matchrule);
                conditionals.add(conditional);
                answer.put("menuid", conditional.get("menuid").asText());
                return answer;
            case "/cgi-bin/menu/delconditional":
                String menuid = body == null ? "" : body.path("menuid").asText();
                for (Iterator<JsonNode> it = conditionals.elements(); it.hasNext(); ) {
                    if (it.next().get("menuid").asText().equals(menuid)) {
                        it.remove();
                        return error(0, "ok");
                    }
                }
                throw new WxError(65301, "no such menuid");
            case "/cgi-bin/menu/trymatch":
                if (body == null || body.path("user_id").asText().isEmpty()) {
                    throw new WxError(40003, "invalid openid");
                }
                if (menu == null) {
                    throw new WxError(46003, "menu no exist");
                }
                answer.putObject("menu").set("button", match(menu, conditionals));
                return answer;
            case "/cgi-bin/get_current_selfmenu_info":
                answer.put("is_menu_open", menu == null ? 0 : 1);
                if (menu != null) {
                    answer.putObject("selfmenu_info").set("button", selfmenu(menu.get("button")));
                }
                return answer;
            default:
                throw new WxError(40066, "invalid url");
        }
    }

    /** The buttons of a create call (1 to 3, each with a name and 0 to 5 sub buttons), with a new menuid. */
    private ObjectNode buttons(JsonNode body, JsonNode matchrule) throws WxError {
        JsonNode buttons = body == null ? null : body.get("button");
        if (buttons == null || !buttons.isArray() || buttons.size() < 1 || buttons.size() > 3) {
            throw new WxError(40016, "invalid button size");
        }
        for (JsonNode button : buttons) {
            // Only a non-empty name is required here. The type, key and url that WeChat requires
            // of a button are not checked.
            if (button.path("name").asText().isEmpty()) {
                throw new WxError(40017, "invalid button type");
            }
            if (button.path("sub_button").size() > 5) {
                throw new WxError(40023, "invalid sub button size");
            }
        }
        ObjectNode menu = StubServers.JSON.createObjectNode();
        menu.set("button", buttons);
        if (matchrule != null) {
            menu.set("matchrule", matchrule);
        }
        menu.put("menuid", String.valueOf(menuIds.incrementAndGet()));
        return menu;
    }

    /** The buttons of the newest conditional menu whose rule the user profile meets, else the default's. */
    private static JsonNode match(ObjectNode menu, ArrayNode conditionals) {
        JsonNode matched = menu.get("button");
        for (JsonNode conditional : conditionals) {
            boolean meets = true;
            for (Iterator<Map.Entry<String, JsonNode>> it = conditional.get("matchrule").fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> rule = it.next();
                // Each rule field is compared with the one fixed PROFILE, so trymatch gives the
                // same buttons whatever user_id is sent. A rule on tag_id, or on any other key
                // missing from PROFILE, with a non-empty value never matches.
                String value = rule.getValue().asText();
                meets &= value.isEmpty() || value.equals(PROFILE.get(rule.getKey()));
            }
            if (meets) {
                matched = conditional.get("button");
            }
        }
        return matched;
    }

    /** The buttons as get_current_selfmenu_info shows them: sub buttons under sub_button.list. */
    private static ArrayNode selfmenu(JsonNode buttons) {
        ArrayNode shown = StubServers.JSON.createArrayNode();
        for (JsonNode button : buttons) {
            ObjectNode copy = button.deepCopy();
            if (button.has("sub_button")) {
                copy.putObject("sub_button").set("list", selfmenu(button.get("sub_button")));
            }
            shown.add(copy);
        }
        return shown;
    }

    private static ObjectNode error(int code, String message) {
        ObjectNode answer = StubServers.JSON.createObjectNode();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        return answer;
    }

    private static String digest(String text) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))).replace("-", "A").replace("_", "B");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
