/*
 * Boots auto-configuration with EPMessageConfiguration and checks four things. Verify codes are
 * issued and checked through VerifyCodeService. HTML and alert mails go through EmailUtils and are
 * read back from SmtpStub. Alerts go through MessageUtils with the discovery client. Alert texts
 * go through PhoneMessage and are checked in captured output. Subjects carry a random UUID, so
 * mails from other tests or runs are not counted.
 */
package com.dorvilin.depend.message;

import com.dorvilin.common.em.FileServerType;
import com.dorvilin.component._interface.domain.SysNotice;
import com.dorvilin.depend.message.config.EmailConfig;
import com.dorvilin.depend.message.domain.EmailInfo;
import com.dorvilin.depend.message.domain.FileInfo;
import com.dorvilin.depend.message.domain.MessageCode;
import com.dorvilin.depend.message.domain.MessageSend;
import com.dorvilin.depend.message.service.VerifyCodeService;
import com.dorvilin.depend.message.utils.EmailUtils;
import com.dorvilin.depend.message.utils.MessageUtils;
import com.dorvilin.depend.message.utils.PhoneMessage;
import com.dorvilin.stubs.SmtpStub;
import com.dorvilin.stubs.StubServers;
import com.ysscale.framework.exception.BusinessException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringBootTest(classes = MessageJobsTest.App.class, properties =
        "spring.cloud.discovery.client.simple.instances.server-interview[0].uri=http://127.0.0.1:18083")
class MessageJobsTest {

    /**
     * A minimal boot configuration: auto-configuration plus only the message module's
     * configuration.
     */
    @Configuration
    @EnableAutoConfiguration
    @Import(EPMessageConfiguration.class)
    static class App {
    }

    @Autowired
    private VerifyCodeService verifyCodeService;

    @Autowired
    private DiscoveryClient discoveryClient;

    @BeforeAll
    static void stubs() throws Exception {
        StubServers.startAll();
    }

    /**
     * Keeps only the received messages whose subject matches exactly; getSubject may throw
     * MessagingException, which counts as no match.
     */
    private static List<MimeMessage> receivedWithSubject(String subject) throws Exception {
        return Stream.of(SmtpStub.received()).filter(m -> {
            try {
                return subject.equals(m.getSubject());
            } catch (Exception e) {
                return false;
            }
        }).collect(Collectors.toList());
    }

    @Test
    void aCodeIsIssuedAndChecksOnce() throws Exception {
        // A null msgId makes the service choose one, as the non-blank assertion shows.
        MessageCode code = verifyCodeService.getVerifyCode("13800000000", null);
        assertThat(code.getMsgId()).isNotBlank();
        // The code is exactly six digits.
        assertThat(code.getMsgCode()).matches("\\d{6}");
        // The wrong code surely differs: 111111 when the issued code is 000000, otherwise 000000.
        // Passing false leaves the code usable, as the next line shows.
        assertThat(verifyCodeService.checkCode("13800000000", code.getMsgId(), "000000".equals(code.getMsgCode()) ? "111111" : "000000", false)).isFalse();
        // Passing true consumes the code, so the identical check that follows returns false.
        assertThat(verifyCodeService.checkCode("13800000000", code.getMsgId(), code.getMsgCode(), true)).isTrue();
        assertThat(verifyCodeService.checkCode("13800000000", code.getMsgId(), code.getMsgCode(), true)).isFalse();
    }

    @Test
    void aCodeIsScopedByAccountAndMsgId() throws Exception {
        // A given msgId is kept as is.
        MessageCode code = verifyCodeService.getVerifyCode("a@mail.example", "m1");
        assertThat(code.getMsgId()).isEqualTo("m1");
        // A code matches only together with the account and msgId it was issued for.
        assertThat(verifyCodeService.checkCode("b@mail.example", "m1", code.getMsgCode(), false)).isFalse();
        assertThat(verifyCodeService.checkCode("a@mail.example", "m2", code.getMsgCode(), false)).isFalse();
        assertThat(verifyCodeService.checkCode("a@mail.example", "m1", code.getMsgCode(), false)).isTrue();
    }

    @Test
    void blankAccountMsgIdOrCodeIsRefused() {
        // A blank account, an empty msgId and a null code each throw BusinessException instead of
        // returning false.
        assertThatThrownBy(() -> verifyCodeService.getVerifyCode(" ", null)).isInstanceOf(BusinessException.class);
        assertThatThrownBy(() -> verifyCodeService.checkCode("", "m", "1", false)).isInstanceOf(BusinessException.class);
        assertThatThrownBy(() -> verifyCodeService.checkCode("a", "", "1", false)).isInstanceOf(BusinessException.class);
        assertThatThrownBy(() -> verifyCodeService.checkCode("a", "m", null, false)).isInstanceOf(BusinessException.class);
    }

    @Test
    void anHtmlMailArrivesWithItsLocalAttachment(@TempDir Path dir) throws Exception {
        // The attachment is a real file in the temp directory, named by its path with
        // FileServerType.LOCAL set.
        File report = dir.resolve("report.txt").toFile();
        Files.write(report.toPath(), "42".getBytes());
        EmailConfig config = new EmailConfig();
        config.setSmtpServer("smtp.mail.example");
        config.setPort("465");
        // The sender and password come from SmtpStub's constants.
        config.setFromUserName(SmtpStub.SENDER);
        config.setFromUserPassword(SmtpStub.SENDER_PASSWORD);
        config.setFromUserNameSgin("Notifier");
        config.setFileServerType(FileServerType.LOCAL);
        String subject = "月报 " + UUID.randomUUID();
        EmailInfo info = new EmailInfo();
        info.setToUsers(Collections.singletonList("boss@mail.example"));
        info.setCcToUsers(Collections.singletonList("cc@mail.example"));
        info.setSubject(subject);
        info.setContent("<b>见附件</b>");
        info.setFileInfos(Collections.singletonList(new FileInfo("报表.txt", report.getPath())));

        assertThat(EmailUtils.sendHtmlMail(config, info)).isTrue();
        List<MimeMessage> received = receivedWithSubject(subject);
        // One send with one to and one cc address yields two messages with this subject.
        assertThat(received).hasSize(2);
        // The attachment carries the name from FileInfo, not the file's own name report.txt.
        assertThat(SmtpStub.attachments(received.get(0))).containsExactly("报表.txt");

        // With an empty to list the send returns false, even though cc is still set.
        info.setToUsers(Collections.emptyList());
        assertThat(EmailUtils.sendHtmlMail(config, info)).isFalse();
    }

    @Test
    void anAlertMailGoesFromTheFixedSenderToEveryAccount() throws Exception {
        String title = "down " + UUID.randomUUID();
        // the contents as MessageUtils hands them in: source name and message
        assertThat(EmailUtils.sendHtmlMail("ops1@mail.example,ops2@mail.example", title, new String[]{"svc", "boom"})).isTrue();
        List<MimeMessage> received = receivedWithSubject(title);
        assertThat(received).hasSize(2);
        // The sender is SmtpStub.SENDER, though no config is passed in.
        assertThat(received.get(0).getFrom()[0].toString()).contains(SmtpStub.SENDER);
        // The body is the first part of the multipart message and starts with the time, then names
        // the source in brackets.
        String body = (String) ((javax.mail.Multipart) received.get(0).getContent()).getBodyPart(0).getContent();
        assertThat(body).startsWith("时间：").contains(" [ svc ]触发服务异常信息：boom");

        // The four-argument form puts the source in brackets before the title, so api-1 yields the
        // subject "[ api-1 ]" plus the title.
        assertThat(EmailUtils.sendHtmlMail("ops@mail.example", "api-1", title, "boom")).isTrue();
        assertThat(receivedWithSubject("[ api-1 ]" + title)).hasSize(1);
        // A blank account returns false in both forms.
        assertThat(EmailUtils.sendHtmlMail(" ", title, new String[]{"svc", "boom"})).isFalse();
        assertThat(EmailUtils.sendHtmlMail(" ", "api-1", title, "boom")).isFalse();
    }

    @Test
    void withoutInternetAnAlertGoesThroughServerInterview() {
        MessageSend send = new MessageSend();
        send.setAccount("ops@mail.example");
        send.setSubject("down");
        // The content is a single string with | between its two parts.
        send.setContent("svc|boom");
        assertThat(MessageUtils.sendMsg(discoveryClient, send)).isTrue();

        SysNotice notice = new SysNotice();
        notice.setAccount("ops@mail.example");
        // A SysNotice without state set gives false, while the same call with state true gives
        // true.
        assertThat(MessageUtils.sendMsg(discoveryClient, notice, "down", "boom")).isFalse();
        notice.setState(true);
        assertThat(MessageUtils.sendMsg(discoveryClient, notice, "down", "boom")).isTrue();
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void anAlertTextGoesToEveryNumber(CapturedOutput output) {
        // Three entries: bare, 0086-prefixed and 00852-prefixed. The output shows the first two
        // sent as plain numbers with the domestic template and the third as 85261234567 with the
        // international one.
        assertThat(PhoneMessage.sendExpMsg("13800000000;0086-13900000000;00852-61234567", "svc boom")).isTrue();
        assertThat(output).contains("to 13800000000 sign=Notifier template=SMS_EXP_ALERT ",
                "to 13900000000 sign=Notifier template=SMS_EXP_ALERT ", "to 85261234567 sign=Notifier template=SMS_EXP_ALERT_INTL ");
        // A blank account returns false.
        assertThat(PhoneMessage.sendExpMsg("", "svc boom")).isFalse();
    }
}
