/*
 * Downloads one OSS object in one of three ways: as the SDK's open content stream, into a local
 * file, or fully buffered into a byte array. Each call fetches the object by bucket and object
 * name through the base-class client. Only the byte-array path reads and closes the stream itself.
 */
package com.dorvilin.depend.oss.client;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.OSSObject;
import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.FilePushObject;
import com.dorvilin.depend.oss.model.SimplePushObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OSSDownLoadClient extends AbstractOSSClient{

    private final static Logger log = LoggerFactory.getLogger(OSSDownLoadClient.class);

    public OSSDownLoadClient(OSSConfig ossConfig) {
        super(ossConfig);
    }
    /**
     * 下载到流
     * @param simplePushObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public InputStream pushObjectRequest(SimplePushObject simplePushObject) throws IOException{
        // The returned stream is the live response body, so the caller owns it and must read and
        // close it.
        OSSObject ossObject = ossClient.getObject(simplePushObject.getBucketName(), simplePushObject.getObjectName());
        return ossObject.getObjectContent();
    }
    /**
     * 下载到本地文件
     * @param filePushObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public File pushObjectRequest(FilePushObject filePushObject) {
        // The file name is used as a path exactly as given, so a relative name resolves against
        // the process working directory; the SDK writes the object there and the same File is
        // returned.
        File file = new File(filePushObject.getFileName());
        ossClient.getObject(new GetObjectRequest(filePushObject.getBucketName(), filePushObject.getObjectName()), file);
        return file;
    }
    /**
     * 下载到字节
     * @param simplePushObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public byte[] pushObject(SimplePushObject simplePushObject) {
        OSSObject ossObject = ossClient.getObject(simplePushObject.getBucketName(), simplePushObject.getObjectName());
        InputStream content = null;
        ByteArrayOutputStream bas = null;
        try {
            content = ossObject.getObjectContent();
            bas = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read reports end of stream; a 2500-byte object
            // takes reads of 1024, 1024 and 452 bytes.
            byte[] by = new byte[1024];
            int i = 0;
            while ((i = content.read(by, 0, 1024)) > 0) {
                bas.write(by, 0, i);
            }
            return bas.toByteArray();
        } catch (IOException e) {
            // A read that fails partway is logged and thrown, so no partial bytes are returned.
            log.error("字节流文件下载异常 {}", e.getMessage(), e);
            throw new ClientException(e);
        } finally {
            // Each stream is closed in its own try, so a failing close on one still lets the other
            // close. Close errors are only printed and never replace the method's result or
            // exception.
            try {
                if (Objects.nonNull(content)) {
                    content.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (Objects.nonNull(bas)) {
                    bas.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
