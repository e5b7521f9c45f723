/*
 * Uploads a stream to OSS under a bucket and object name. It uses the ossClient field inherited
 * from AbstractOSSClient, which is set up from the given OSSConfig.
 */
package com.dorvilin.depend.oss.client;

import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.SimplePushObject;

import java.io.InputStream;

public class OSSUpLoadClient extends AbstractOSSClient {

    public OSSUpLoadClient(OSSConfig ossConfig) {
        super(ossConfig);
    }

    /**
     * 上传流
     * @param simplePushObject
     * @param inputStream
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean upLoadObject(SimplePushObject simplePushObject, InputStream inputStream) {
        // Returns true whenever putObject returns; a failure surfaces as the client's exception,
        // never as false.
        ossClient.putObject(simplePushObject.getBucketName(), simplePushObject.getObjectName(), inputStream);
        return true;
    }
}
