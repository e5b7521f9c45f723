/*
 * Stand-in for Aliyun's SMS API (dysmsapi.aliyuncs.com, action SendSms), not the real service:
 * answers OK with a BizId when phone numbers, sign and template are present, an error code
 * otherwise; logs each message.
 */
package com.dorvilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class SmsStub {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public static void start() throws Exception {
        HttpServer server = StubServers.http("dysmsapi.aliyuncs.com", 80);
        if (server == null) {
            return;
        }
        server.createContext("/", SmsStub::handle);
        server.start();
        StubServers.log("sms", "serving http://dysmsapi.aliyuncs.com SendSms");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServers.query(exchange.getRequestURI().getRawQuery());
        params.putAll(StubServers.query(StubServers.utf8(StubServers.body(exchange))));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("RequestId", UUID.randomUUID().toString().toUpperCase());
        // Only Action and the three message fields are checked: AccessKeyId and Signature are
        // ignored. The Aliyun service rejects any request whose signature is missing or wrong.
        String missing = !"SendSms".equals(params.get("Action")) ? "InvalidAction.NotFound"
                : blank(params.get("PhoneNumbers")) ? "MissingPhoneNumbers"
                : blank(params.get("SignName")) ? "MissingSignName"
                : blank(params.get("TemplateCode")) ? "MissingTemplateCode" : null;
        if (missing != null) {
            answer.put("Code", missing);
            answer.put("Message", missing.startsWith("Missing") ? missing.substring(7) + " is mandatory for this action." : "Specified api is not found.");
            StubServers.log("sms", "refused (" + missing + ")");
            StubServers.replyJson(exchange, missing.startsWith("Missing") ? 400 : 404, answer);
            return;
        }
        // No SMS goes to any phone. The request is only logged and answered with a made-up BizId,
        // whereas the Aliyun service delivers the message.
        String bizId = SEQUENCE.incrementAndGet() + "^" + Math.abs(params.get("PhoneNumbers").hashCode());
        answer.put("Code", "OK");
        answer.put("Message", "OK");
        answer.put("BizId", bizId);
        StubServers.log("sms", "to " + params.get("PhoneNumbers") + " sign=" + params.get("SignName") + " template="
                + params.get("TemplateCode") + " param=" + params.get("TemplateParam") + " bizId=" + bizId);
        StubServers.replyJson(exchange, 200, answer);
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
