/*
 * Stand-in for the mail server that EmailUtils sends through (smtp.mail.example, SMTPS on 465),
 * not the real one: GreenMail with the sender account that EmailUtils names, TLS from the stubs
 * keystore; logs each mail received (recipients, subject, attachment names).
 */
package com.dorvilin.stubs;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.user.MessageDeliveryHandler;
import com.icegreen.greenmail.user.UserManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

public class SmtpStub {

    public static final String SENDER = "system@mail.example";
    public static final String SENDER_PASSWORD = "<SMTP_PASSWORD>";

    private static GreenMail greenMail;

    public static void start() throws Exception {
        System.setProperty("greenmail.tls.keystore.file", System.getProperty("javax.net.ssl.trustStore", "stubs/stubs.p12"));
        System.setProperty("greenmail.tls.keystore.password", System.getProperty("javax.net.ssl.trustStorePassword", "changeit"));
        String address = InetAddress.getByName("smtp.mail.example").getHostAddress();
        // GreenMail keeps each received copy in its own memory and passes nothing on. Unlike the
        // mail server it stands in for, no mail ever reaches a real recipient's mailbox.
        GreenMail mail = new GreenMail(new ServerSetup(465, address, ServerSetup.PROTOCOL_SMTPS));
        mail.withConfiguration(GreenMailConfiguration.aConfig().withUser(SENDER, SENDER, SENDER_PASSWORD));
        UserManager users = mail.getManagers().getUserManager();
        MessageDeliveryHandler delivery = users.getMessageDeliveryHandler();
        users.setMessageDeliveryHandler((message, recipient) -> {
            // one line a mail, at its first recipient
            if (message.getToAddresses().get(0) == recipient) {
                MimeMessage mime = message.getMessage();
                StubServers.log("smtp", "mail to " + message.getToAddresses() + " subject=" + mime.getSubject()
                        + " attachments=" + attachments(mime));
            }
            return delivery.handle(message, recipient);
        });
        try {
            mail.start();
        } catch (RuntimeException e) {
            StubServers.log("smtp", "not started, the address is taken: " + e.getMessage());
            return;
        }
        greenMail = mail;
        StubServers.log("smtp", "serving smtps://smtp.mail.example:465 for " + SENDER);
    }

    /** Every copy received so far, one per recipient. */
    public static MimeMessage[] received() {
        return greenMail.getReceivedMessages();
    }

    public static List<String> attachments(MimeMessage mime) {
        List<String> names = new ArrayList<>();
        try {
            if (mime.getContent() instanceof Multipart) {
                Multipart multipart = (Multipart) mime.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    Part part = multipart.getBodyPart(i);
                    if (part.getFileName() != null) {
                        names.add(javax.mail.internet.MimeUtility.decodeText(part.getFileName()));
                    }
                }
            }
        } catch (Exception e) {
            names.add("unreadable: " + e.getMessage());
        }
        return names;
    }
}
