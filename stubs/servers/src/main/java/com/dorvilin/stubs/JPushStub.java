/*
 * Stand-in for the JPush push API (api.jpush.cn, POST /v3/push), not the real service: checks
 * the Basic auth against the app key and master secret it is started with and the payload's
 * platform, audience and notification or message, answers sendno/msg_id, and logs each push.
 */
package com.dorvilin.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class JPushStub {

    private final String authorization;

    private final AtomicLong sequence = new AtomicLong();

    private JPushStub(String appKey, String masterSecret) {
        authorization = "Basic " + Base64.getEncoder().encodeToString((appKey + ":" + masterSecret).getBytes(StandardCharsets.UTF_8));
    }

    public static void start(String appKey, String masterSecret) throws Exception {
        HttpsServer server = StubServers.https("api.jpush.cn");
        if (server == null) {
            return;
        }
        JPushStub stub = new JPushStub(appKey, masterSecret);
        server.createContext("/v3/push", stub::push);
        server.start();
        StubServers.log("jpush", "serving https://api.jpush.cn/v3/push for app key " + appKey);
    }

    private void push(HttpExchange exchange) throws java.io.IOException {
        String body = StubServers.utf8(StubServers.body(exchange));
        if (!"POST".equals(exchange.getRequestMethod())) {
            error(exchange, 405, 1005, "Method not allowed", body);
            return;
        }
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            error(exchange, 401, 1004, "Authen failed", body);
            return;
        }
        JsonNode payload;
        try {
            payload = StubServers.JSON.readTree(body);
        } catch (Exception e) {
            error(exchange, 400, 1003, "Payload is not valid JSON", body);
            return;
        }
        // Only the presence of platform, audience and notification or message is checked here, and
        // their values are never looked at, whereas the JPush API also refuses a payload whose
        // platform or audience values it does not accept.
        if (payload == null || !payload.hasNonNull("platform") || !payload.hasNonNull("audience")
                || !(payload.hasNonNull("notification") || payload.hasNonNull("message"))) {
            error(exchange, 400, 1002, "Missing parameter: platform, audience and notification or message are required", body);
            return;
        }
        String sendno = payload.path("options").path("sendno").asText("0");
        // a fresh id per push: the time in seconds, then the push's sequence number
        long msgId = (System.currentTimeMillis() / 1000) * 100000 + sequence.incrementAndGet();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sendno", sendno);
        answer.put("msg_id", String.valueOf(msgId));
        StubServers.log("jpush", "push msg_id=" + msgId + " audience=" + payload.get("audience")
                + " notification=" + payload.path("notification").path("alert").asText(""));
        StubServers.replyJson(exchange, 200, answer);
    }

    private void error(HttpExchange exchange, int status, int code, String message, String body) throws java.io.IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("code", code);
        error.put("message", message);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        StubServers.log("jpush", "refused (" + code + " " + message + ")");
        StubServers.replyJson(exchange, status, answer);
    }
}
