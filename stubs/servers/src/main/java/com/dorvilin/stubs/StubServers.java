/*
 * Stand-in launcher, not a product: starts every stand-in for the outside servers that the
 * modules call, each on a loopback address (stubs/hosts maps the fixed host names there), with
 * TLS from the stubs keystore. Also used by the module tests.
 */
package com.dorvilin.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    /** The JPush app key and master secret the JPush stand-in accepts. */
    public static final String JPUSH_APP_KEY = "dependappkey000000000001";
    public static final String JPUSH_MASTER_SECRET = "dependsecret000000000001";

    /** The WeChat apps (appid, secret) the WeChat stand-in knows. */
    public static final String WX_ES_APPID = "wxdependes0000001";
    public static final String WX_ES_SECRET = "dependessecret00000000000000001";
    public static final String WX_OA_APPID = "wxdependoa0000001";
    public static final String WX_OA_SECRET = "dependoasecret00000000000000001";

    static final ObjectMapper JSON = new ObjectMapper();

    private static boolean started;

    public static void main(String[] args) throws Exception {
        startAll();
        log("stubs", "all stand-ins started");
    }

    /** Starts every stand-in once per JVM; one already serving its address is left to serve. */
    public static synchronized void startAll() throws Exception {
        if (started) {
            return;
        }
        JPushStub.start(JPUSH_APP_KEY, JPUSH_MASTER_SECRET);
        SmtpStub.start();
        SmsStub.start();
        InterviewStub.start();
        OssStub.start();
        Map<String, String> weixinApps = new LinkedHashMap<>();
        weixinApps.put(WX_ES_APPID, WX_ES_SECRET);
        weixinApps.put(WX_OA_APPID, WX_OA_SECRET);
        WeixinStub.start(weixinApps);
        started = true;
    }

    /** An HTTPS server on the address that stubs/hosts gives the host, port 443; null when taken. */
    static HttpsServer https(String host) throws Exception {
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), 443), 0);
        } catch (BindException e) {
            log(host, "address taken, left to the stand-in already serving it");
            return null;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        return server;
    }

    /** A plain HTTP server on the host's address and the port; null when taken. */
    static HttpServer http(String host, int port) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
        } catch (BindException e) {
            log(host + ":" + port, "address taken, left to the stand-in already serving it");
            return null;
        }
    }

    /** TLS with the stubs keystore, the same file that clients are given as their trust store. */
    static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/stubs.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void replyJson(HttpExchange exchange, int status, Object answer) throws IOException {
        reply(exchange, status, "application/json;charset=UTF-8", JSON.writeValueAsBytes(answer));
    }

    static void log(String stub, String line) {
        System.out.println(LocalDateTime.now() + " [" + stub + "] " + line);
    }

    static String utf8(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
