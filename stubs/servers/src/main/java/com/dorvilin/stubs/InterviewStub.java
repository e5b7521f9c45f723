/*
 * Stand-in for the server-interview service (http://127.0.0.1:18083), not the real one:
 * POST /interview/send/msg answers true for a message with an account and content, false
 * otherwise; logs each.
 */
package com.dorvilin.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class InterviewStub {

    public static final int PORT = 18083;

    public static void start() throws Exception {
        HttpServer server = StubServers.http("127.0.0.1", PORT);
        if (server == null) {
            return;
        }
        server.createContext("/interview/send/msg", InterviewStub::sendMsg);
        server.start();
        StubServers.log("interview", "serving http://127.0.0.1:" + PORT + "/interview/send/msg");
    }

    private static void sendMsg(HttpExchange exchange) throws IOException {
        String body = StubServers.utf8(StubServers.body(exchange));
        boolean accepted;
        try {
            JsonNode message = StubServers.JSON.readTree(body);
            accepted = "POST".equals(exchange.getRequestMethod()) && message != null
                    && !message.path("account").asText("").trim().isEmpty()
                    && !message.path("content").asText("").trim().isEmpty();
        } catch (Exception e) {
            accepted = false;
        }
        StubServers.log("interview", (accepted ? "sent " : "refused ") + body);
        StubServers.reply(exchange, 200, "text/plain;charset=UTF-8", String.valueOf(accepted).getBytes(StandardCharsets.UTF_8));
    }
}
