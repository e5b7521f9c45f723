/*
 * Binds the properties under com.ysscale.email into a Spring bean with the SMTP sender settings, a
 * debug flag, how many days mail images are kept, and the file server type and address. Lombok
 * generates the accessors and toString.
 */
package com.dorvilin.depend.message.config;

import com.dorvilin.common.em.FileServerType;

import lombok.Data;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "com.ysscale.email")
@Data
@ToString
public class EmailConfig {
        // 邮件联系方式
        private String smtpServer;
        /**
         * The port is a String, so it is bound as written and not checked as a number.
         */
        private String port;
        private String fromUserName;
        private String fromUserPassword;
        private String fromUserNameSgin;

        // 邮件调试
        private boolean debugState = false;
        // 邮件图片保存时间(单位天)
        private Integer saveTime = 30;
        // 文件服务器类型
        private FileServerType fileServerType = FileServerType.OSS;
        // 文件服务器网址， 该网址服务器提供文件上传 图片查看服务
        private String fileServer ;



}
