package com.dorvilin.depend.oss.model;

import lombok.Data;

@Data
public class PictureProcessObject {
    private String bucketName;
    private String objectName;
    /**
     * 处理格式, 依次填入 处理方式、目标文件名(Base64)、目标Bucket(Base64), 如 %s|sys/saveas,o_%s,b_%s
     */
    private String styFormat;
    /**
     * 处理方式, 如 image/resize,w_100
     */
    private String styleTypString;
    /**
     * 目标文件名
     */
    private String exampleName;
}
