package com.dorvilin.depend.message.domain;

import lombok.Data;
import lombok.ToString;

/**
 * An alert message: the account (mail or phone), its subject and content.
 */
@Data
@ToString
public class MessageSend {
    private String account;
    private String subject;
    private String content;
}
