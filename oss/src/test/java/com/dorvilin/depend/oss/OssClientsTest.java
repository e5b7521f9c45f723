package com.dorvilin.depend.oss;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.LifecycleRule;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.depend.oss.client.OSSBucketClient;
import com.dorvilin.depend.oss.client.OSSDownLoadClient;
import com.dorvilin.depend.oss.client.OSSFileManagerClient;
import com.dorvilin.depend.oss.client.OSSImageProcessClient;
import com.dorvilin.depend.oss.client.OSSUpLoadClient;
import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.BucketLifecycle;
import com.dorvilin.depend.oss.model.BucketTag;
import com.dorvilin.depend.oss.model.CreateBucket;
import com.dorvilin.depend.oss.model.DelObjects;
import com.dorvilin.depend.oss.model.FileManagerObject;
import com.dorvilin.depend.oss.model.FilePushObject;
import com.dorvilin.depend.oss.model.LoadObject;
import com.dorvilin.depend.oss.model.PictureProcessObject;
import com.dorvilin.depend.oss.model.QueryBucket;
import com.dorvilin.depend.oss.model.QueryFile;
import com.dorvilin.depend.oss.model.SetBucketCannedAccessControlList;
import com.dorvilin.depend.oss.model.SimplePushObject;
import com.dorvilin.stubs.StubServers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.util.StreamUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * The relaxed name access-key-id binds to accessKeyId under the com.dorvilin.oss prefix.
 */
@SpringBootTest(classes = OssClientsTest.App.class, properties = {
        "com.dorvilin.oss.endpoint=http://127.0.0.1:18082",
        "com.dorvilin.oss.access-key-id=depend",
        "com.dorvilin.oss.secret=depend-secret"})
class OssClientsTest {

    // A minimal boot configuration: auto-configuration plus only the OSS module's configuration.
    @Configuration
    @EnableAutoConfiguration
    @Import(OSSConfiguration.class)
    static class App {
    }

    @Autowired
    private OSSBucketClient bucketClient;
    @Autowired
    private OSSUpLoadClient upLoadClient;
    @Autowired
    private OSSDownLoadClient downLoadClient;
    @Autowired
    private OSSFileManagerClient fileManagerClient;
    @Autowired
    private OSSImageProcessClient imageProcessClient;

    @BeforeAll
    static void stubs() throws Exception {
        StubServers.startAll();
    }

    // Eight hex characters from a UUID, such as b-1a2b3c4d, keep bucket names apart across tests
    // and runs.
    private String newBucket() {
        CreateBucket createBucket = new CreateBucket();
        createBucket.setBucketName("b-" + UUID.randomUUID().toString().substring(0, 8));
        assertThat(bucketClient.createBucket(createBucket)).isTrue();
        return createBucket.getBucketName();
    }

    // Wraps the bytes in a stream and asserts that the upload returned true.
    private void upload(String bucket, String name, byte[] bytes) {
        assertThat(upLoadClient.upLoadObject(new SimplePushObject(bucket, name), new ByteArrayInputStream(bytes))).isTrue();
    }

    // Sets only the bucket and object name; sign stays null.
    private LoadObject load(String bucket, String name) {
        LoadObject loadObject = new LoadObject();
        loadObject.setBucketName(bucket);
        loadObject.setObjectName(name);
        return loadObject;
    }

    @Test
    void bucketsAreCreatedListedCheckedAndDeleted() {
        CreateBucket createBucket = new CreateBucket();
        createBucket.setBucketName("o1-" + UUID.randomUUID().toString().substring(0, 8));
        // A non-default ACL and storage class, so getBucketInfo below can show that both were
        // applied.
        createBucket.setAccessControlList(CannedAccessControlList.PublicRead);
        createBucket.setStorageClass(StorageClass.IA);
        assertThat(bucketClient.createBucket(createBucket)).isTrue();
        String name = createBucket.getBucketName();

        QueryBucket queryBucket = new QueryBucket();
        queryBucket.setPrefix("o1-");
        // The o1- prefix narrows the listing; extracting reads each bucket's name property.
        assertThat(bucketClient.listBuckets(queryBucket).getBucketList()).extracting("name").contains(name);
        assertThat(bucketClient.existBucket(name)).isTrue();
        BucketInfo info = bucketClient.getBucketInfo(name);
        assertThat(info.getBucket().getStorageClass()).isEqualTo(StorageClass.IA);
        assertThat(info.getCannedACL()).isEqualTo(CannedAccessControlList.PublicRead);

        SetBucketCannedAccessControlList acl = new SetBucketCannedAccessControlList();
        acl.setBucketName(name);
        acl.setAccessControlList(CannedAccessControlList.Private);
        assertThat(bucketClient.setBucketAcl(acl)).isTrue();
        assertThat(bucketClient.getBucketInfo(name).getCannedACL()).isEqualTo(CannedAccessControlList.Private);

        upload(name, "a.txt", new byte[]{1});
        // A bucket that still holds an object can't be deleted: the server's OSSException, whose
        // message contains "not empty", reaches the caller.
        assertThatThrownBy(() -> bucketClient.deleteBucket(name)).isInstanceOf(OSSException.class).hasMessageContaining("not empty");
        DelObjects delObjects = new DelObjects();
        delObjects.setBucketName(name);
        delObjects.setObjectName(Collections.singletonList("a.txt"));
        // Emptying the bucket first lets the delete succeed.
        fileManagerClient.deleteObjects(delObjects);
        assertThat(bucketClient.deleteBucket(name)).isTrue();
        assertThat(bucketClient.existBucket(name)).isFalse();
    }

    @Test
    void bucketTagsAndLifecycleRulesAreSetReadAndDeleted() {
        String bucket = newBucket();
        BucketTag bucketTag = new BucketTag();
        bucketTag.setBucketName(bucket);
        bucketTag.setTags(new HashMap<>());
        // An empty tag map returns false.
        assertThat(bucketClient.setBucketTagging(bucketTag)).isFalse();
        bucketTag.getTags().put("team", "ops");
        bucketTag.getTags().put("env", "test");
        assertThat(bucketClient.setBucketTagging(bucketTag)).isTrue();
        assertThat(bucketClient.getBucketTagging(bucket)).containsEntry("team", "ops").containsEntry("env", "test");
        assertThat(bucketClient.deleteBucketTagging(bucket)).isTrue();
        // After deletion the tags read back as an empty map, not null.
        assertThat(bucketClient.getBucketTagging(bucket)).isEmpty();

        BucketLifecycle lifecycle = new BucketLifecycle();
        lifecycle.setBucketName(bucket);
        lifecycle.setLifecycles(Collections.emptyList());
        // An empty rule list also returns false.
        assertThat(bucketClient.setBucketLifecycle(lifecycle)).isFalse();
        Date date = new Date(1893456000000L); // 2030-01-01T00:00:00Z
        // One rule per RuleType, with Integer days for two types and the Date for the other two.
        lifecycle.setLifecycles(Arrays.asList(
                new BucketLifecycle.Lifecycle("days", "logs/", BucketLifecycle.RuleType.最后修改时间, 30),
                new BucketLifecycle.Lifecycle("created", "tmp/", BucketLifecycle.RuleType.创建文件时间, date),
                new BucketLifecycle.Lifecycle("parts", "up/", BucketLifecycle.RuleType.分片时间, 7),
                new BucketLifecycle.Lifecycle("partsBefore", "old/", BucketLifecycle.RuleType.分片时间前, date)));
        assertThat(bucketClient.setBucketLifecycle(lifecycle)).isTrue();
        Map<String, LifecycleRule> rules = bucketClient.getBucketLifecycle(bucket).stream()
                .collect(Collectors.toMap(LifecycleRule::getId, rule -> rule));
        // 最后修改时间 maps to expiration days, 创建文件时间 to a created-before date, 分片时间 to abort-multipart
        // days, and 分片时间前 to an abort-multipart created-before date.
        assertThat(rules.get("days").getExpirationDays()).isEqualTo(30);
        assertThat(rules.get("days").getPrefix()).isEqualTo("logs/");
        assertThat(rules.get("created").getCreatedBeforeDate()).isEqualTo(date);
        assertThat(rules.get("parts").getAbortMultipartUpload().getExpirationDays()).isEqualTo(7);
        assertThat(rules.get("partsBefore").getAbortMultipartUpload().getCreatedBeforeDate()).isEqualTo(date);
        assertThat(bucketClient.deleteBucketLifecycle(bucket)).isTrue();
        // With no lifecycle left, reading it throws OSSException instead of returning an empty
        // list.
        assertThatThrownBy(() -> bucketClient.getBucketLifecycle(bucket)).isInstanceOf(OSSException.class);
    }

    @Test
    void uploadedBytesComeBackThroughEveryDownload(@TempDir Path dir) throws Exception {
        String bucket = newBucket();
        byte[] bytes = new byte[5000];
        // The seed 7 gives the same 5000 bytes on every run.
        new java.util.Random(7).nextBytes(bytes);
        upload(bucket, "dir/data.bin", bytes);
        SimplePushObject object = new SimplePushObject(bucket, "dir/data.bin");
        // The stream download is closed by try-with-resources.
        try (InputStream in = downLoadClient.pushObjectRequest(object)) {
            assertThat(StreamUtils.copyToByteArray(in)).isEqualTo(bytes);
        }
        FilePushObject filePushObject = new FilePushObject();
        filePushObject.setBucketName(bucket);
        filePushObject.setObjectName("dir/data.bin");
        filePushObject.setFileName(dir.resolve("data.bin").toString());
        // The file download writes to the given local path and returns that file.
        File file = downLoadClient.pushObjectRequest(filePushObject);
        assertThat(Files.readAllBytes(file.toPath())).isEqualTo(bytes);
        // The byte download returns the whole object at once.
        assertThat(downLoadClient.pushObject(object)).isEqualTo(bytes);

        // A missing key surfaces as OSSException with error code NoSuchKey.
        assertThatThrownBy(() -> downLoadClient.pushObject(new SimplePushObject(bucket, "missing")))
                .isInstanceOfSatisfying(OSSException.class, e -> assertThat(e.getErrorCode()).isEqualTo("NoSuchKey"));

        // a server whose connection ends after 100 of the 5000 bytes it announced
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Serves exactly one connection, then closes it as its try block ends.
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads header lines up to the blank line that ends them and ignores any body.
                    while (!request.readLine().isEmpty()) {
                        // the request's headers
                    }
                    OutputStream out = socket.getOutputStream();
                    // Announces 5000 bytes but writes only 100.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.write(bytes, 0, 100);
                } catch (IOException ignored) {
                    // the client went away
                }
            }).start();
            // A separate client points at this socket with the same keys.
            OSSConfig config = new OSSConfig();
            config.setEndpoint("http://127.0.0.1:" + server.getLocalPort());
            config.setAccessKeyId("depend");
            config.setSecret("depend-secret");
            // The short body makes pushObject throw ClientException instead of returning 100
            // bytes.
            assertThatThrownBy(() -> new OSSDownLoadClient(config).pushObject(object)).isInstanceOf(ClientException.class);
        }
    }

    @Test
    void objectsAreManagedListedArchivedRestoredAndDeleted() throws Exception {
        String bucket = newBucket();
        // Five keys, log/0.txt to log/4.txt, plus keep.txt outside the prefix.
        for (int i = 0; i < 5; i++) {
            upload(bucket, "log/" + i + ".txt", ("line " + i).getBytes(StandardCharsets.UTF_8));
        }
        upload(bucket, "keep.txt", "keep".getBytes(StandardCharsets.UTF_8));
        assertThat(fileManagerClient.foundFile(load(bucket, "log/1.txt"))).isTrue();
        // A missing key gives false, not an exception.
        assertThat(fileManagerClient.foundFile(load(bucket, "log/9.txt"))).isFalse();

        QueryFile queryFile = new QueryFile();
        queryFile.setBucketName(bucket);
        queryFile.setPrefix("log/");
        // Two keys per page over five log/ keys: the first page is log/0 and log/1 in key order
        // and is marked truncated.
        queryFile.setMaxKeys(2);
        ObjectListing page = fileManagerClient.listObjects(queryFile);
        assertThat(page.getObjectSummaries()).extracting(OSSObjectSummary::getKey).containsExactly("log/0.txt", "log/1.txt");
        assertThat(page.isTruncated()).isTrue();
        // The next marker makes the second page start after log/1.txt.
        queryFile.setMarker(page.getNextMarker());
        assertThat(fileManagerClient.listObjects(queryFile).getObjectSummaries()).extracting(OSSObjectSummary::getKey)
                .containsExactly("log/2.txt", "log/3.txt");

        DelObjects delObjects = new DelObjects();
        delObjects.setBucketName(bucket);
        delObjects.setObjectName(Arrays.asList("log/0.txt", "log/1.txt"));
        assertThat(fileManagerClient.deleteObjects(delObjects)).isTrue();
        assertThat(fileManagerClient.foundFile(load(bucket, "log/0.txt"))).isFalse();

        // The URL is opened with no credentials and returns the content.
        String url = fileManagerClient.getUrl(load(bucket, "keep.txt"));
        try (InputStream in = new URL(url).openStream()) {
            assertThat(StreamUtils.copyToString(in, StandardCharsets.UTF_8)).isEqualTo("keep");
        }

        FileManagerObject manage = new FileManagerObject();
        manage.setBucketName(bucket);
        manage.setObjectName("keep.txt");
        manage.setAccessControlList(CannedAccessControlList.PublicRead);
        // With the Archive class set, storageObject reports true and the object takes a restore
        // request.
        manage.setStorageClass(StorageClass.Archive);
        assertThat(fileManagerClient.fileManage(manage)).isTrue();
        LoadObject keep = load(bucket, "keep.txt");
        assertThat(fileManagerClient.storageObject(keep)).isTrue();
        // selectRestore is null before any restore and holds ongoing-request="false" once
        // restoreObject has run.
        assertThat(fileManagerClient.selectRestore(keep)).isNull();
        assertThat(fileManagerClient.restoreObject(keep).getObjectMetadata().getObjectStorageClass()).isEqualTo(StorageClass.Archive);
        assertThat(fileManagerClient.selectRestore(keep)).contains("ongoing-request=\"false\"");

        LoadObject prefix = new LoadObject();
        prefix.setBucketName(bucket);
        prefix.setSign("log/");
        // Adds 120 keys, log/10 to log/129, so log/ holds 123 keys, more than one default listing
        // page of 100.
        for (int i = 10; i < 130; i++) {
            upload(bucket, "log/" + i + ".txt", new byte[]{(byte) i});
        }
        // Deletion by the sign prefix clears every log/ key but leaves keep.txt.
        assertThat(fileManagerClient.deleteObjects(prefix)).isTrue();
        // The marker is cleared so the check lists from the start.
        queryFile.setMarker(null);
        queryFile.setMaxKeys(100);
        assertThat(fileManagerClient.listObjects(queryFile).getObjectSummaries()).isEmpty();
        assertThat(fileManagerClient.foundFile(keep)).isTrue();
    }

    @Test
    void anImageIsResizedAndSavedAsAnotherObject() throws Exception {
        String bucket = newBucket();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 200×100 PNG, a 2:1 ratio.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        upload(bucket, "photo.png", png.toByteArray());
        PictureProcessObject process = new PictureProcessObject();
        process.setBucketName(bucket);
        process.setObjectName("photo.png");
        process.setStyFormat("%s|sys/saveas,o_%s,b_%s");
        // A width of 50 keeps the ratio, so 200×100 becomes 50×25.
        process.setStyleTypString("image/resize,w_50");
        process.setExampleName("photo-small.png");
        assertThat(imageProcessClient.pictureProcessObject(process)).isTrue();
        BufferedImage small = ImageIO.read(new ByteArrayInputStream(downLoadClient.pushObject(new SimplePushObject(bucket, "photo-small.png"))));
        assertThat(small.getWidth()).isEqualTo(50);
        assertThat(small.getHeight()).isEqualTo(25);

        // w_ and h_ without m_ keep the ratio inside the box; the Base64 of this name holds a "+"
        process.setStyleTypString("image/resize,w_100,h_20");
        process.setExampleName("img/缩略图.png");
        assertThat(imageProcessClient.pictureProcessObject(process)).isTrue();
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(downLoadClient.pushObject(new SimplePushObject(bucket, "img/缩略图.png"))));
        // Within a 100×20 box the width scale is 0.5 and the height scale 0.2. The smaller scale
        // wins, giving 40×20.
        assertThat(thumb.getWidth()).isEqualTo(40);
        assertThat(thumb.getHeight()).isEqualTo(20);
    }
}
