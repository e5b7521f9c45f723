/*
 * Stand-in for Aliyun OSS (the OSSConfig endpoint, http://127.0.0.1:18082), not the real service:
 * buckets and objects in memory, path-style requests as the SDK sends them to an IP endpoint, and
 * only the calls the oss clients make; OSS's error XML where the real service gives one.
 */
package com.dorvilin.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class OssStub {

    public static final int PORT = 18082;

    /** How long an Archive object's restore takes here. */
    static final long RESTORE_MILLIS = 2000;

    private static final String OWNER = "<Owner><ID>depend</ID><DisplayName>depend</DisplayName></Owner>";

    static class Bucket {
        String name;
        String storageClass = "Standard";
        String acl = "private";
        Date created = new Date();
        String tagging;
        String lifecycle;
        final Map<String, StoredObject> objects = new ConcurrentSkipListMap<>();
    }

    static class StoredObject {
        byte[] data;
        String contentType;
        String storageClass;
        String acl = "default";
        Date modified = new Date();
        Long restoreRequested;

        String etag() throws Exception {
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.append('"').toString();
        }

        boolean restoring() {
            return restoreRequested != null && System.currentTimeMillis() - restoreRequested < RESTORE_MILLIS;
        }
    }

    static class OssError extends Exception {
        final int status;
        final String code;

        OssError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Map<String, Bucket> buckets = new ConcurrentSkipListMap<>();

    public static void start() throws Exception {
        HttpServer server = StubServers.http("127.0.0.1", PORT);
        if (server == null) {
            return;
        }
        OssStub stub = new OssStub();
        server.createContext("/", stub::handle);
        server.start();
        StubServers.log("oss", "serving http://127.0.0.1:" + PORT);
    }

    /**
     * No signature, Authorization header or access key is checked on any request here, so every
     * request is served, whereas OSS refuses an unsigned or wrongly signed request to a private
     * bucket or object with 403.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubServers.query(exchange.getRequestURI().getRawQuery());
        byte[] body = StubServers.body(exchange);
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        try {
            String[] parts = path.substring(1).split("/", 2);
            if (parts[0].isEmpty()) {
                xml(exchange, 200, listBuckets(query));
            } else if (parts.length == 1 || parts[1].isEmpty()) {
                bucket(exchange, method, parts[0], query, body);
            } else {
                object(exchange, method, bucket(parts[0]), parts[1], query, body);
            }
            StubServers.log("oss", method + " " + path + " " + query.keySet());
        } catch (OssError e) {
            StubServers.log("oss", method + " " + path + " " + query.keySet() + " -> " + e.code);
            String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + e.code + "</Code><Message>"
                    + esc(e.getMessage()) + "</Message><RequestId>" + exchange.getResponseHeaders().getFirst("x-oss-request-id")
                    + "</RequestId><HostId>127.0.0.1</HostId></Error>";
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("x-oss-err", Base64.getEncoder().encodeToString(error.getBytes(StandardCharsets.UTF_8)));
                StubServers.reply(exchange, e.status, null, new byte[0]);
            } else {
                xml(exchange, e.status, error);
            }
        } catch (Exception e) {
            StubServers.log("oss", method + " " + path + " failed: " + e);
            xml(exchange, 500, "<Error><Code>InternalError</Code><Message>" + esc(String.valueOf(e.getMessage())) + "</Message></Error>");
        }
    }

    private Bucket bucket(String name) throws OssError {
        Bucket bucket = buckets.get(name);
        if (bucket == null) {
            throw new OssError(404, "NoSuchBucket", "The specified bucket does not exist.");
        }
        return bucket;
    }

    private String listBuckets(Map<String, String> query) {
        String prefix = query.getOrDefault("prefix", "");
        String marker = query.getOrDefault("marker", "");
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "100"));
        StringBuilder xml = new StringBuilder("<ListAllMyBucketsResult>").append(OWNER).append("<Buckets>");
        String last = null;
        boolean truncated = false;
        int count = 0;
        for (Bucket bucket : buckets.values()) {
            if (!bucket.name.startsWith(prefix) || bucket.name.compareTo(marker) <= 0) {
                continue;
            }
            if (count++ == maxKeys) {
                truncated = true;
                break;
            }
            last = bucket.name;
            // Location and Region are fixed at cn-hangzhou for every bucket here, whatever
            // endpoint created it, while OSS lists each bucket's own region.
            xml.append("<Bucket><CreationDate>").append(iso(bucket.created)).append("</CreationDate><Location>oss-cn-hangzhou</Location><Name>")
                    .append(bucket.name).append("</Name><Region>cn-hangzhou</Region><StorageClass>").append(bucket.storageClass)
                    .append("</StorageClass></Bucket>");
        }
        xml.append("</Buckets><Prefix>").append(esc(prefix)).append("</Prefix><Marker>").append(esc(marker))
                .append("</Marker><MaxKeys>").append(maxKeys).append("</MaxKeys><IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(last).append("</NextMarker>");
        }
        return xml.append("</ListAllMyBucketsResult>").toString();
    }

    private void bucket(HttpExchange exchange, String method, String name, Map<String, String> query, byte[] body) throws Exception {
        if ("PUT".equals(method) && query.isEmpty()) {
            if (buckets.containsKey(name)) {
                throw new OssError(409, "BucketAlreadyExists", "The requested bucket name is not available.");
            }
            Bucket bucket = new Bucket();
            bucket.name = name;
            if (body.length > 0) {
                String storageClass = text(parse(body), "StorageClass");
                bucket.storageClass = storageClass == null ? bucket.storageClass : storageClass;
            }
            String acl = exchange.getRequestHeaders().getFirst("x-oss-acl");
            bucket.acl = acl == null ? bucket.acl : acl;
            buckets.put(name, bucket);
            StubServers.reply(exchange, 200, null, new byte[0]);
            return;
        }
        Bucket bucket = bucket(name);
        String key = method + " " + String.join(",", query.keySet());
        if ("GET acl".equals(key)) {
            xml(exchange, 200, "<AccessControlPolicy>" + OWNER + "<AccessControlList><Grant>" + bucket.acl + "</Grant></AccessControlList></AccessControlPolicy>");
        } else if ("PUT acl".equals(key)) {
            bucket.acl = exchange.getRequestHeaders().getFirst("x-oss-acl");
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("GET bucketInfo".equals(key)) {
            // The endpoints, location and LRS redundancy are fixed values here and do not come
            // from the bucket's own settings as they do in OSS, so a DataRedundancyType sent at
            // creation is never reflected.
            xml(exchange, 200, "<BucketInfo><Bucket><CreationDate>" + iso(bucket.created) + "</CreationDate>"
                    + "<ExtranetEndpoint>127.0.0.1:" + PORT + "</ExtranetEndpoint><IntranetEndpoint>127.0.0.1:" + PORT + "</IntranetEndpoint>"
                    + "<Location>oss-cn-hangzhou</Location><StorageClass>" + bucket.storageClass + "</StorageClass><Name>" + bucket.name
                    + "</Name>" + OWNER + "<AccessControlList><Grant>" + bucket.acl + "</Grant></AccessControlList>"
                    + "<DataRedundancyType>LRS</DataRedundancyType></Bucket></BucketInfo>");
        } else if ("DELETE ".equals(key)) {
            if (!bucket.objects.isEmpty()) {
                throw new OssError(409, "BucketNotEmpty", "The bucket you tried to delete is not empty.");
            }
            buckets.remove(name);
            StubServers.reply(exchange, 204, null, new byte[0]);
        } else if ("PUT tagging".equals(key)) {
            bucket.tagging = StubServers.utf8(body);
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("GET tagging".equals(key)) {
            xml(exchange, 200, bucket.tagging == null ? "<Tagging><TagSet></TagSet></Tagging>" : bucket.tagging);
        } else if ("DELETE tagging".equals(key)) {
            bucket.tagging = null;
            StubServers.reply(exchange, 204, null, new byte[0]);
        } else if ("PUT lifecycle".equals(key)) {
            // The lifecycle XML is kept exactly as sent, with no check of its rules, and no rule
            // is ever applied to the objects here, whereas OSS checks the rules and expires or
            // transitions objects by them.
            bucket.lifecycle = StubServers.utf8(body);
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("GET lifecycle".equals(key)) {
            if (bucket.lifecycle == null) {
                throw new OssError(404, "NoSuchLifecycle", "No Row found in Lifecycle Table.");
            }
            xml(exchange, 200, bucket.lifecycle);
        } else if ("DELETE lifecycle".equals(key)) {
            bucket.lifecycle = null;
            StubServers.reply(exchange, 204, null, new byte[0]);
        } else if ("POST delete".equals(key) || "POST delete,encoding-type".equals(key)) {
            xml(exchange, 200, deleteObjects(bucket, parse(body), "url".equals(query.get("encoding-type"))));
        } else if ("GET".equals(method)) {
            xml(exchange, 200, listObjects(bucket, query));
        } else {
            throw new OssError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /**
     * The delimiter parameter is ignored here, so every key under the prefix is listed and no
     * CommonPrefixes are given, whereas OSS groups keys at the delimiter.
     */
    private String listObjects(Bucket bucket, Map<String, String> query) {
        String prefix = query.getOrDefault("prefix", "");
        String marker = query.getOrDefault("marker", "");
        int maxKeys = Integer.parseInt(query.getOrDefault("max-keys", "100"));
        boolean url = "url".equals(query.get("encoding-type"));
        StringBuilder contents = new StringBuilder();
        String last = null;
        boolean truncated = false;
        int count = 0;
        for (Map.Entry<String, StoredObject> entry : bucket.objects.entrySet()) {
            if (!entry.getKey().startsWith(prefix) || entry.getKey().compareTo(marker) <= 0) {
                continue;
            }
            if (count++ == maxKeys) {
                truncated = true;
                break;
            }
            last = entry.getKey();
            StoredObject object = entry.getValue();
            contents.append("<Contents><Key>").append(key(last, url)).append("</Key><LastModified>").append(iso(object.modified))
                    .append("</LastModified><ETag>").append(esc(etag(object))).append("</ETag><Type>Normal</Type><Size>")
                    .append(object.data.length).append("</Size><StorageClass>").append(object.storageClass)
                    .append("</StorageClass>").append(OWNER).append("</Contents>");
        }
        StringBuilder xml = new StringBuilder("<ListBucketResult><Name>").append(bucket.name).append("</Name><Prefix>")
                .append(key(prefix, url)).append("</Prefix><Marker>").append(key(marker, url)).append("</Marker><MaxKeys>")
                .append(maxKeys).append("</MaxKeys><Delimiter></Delimiter>");
        if (url) {
            xml.append("<EncodingType>url</EncodingType>");
        }
        xml.append("<IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(key(last, url)).append("</NextMarker>");
        }
        return xml.append(contents).append("</ListBucketResult>").toString();
    }

    private String deleteObjects(Bucket bucket, Document request, boolean url) throws Exception {
        boolean quiet = "true".equals(text(request, "Quiet"));
        StringBuilder xml = new StringBuilder("<DeleteResult>");
        if (url) {
            xml.append("<EncodingType>url</EncodingType>");
        }
        NodeList keys = request.getElementsByTagName("Key");
        for (int i = 0; i < keys.getLength(); i++) {
            String key = keys.item(i).getTextContent();
            bucket.objects.remove(key);
            if (!quiet) {
                xml.append("<Deleted><Key>").append(key(key, url)).append("</Key></Deleted>");
            }
        }
        return xml.append("</DeleteResult>").toString();
    }

    private void object(HttpExchange exchange, String method, Bucket bucket, String name, Map<String, String> query, byte[] body) throws Exception {
        StoredObject object = bucket.objects.get(name);
        String copySource = exchange.getRequestHeaders().getFirst("x-oss-copy-source");
        String storageClass = exchange.getRequestHeaders().getFirst("x-oss-storage-class");
        // Only the body, Content-Type and storage class of an upload are kept here, and
        // x-oss-meta-* user metadata and other content headers are dropped, so HEAD and GET never
        // return them, whereas OSS stores and returns them.
        if ("PUT".equals(method) && query.isEmpty()) {
            StoredObject stored = new StoredObject();
            if (copySource != null) {
                String[] source = URLDecoder.decode(copySource, "UTF-8").substring(1).split("/", 2);
                StoredObject from = found(bucket(source[0]).objects.get(source[1]));
                stored.data = from.data;
                stored.contentType = from.contentType;
                stored.acl = from.acl;
                stored.storageClass = storageClass == null ? from.storageClass : storageClass;
            } else {
                stored.data = body;
                stored.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                stored.storageClass = storageClass == null ? bucket.storageClass : storageClass;
            }
            bucket.objects.put(name, stored);
            exchange.getResponseHeaders().set("ETag", stored.etag());
            if (copySource != null) {
                xml(exchange, 200, "<CopyObjectResult><ETag>" + esc(stored.etag()) + "</ETag><LastModified>" + iso(stored.modified) + "</LastModified></CopyObjectResult>");
            } else {
                StubServers.reply(exchange, 200, null, new byte[0]);
            }
            return;
        }
        object = found(object);
        String key = method + " " + String.join(",", query.keySet());
        if ("PUT acl".equals(key)) {
            object.acl = exchange.getRequestHeaders().getFirst("x-oss-object-acl");
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("GET acl".equals(key)) {
            xml(exchange, 200, "<AccessControlPolicy>" + OWNER + "<AccessControlList><Grant>" + object.acl + "</Grant></AccessControlList></AccessControlPolicy>");
        } else if ("HEAD objectMeta".equals(key)) {
            headers(exchange, object);
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("HEAD".equals(method)) {
            headers(exchange, object);
            if (object.restoreRequested != null) {
                exchange.getResponseHeaders().set("x-oss-restore", object.restoring() ? "ongoing-request=\"true\""
                        : "ongoing-request=\"false\", expiry-date=\"" + rfc(new Date(object.restoreRequested + 24L * 3600 * 1000)) + "\"");
            }
            StubServers.reply(exchange, 200, null, new byte[0]);
        } else if ("POST restore".equals(key)) {
            if (!"Archive".equals(object.storageClass)) {
                throw new OssError(400, "OperationNotSupported", "The operation is not supported for this resource.");
            }
            if (object.restoring()) {
                throw new OssError(409, "RestoreAlreadyInProgress", "The restore operation is in progress.");
            }
            // The RestoreRequest body is ignored here, so its Days has no effect and HEAD always
            // reports the expiry as one day after the request, whereas OSS takes the number of
            // days from the request.
            object.restoreRequested = System.currentTimeMillis();
            StubServers.reply(exchange, 202, null, new byte[0]);
        } else if ("POST x-oss-process".equals(key)) {
            StubServers.replyJson(exchange, 200, process(bucket, object, StubServers.utf8(body)));
        } else if ("GET".equals(method)) {
            String expires = query.get("Expires");
            if (expires != null && Long.parseLong(expires) * 1000 < System.currentTimeMillis()) {
                throw new OssError(403, "AccessDenied", "Request has expired.");
            }
            // Once restored, an Archive object stays readable here for good, even past the
            // expiry-date that HEAD reports, whereas OSS returns it to the frozen state when the
            // restored copy expires.
            if ("Archive".equals(object.storageClass) && (object.restoreRequested == null || object.restoring())) {
                throw new OssError(403, "InvalidObjectState", "The operation is not valid for the object's state");
            }
            headers(exchange, object);
            // A Range header is ignored here and the whole object is always sent with 200, whereas
            // OSS answers a valid range with 206 and only those bytes.
            StubServers.reply(exchange, 200, object.contentType == null ? "application/octet-stream" : object.contentType, object.data);
        } else {
            throw new OssError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** image/resize (w_, h_, m_lfit or m_fixed) then sys/saveas (o_ and b_ in Base64): the resized copy is stored. */
    private Map<String, Object> process(Bucket bucket, StoredObject source, String body) throws Exception {
        // the SDK sends the body as it is, not URL-encoded: a "+" of the Base64 names stays "+"
        String process = body.replaceFirst("^x-oss-process=", "");
        Matcher resize = Pattern.compile("image/resize((?:,[a-z]_\\w+)*)").matcher(process);
        Matcher saveas = Pattern.compile("sys/saveas((?:,[a-z]_[\\w=+/-]+)*)").matcher(process);
        if (!resize.find() || !saveas.find()) {
            throw new OssError(400, "InvalidArgument", "Only image/resize with sys/saveas is supported here: " + process);
        }
        Map<String, String> resizeArgs = args(resize.group(1));
        Map<String, String> saveArgs = args(saveas.group(1));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(source.data));
        if (image == null || !saveArgs.containsKey("o")) {
            throw new OssError(400, "InvalidArgument", image == null ? "The source is not an image." : "sys/saveas needs o_");
        }
        int width = resizeArgs.containsKey("w") ? Integer.parseInt(resizeArgs.get("w")) : 0;
        int height = resizeArgs.containsKey("h") ? Integer.parseInt(resizeArgs.get("h")) : 0;
        if (width == 0 && height == 0) {
            throw new OssError(400, "InvalidArgument", "image/resize needs w_ or h_");
        }
        String mode = resizeArgs.getOrDefault("m", "lfit");
        if (!"lfit".equals(mode) && !"fixed".equals(mode)) {
            throw new OssError(400, "InvalidArgument", "Only m_lfit and m_fixed are supported here: " + mode);
        }
        if ("lfit".equals(mode) && width > 0 && height > 0) {
            // lfit keeps the ratio inside the w x h box
            double scale = Math.min((double) width / image.getWidth(), (double) height / image.getHeight());
            width = (int) Math.round(image.getWidth() * scale);
            height = (int) Math.round(image.getHeight() * scale);
        }
        width = width == 0 ? image.getWidth() * height / image.getHeight() : width;
        height = height == 0 ? image.getHeight() * width / image.getWidth() : height;
        BufferedImage resized = new BufferedImage(width, height, image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType());
        Graphics2D graphics = resized.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is JPEG only when the stored Content-Type mentions jpeg, and PNG for any
        // other source such as a GIF, whereas OSS keeps the source image's format unless a format
        // is asked for.
        String format = source.contentType != null && source.contentType.contains("jpeg") ? "jpg" : "png";
        ImageIO.write(resized, format, out);
        String targetName = base64(saveArgs.get("o"));
        Bucket target = saveArgs.containsKey("b") ? bucket(base64(saveArgs.get("b"))) : bucket;
        StoredObject stored = new StoredObject();
        stored.data = out.toByteArray();
        stored.contentType = "image/" + (format.equals("jpg") ? "jpeg" : "png");
        stored.storageClass = target.storageClass;
        target.objects.put(targetName, stored);
        Map<String, Object> answer = new TreeMap<>();
        answer.put("bucket", target.name);
        answer.put("fileSize", stored.data.length);
        answer.put("object", targetName);
        answer.put("status", "OK");
        return answer;
    }

    private static Map<String, String> args(String list) {
        Map<String, String> args = new TreeMap<>();
        for (String arg : list.split(",")) {
            if (arg.length() > 2) {
                args.put(arg.substring(0, 1), arg.substring(2));
            }
        }
        return args;
    }

    private static String base64(String value) {
        return new String(Base64.getDecoder().decode(value.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
    }

    private static StoredObject found(StoredObject object) throws OssError {
        if (object == null) {
            throw new OssError(404, "NoSuchKey", "The specified key does not exist.");
        }
        return object;
    }

    private static void headers(HttpExchange exchange, StoredObject object) throws Exception {
        exchange.getResponseHeaders().set("ETag", object.etag());
        exchange.getResponseHeaders().set("Last-Modified", rfc(object.modified));
        exchange.getResponseHeaders().set("x-oss-object-type", "Normal");
        exchange.getResponseHeaders().set("x-oss-storage-class", object.storageClass);
        if (object.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", object.contentType);
        }
        exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.data.length));
    }

    private static String etag(StoredObject object) {
        try {
            return object.etag();
        } catch (Exception e) {
            return "";
        }
    }

    private static Document parse(byte[] body) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static void xml(HttpExchange exchange, int status, String xml) throws IOException {
        StubServers.reply(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String key(String key, boolean url) {
        try {
            return url ? URLEncoder.encode(key, "UTF-8").replace("+", "%20") : esc(key);
        } catch (Exception e) {
            return key;
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String rfc(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
