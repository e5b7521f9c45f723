/*
 * Runs an OSS image-processing request on a stored object, building the style string from a format
 * pattern supplied by the caller and sending it through the base-class client.
 */
package com.dorvilin.depend.oss.client;

import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.GenericResult;
import com.aliyun.oss.model.ProcessObjectRequest;
import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.PictureProcessObject;

import java.io.IOException;
import java.util.Formatter;

public class OSSImageProcessClient extends AbstractOSSClient{

    public OSSImageProcessClient(OSSConfig ossConfig) {
        super(ossConfig);
    }
    /**
     * 图片处理
     * @param pictureProcessObject
     * @return 图片处理
     * @throws OSSException
     * @throws ClientException
     */
    public boolean pictureProcessObject(PictureProcessObject pictureProcessObject) throws IOException {
        StringBuilder sbStyle = new StringBuilder();
        Formatter styleFormatter = new Formatter(sbStyle);
        // styFormat receives three arguments in order: the style type string, the Base64 of
        // exampleName and the Base64 of bucketName, each encoded from the bytes of the platform
        // default charset. The pattern must reference them with matching format specifiers.
        styleFormatter.format(pictureProcessObject.getStyFormat(), pictureProcessObject.getStyleTypString(), BinaryUtil.toBase64String(pictureProcessObject.getExampleName().getBytes()), BinaryUtil.toBase64String(pictureProcessObject.getBucketName().getBytes()));
        ProcessObjectRequest request = new ProcessObjectRequest(pictureProcessObject.getBucketName(), pictureProcessObject.getObjectName(), sbStyle.toString());
        GenericResult genericResult = ossClient.processObject(request);
        // The response body is closed unread, so only completion matters: true is returned, and
        // failures propagate as exceptions.
        genericResult.getResponse().getContent().close();
        return true;
    }
}
