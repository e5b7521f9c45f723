/*
 * Object-level operations within a bucket: existence and storage-class checks, ACL and
 * storage-class changes, listing, list-based and prefix-wide deletes, archive restore, and signed
 * URLs. Each method reads bucket and object names from a request model and calls the base-class
 * ossClient. Boolean actions return true once their SDK calls return and let SDK exceptions
 * propagate.
 */
package com.dorvilin.depend.oss.client;

import com.aliyun.oss.model.CopyObjectRequest;
import com.aliyun.oss.model.DeleteObjectsRequest;
import com.aliyun.oss.model.ListObjectsRequest;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.OSSObjectSummary;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.StorageClass;
import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.DelObjects;
import com.dorvilin.depend.oss.model.FileManagerObject;
import com.dorvilin.depend.oss.model.LoadObject;
import com.dorvilin.depend.oss.model.QueryFile;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class OSSFileManagerClient extends AbstractOSSClient{

    public OSSFileManagerClient(OSSConfig ossConfig) {
        super(ossConfig);
    }

    /**
     * 查找文件是否存在
     * @param loadObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean foundFile(LoadObject loadObject) {
        return ossClient.doesObjectExist(loadObject.getBucketName(), loadObject.getObjectName());
    }
    /**
     * 文件权限管理,覆盖存储类型
     * @param fileManagerObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean fileManage(FileManagerObject fileManagerObject) {
        // ACL and storage class are handled independently: a null value is skipped, so with both
        // null nothing is sent and true is still returned.
        if (Objects.nonNull(fileManagerObject.getAccessControlList())) ossClient.setObjectAcl(fileManagerObject.getBucketName(), fileManagerObject.getObjectName(), fileManagerObject.getAccessControlList());
        if (Objects.nonNull(fileManagerObject.getStorageClass())) {
            // The storage class is changed by copying the object onto itself with the
            // x-oss-storage-class header in the new metadata, which rewrites it under the same
            // key.
            CopyObjectRequest request = new CopyObjectRequest(fileManagerObject.getBucketName(), fileManagerObject.getObjectName(), fileManagerObject.getBucketName(),fileManagerObject.getObjectName());
            ObjectMetadata objectMetadata = new ObjectMetadata();
            objectMetadata.setHeader("x-oss-storage-class", fileManagerObject.getStorageClass());
            request.setNewObjectMetadata(objectMetadata);
            ossClient.copyObject(request);
        }
        return true;
    }
    /**
     * 列举指定Bucket内的文件信息
     * @param queryFile
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public ObjectListing listObjects(QueryFile queryFile) {
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest(queryFile.getBucketName());
        // A blank prefix or marker is omitted, but max-keys is always passed through.
        if (StringUtils.isNotBlank(queryFile.getPrefix()))  listObjectsRequest.setPrefix(queryFile.getPrefix());
        if (StringUtils.isNotBlank(queryFile.getMarker()))  listObjectsRequest.setMarker(queryFile.getMarker());
        listObjectsRequest.setMaxKeys(queryFile.getMaxKeys());
        return ossClient.listObjects(listObjectsRequest);
    }
    /**
     * 批量删除
     * @param delObjects 删除对象
     * @return 删除文件
     * @throws OSSException
     * @throws ClientException
     */
    public boolean deleteObjects(DelObjects delObjects) {
        // All named keys go out in one delete request.
        ossClient.deleteObjects(new DeleteObjectsRequest(delObjects.getBucketName()).withKeys(delObjects.getObjectName()));
        return true;
    }
    /**
     * 删除指定前缀的全部文件
     * @param loadObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean deleteObjects(LoadObject loadObject) {
        ObjectListing objectListing;
        do {
            // Each pass lists by the sign prefix and deletes the returned page. No marker is
            // carried forward because that page has just been deleted, so the next listing with
            // the same prefix starts at what remains. The loop ends once a listing is not
            // truncated, and an empty first listing deletes nothing and returns true.
            ListObjectsRequest listObjectsRequest = new ListObjectsRequest(loadObject.getBucketName()).withPrefix(loadObject.getSign());
            objectListing = ossClient.listObjects(listObjectsRequest);
            if(objectListing.getObjectSummaries().size() > 0){
                List<String> keys = new ArrayList<>();
                for (OSSObjectSummary s : objectListing.getObjectSummaries()) keys.add(s.getKey());
                DeleteObjectsRequest deleteObjectsRequest = new DeleteObjectsRequest(loadObject.getBucketName()).withKeys(keys);
                ossClient.deleteObjects(deleteObjectsRequest);
            }
        } while (objectListing.isTruncated());
        return true;
    }
    /**
     * 判断文件是否为归档存储类型
     * @param loadObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean storageObject(LoadObject loadObject) {
        ObjectMetadata objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
        StorageClass objectStorageClass = objectMetadata.getObjectStorageClass();
        // Only the Archive class returns true; any other class returns false.
        if (objectStorageClass == StorageClass.Archive) return true;
        return false;
    }
    /**
     * 解冻
     * @param loadObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public OSSObject restoreObject(LoadObject loadObject) throws InterruptedException, IOException {
        ObjectMetadata objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
        StorageClass storageClass = objectMetadata.getObjectStorageClass();
        // For Archive objects a restore is requested, then metadata is re-read every 1000 ms until
        // it reports the restore complete, blocking the calling thread meanwhile. Other objects go
        // straight to the fetch.
        if (storageClass == StorageClass.Archive) {
            ossClient.restoreObject(loadObject.getBucketName(), loadObject.getObjectName());
            do {
                Thread.sleep(1000);
                objectMetadata = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
            } while (!objectMetadata.isRestoreCompleted());
        }
        OSSObject ossObject = ossClient.getObject(loadObject.getBucketName(), loadObject.getObjectName());
        // The content stream is closed at once to release the connection, so the returned
        // OSSObject serves for its metadata and key rather than its body.
        ossObject.getObjectContent().close();
        return ossObject;
    }
    /**
     * 查询文件是否解冻
     * @param loadObject
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public String selectRestore(LoadObject loadObject) {
        ObjectMetadata result = ossClient.getObjectMetadata(loadObject.getBucketName(), loadObject.getObjectName());
        // Returns the raw restore header string from the metadata as received, without parsing it.
        return result.getObjectRawRestore();
    }
    /**
     * 获取文件url
     * @param loadObject
     * @return
     */
    public String getUrl(LoadObject loadObject) {
        // Expiry is now plus 3600 × 1000 × 24 × 365 × 10 ms, which is ten 365-day years; the long
        // literal 3600l keeps the product 315,360,000,000 out of int arithmetic, where it would
        // overflow.
        Date date = new Date(new Date().getTime() + 3600l * 1000 * 24 * 365 * 10);
        URL url = ossClient.generatePresignedUrl(loadObject.getBucketName(), loadObject.getObjectName(), date);
        // Yields null when the SDK returns no URL.
        if (Objects.nonNull(url)) return url.toString();
        return null;
    }
}
