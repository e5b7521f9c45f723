/*
 * Builds and sends HTML email over SMTP with SSL. The two string-based overloads fill an
 * EmailConfig with fixed values, turn the inputs into a timestamped alert body and a comma-split
 * recipient list, and then hand off to sendHtmlMail(EmailConfig, EmailInfo). That method first
 * assembles the MIME message, with recipients, subject, HTML body and attachments, and then
 * connects and sends it in a separate step. Each stage reports failure by returning false rather
 * than throwing.
 */
package com.dorvilin.depend.message.utils;

import com.dorvilin.common.utils.FileUtils;
import com.dorvilin.depend.message.config.EmailConfig;
import com.dorvilin.depend.message.domain.EmailInfo;
import com.dorvilin.depend.message.domain.FileInfo;
import com.ysscale.framework.utils.DateUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class EmailUtils {

    private static final Logger log = LoggerFactory.getLogger(EmailUtils.class);

    /**
     * Encodes the text as a UTF-8 base64 MIME word so that non-ASCII subjects and file names
     * survive the headers. If encoding fails, the unchanged input is returned.
     */
    private static String changeEncode(String str) {
        try {
            str = MimeUtility.encodeText(str, "UTF-8", "B");
        } catch (UnsupportedEncodingException e) {
            log.error("字符转码异常", e);
        }
        return str;
    }

    /**
     * 以HTML格式　发送邮件
     *
     * @param account 邮件账户
     * @param title   标题
     * @param contents 内容
     */
    public static boolean sendHtmlMail(String account, String title, String... contents) {
        // The sender settings are rebuilt on every call and are not read from injected
        // configuration.
        EmailConfig emailConfig = new EmailConfig();
        emailConfig.setSmtpServer("smtp.mail.example");
        emailConfig.setPort("465");
        emailConfig.setFromUserName("system@mail.example");
        emailConfig.setFromUserPassword("<SMTP_PASSWORD>");
        emailConfig.setDebugState(false);
        emailConfig.setFromUserNameSgin("Notifier");
        if (StringUtils.isBlank(account)) {
            return false;
        }
        String cDate = DateUtils.getCString(new Date());
        String content = "时间：" + cDate;
        // Exactly two contents are read as a source and a message. For example, ("svc", "boom")
        // gives " [ svc ]触发服务异常信息：boom". Any other count is concatenated with no separator.
        if (contents != null && contents.length > 0) {
            if (contents.length == 2) {
                content += " [ " + contents[0] + " ]触发服务异常信息：" + contents[1];
            } else {
                content += " 触发服务异常信息：";
                for (String c : contents) {
                    content += c;
                }
            }
        }
        // Addresses are split on commas only, with no trimming, so "a@x, b@x" yields " b@x" with a
        // leading space.
        List<String> accounts = Arrays.asList(account.split(","));
        EmailInfo emailInfo = new EmailInfo();
        emailInfo.setToUsers(accounts);
        emailInfo.setSubject(title);
        emailInfo.setContent(content);
        return sendHtmlMail(emailConfig, emailInfo);
    }

    public static boolean sendHtmlMail(String account, String serverId, String title, String content) {
        EmailConfig emailConfig = new EmailConfig();
        emailConfig.setSmtpServer("smtp.mail.example");
        emailConfig.setPort("465");
        emailConfig.setFromUserName("system@mail.example");
        emailConfig.setFromUserPassword("<SMTP_PASSWORD>");
        emailConfig.setDebugState(false);
        emailConfig.setFromUserNameSgin("Notifier");
        String cDate = DateUtils.getCString(new Date());
        // The body is prefixed with the time and the bracketed serverId before the blank-account
        // check runs.
        content = "时间：" + cDate + " [ " + serverId + " ]触发服务异常信息：" + content;
        if (StringUtils.isBlank(account)) {
            return false;
        }
        List<String> accounts = Arrays.asList(account.split(","));
        EmailInfo emailInfo = new EmailInfo();
        emailInfo.setToUsers(accounts);
        emailInfo.setSubject("[ " + serverId + " ]" + title);
        emailInfo.setContent(content);
        return sendHtmlMail(emailConfig, emailInfo);
    }

    /**
     * The socket factory properties make the connection start as SSL on the configured port
     * instead of upgrading a plain connection.
     */
    public static boolean sendHtmlMail(EmailConfig emailConfig, EmailInfo emailInfo) {
        Properties properties = new Properties();
        properties.put("mail.smtp.host", emailConfig.getSmtpServer());
        properties.put("mail.transport.protocol", "smtp");
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        properties.put("mail.smtp.socketFactory.fallback", "false");
        properties.put("mail.smtp.port", emailConfig.getPort());
        properties.put("mail.smtp.socketFactory.port", emailConfig.getPort());
        // A new Session is created per call from these properties, not taken from a shared default
        // session.
        Session session = Session.getInstance(properties);
        session.setDebug(emailConfig.isDebugState());
        MimeMessage message = new MimeMessage(session);
        Transport transport = null;
        try {
            // The second argument sets the display name shown beside the sender address.
            Address address = new InternetAddress(emailConfig.getFromUserName(), emailConfig.getFromUserNameSgin());
            message.setFrom(address);
            List<String> toUsers = emailInfo.getToUsers();
            // Returns before building anything further when there is no TO recipient. CC and BCC
            // alone are not enough.
            if (null == toUsers || toUsers.isEmpty()) {
                return false;
            }

            List<Address> toAddress = new ArrayList<>();
            // An address that fails to parse is printed and skipped, so the message still goes to
            // the remaining recipients.
            toUsers.forEach(account -> {
                try {
                    toAddress.add(new InternetAddress(account));
                } catch (AddressException e) {
                    e.printStackTrace();
                }
            });
            message.setRecipients(MimeMessage.RecipientType.TO, toAddress.toArray(new Address[toAddress.size()]));
            if (Objects.nonNull(emailInfo.getCcToUsers()) && !emailInfo.getCcToUsers().isEmpty()) {
                List<InternetAddress> ccToAddresses = new ArrayList<>();
                emailInfo.getCcToUsers().forEach(account -> {
                    try {
                        ccToAddresses.add(new InternetAddress(account));
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                });
                message.setRecipients(MimeMessage.RecipientType.CC, ccToAddresses.toArray(new Address[ccToAddresses.size()]));
            }

            if (Objects.nonNull(emailInfo.getBccToUsers()) && !emailInfo.getBccToUsers().isEmpty()) {
                List<InternetAddress> bccToAddresses = new ArrayList<>();
                emailInfo.getBccToUsers().forEach(account -> {
                    try {
                        bccToAddresses.add(new InternetAddress(account));
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                });
                message.setRecipients(MimeMessage.RecipientType.BCC, bccToAddresses.toArray(new Address[bccToAddresses.size()]));
            }

            // 主题与发送日期
            message.setSubject(changeEncode(emailInfo.getSubject()));
            message.setSentDate(new Date());

            // A "mixed" multipart holds the HTML part first, followed by any attachments.
            MimeMultipart multipart = new MimeMultipart("mixed");

            BodyPart html = new MimeBodyPart();
            // 设置HTML内容
            html.setContent(emailInfo.getContent(), "text/html; charset=utf-8");
            multipart.addBodyPart(html);

            List<FileInfo> fileInfos = emailInfo.getFileInfos();
            if (!CollectionUtils.isEmpty(fileInfos)) {
                for (FileInfo fileInfo : fileInfos) {
                    MimeBodyPart attch = new MimeBodyPart();
                    byte[] bytes = null;
                    // How the attachment bytes are fetched depends on the file server type. LOCAL
                    // reads a file path, FASTDFS adds the configured server prefix to the path,
                    // and OSS uses the path as given.
                    switch (emailConfig.getFileServerType()) {
                        case LOCAL:
                            bytes = FileUtils.getFileBytes(new File(fileInfo.getFilePath()));
                            break;
                        case FASTDFS:
                            bytes = FileUtils.getBytes(emailConfig.getFileServer() + fileInfo.getFilePath());
                            break;
                        case OSS:
                            bytes = FileUtils.getBytes(fileInfo.getFilePath());
                            break;
                        default:
                            break;
                    }
                    // An attachment whose bytes are missing or empty is skipped silently instead
                    // of failing the whole mail.
                    if (bytes == null || bytes.length == 0) {
                        continue;
                    }
                    DataSource dataSource = new ByteArrayDataSource(bytes, "application/octet-stream");
                    DataHandler dataHandler = new DataHandler(dataSource);
                    attch.setDataHandler(dataHandler);
                    attch.setFileName(changeEncode(fileInfo.getFileName()));
                    multipart.addBodyPart(attch);
                }
            }

            message.setContent(multipart);
            // saveChanges fixes the headers, such as content types, before the message is sent.
            message.saveChanges();
        } catch (Exception e) {
            log.error("拼装Email信息异常", e);
            return false;
        }
        try {
            transport = session.getTransport("smtp");
            transport.connect(emailConfig.getSmtpServer(), emailConfig.getFromUserName(), emailConfig.getFromUserPassword());
            // getAllRecipients combines the TO, CC and BCC lists, so BCC receivers get the mail
            // even though they are not shown in its headers.
            transport.sendMessage(message, message.getAllRecipients());
        } catch (Exception e) {
            log.error("发送Email信息异常", e);
            return false;
        } finally {
            try {
                // A failure on close is ignored, so it cannot turn a successful send into false.
                if (transport != null) transport.close();
            } catch (MessagingException e) {
            }
        }
        return true;
    }
}
