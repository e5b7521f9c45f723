/*
 * Wraps bucket-level OSS SDK calls: creating, listing, checking, describing and deleting buckets,
 * and setting ACLs, tags and lifecycle rules. Each method maps a request model onto an SDK
 * request, copying optional fields only when they are set, and calls the ossClient built by the
 * base class. Action methods return true once the SDK call returns, and failures propagate as SDK
 * exceptions. The tagging and lifecycle setters instead return false without sending any request
 * when given no entries.
 */
package com.dorvilin.depend.oss.client;

import com.aliyun.oss.model.BucketInfo;
import com.aliyun.oss.model.BucketList;
import com.aliyun.oss.model.CreateBucketRequest;
import com.aliyun.oss.model.GenericRequest;
import com.aliyun.oss.model.LifecycleRule;
import com.aliyun.oss.model.ListBucketsRequest;
import com.aliyun.oss.model.SetBucketLifecycleRequest;
import com.aliyun.oss.model.SetBucketTaggingRequest;
import com.aliyun.oss.model.TagSet;
import com.dorvilin.depend.oss.config.OSSConfig;
import com.dorvilin.depend.oss.model.BucketLifecycle;
import com.dorvilin.depend.oss.model.BucketTag;
import com.dorvilin.depend.oss.model.CreateBucket;
import com.dorvilin.depend.oss.model.QueryBucket;
import com.dorvilin.depend.oss.model.SetBucketCannedAccessControlList;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class OSSBucketClient extends AbstractOSSClient {

    public OSSBucketClient(OSSConfig ossConfig) {
        super(ossConfig);
    }

    /**
     * 创建bucket
     * @param createBucket
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean createBucket(CreateBucket createBucket) {
        // The request always carries the bucket name; storage class and canned ACL are set only
        // when given, so a null leaves that field off the SDK request.
        CreateBucketRequest createBucketRequest = new CreateBucketRequest(createBucket.getBucketName());
        if (Objects.nonNull(createBucket.getStorageClass())) createBucketRequest.setStorageClass(createBucket.getStorageClass());
        if (Objects.nonNull(createBucket.getAccessControlList())) createBucketRequest.setCannedACL(createBucket.getAccessControlList());
        ossClient.createBucket(createBucketRequest);
        return true;
    }
    /**
     * 查询bucket
     * @param queryBucket
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public BucketList listBuckets(QueryBucket queryBucket) {
        ListBucketsRequest listBucketsRequest = new ListBucketsRequest();
        // A blank prefix or marker and a null max-keys are left off the request, so the listing is
        // unfiltered and starts from the beginning with no page size set by this call.
        if (StringUtils.isNotBlank(queryBucket.getPrefix())) listBucketsRequest.setPrefix(queryBucket.getPrefix());
        if (StringUtils.isNotBlank(queryBucket.getMarker())) listBucketsRequest.setMarker(queryBucket.getMarker());
        if (Objects.nonNull(queryBucket.getMaxKeys())) listBucketsRequest.setMaxKeys(queryBucket.getMaxKeys());
        if (StringUtils.isNotBlank(queryBucket.getTagKeyVal())) {
            String[] tagKeyVal = queryBucket.getTagKeyVal().split("-");
        }
        return ossClient.listBuckets(listBucketsRequest);
    }
    /**
     * 检查bucket
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean existBucket(String bucketName) {
        return ossClient.doesBucketExist(bucketName);
    }
    /**
     * 汇总bucket信息
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public BucketInfo getBucketInfo(String bucketName) {
        return ossClient.getBucketInfo(bucketName);
    }
    /**
     * 设定bucket权限
     * @param setBucketCannedAccessControlList
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean setBucketAcl(SetBucketCannedAccessControlList setBucketCannedAccessControlList) {
        ossClient.setBucketAcl(setBucketCannedAccessControlList.getBucketName(),setBucketCannedAccessControlList.getAccessControlList());
        return true;
    }
    /**
     * 删除bucket
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean deleteBucket(String bucketName) {
        ossClient.deleteBucket(bucketName);
        return true;
    }
    /**
     * 配置BucketTagging
     * @param bucketTag
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean setBucketTagging(BucketTag bucketTag) {
        // A null or empty tag map returns false without contacting OSS; otherwise every map entry
        // becomes one tag, e.g. {env=prod, team=a} sends two tags in a single request.
        if (bucketTag.getTags() != null && !bucketTag.getTags().isEmpty()) {
            SetBucketTaggingRequest request = new SetBucketTaggingRequest(bucketTag.getBucketName());
            bucketTag.getTags().forEach((key, val) ->  request.setTag(key, val));
            ossClient.setBucketTagging(request);
            return true;
        } else {
            return false;
        }
    }
    /**
     * 获取BucketTagging
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public Map<String, String> getBucketTagging(String bucketName) {
        TagSet tagSet = ossClient.getBucketTagging(new GenericRequest(bucketName));
        // Tags come back as the SDK TagSet's key-to-value map.
        return tagSet.getAllTags();
    }
    /**
     * 删除BucketTagging
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean deleteBucketTagging(String bucketName) {
        // Removes the bucket's tagging configuration through a plain request that carries only the
        // bucket name.
        ossClient.deleteBucketTagging(new GenericRequest(bucketName));
        return true;
    }
    /**
     * 设置规则
     * @param bucketLifecycle
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean setBucketLifecycle(BucketLifecycle bucketLifecycle) {
        SetBucketLifecycleRequest request = new SetBucketLifecycleRequest(bucketLifecycle.getBucketName());
        // A null or empty lifecycle list returns false and the built request is dropped; otherwise
        // all rules are added first and then sent together in one setBucketLifecycle call.
        if (bucketLifecycle.getLifecycles() != null && !bucketLifecycle.getLifecycles().isEmpty()) {
            bucketLifecycle.getLifecycles().forEach(lifecycle -> {
                // Every rule is created Enabled, keyed by its ruleId and applying to objects whose
                // names begin with matchPrefix.
                LifecycleRule rule = new LifecycleRule(lifecycle.getRuleId(), lifecycle.getMatchPrefix(), LifecycleRule.RuleStatus.Enabled);
                // getVal is an Object cast according to the rule type. 最后修改时间 and 分片时间 need an
                // Integer; for example, 30 gives a 30-day expiration or a 30-day limit on
                // unfinished multipart uploads. 创建文件时间 and 分片时间前 need a Date, and a value of the
                // wrong type throws ClassCastException. Any other type adds the rule with no
                // action set.
                switch (lifecycle.getRuleType()) {
                    case 最后修改时间:
                        rule.setExpirationDays((int)lifecycle.getVal());
                        break;
                    case 创建文件时间:
                        rule.setCreatedBeforeDate((Date)lifecycle.getVal());
                        break;
                    case 分片时间:
                        rule.setAbortMultipartUpload(new LifecycleRule.AbortMultipartUpload((int)lifecycle.getVal()));
                        break;
                    case 分片时间前:
                        rule.setAbortMultipartUpload(new LifecycleRule.AbortMultipartUpload((Date) lifecycle.getVal()));
                        break;
                    default:
                }
                request.AddLifecycleRule(rule);
            });
            ossClient.setBucketLifecycle(request);
            return true;
        } else {
            return false;
        }
    }
    /**
     * 获得规则Bucket
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public List<LifecycleRule> getBucketLifecycle(String bucketName) {
        return ossClient.getBucketLifecycle(bucketName);
    }
    /**
     * 删除规则Bucket
     * @param bucketName
     * @return
     * @throws OSSException
     * @throws ClientException
     */
    public boolean deleteBucketLifecycle(String bucketName) {
        ossClient.deleteBucketLifecycle(bucketName);
        return true;
    }
}
