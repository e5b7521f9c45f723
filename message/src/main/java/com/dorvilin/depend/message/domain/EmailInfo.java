package com.dorvilin.depend.message.domain;

import java.util.List;

import lombok.Data;
import lombok.ToString;

/**
 * One mail: its recipients (to, cc, bcc), subject, HTML content and attachments.
 */
@Data
@ToString
public class EmailInfo {
    private List<String> toUsers;
    private List<String> ccToUsers;
    private List<String> bccToUsers;
    private String subject;
    private String content;
    private List<FileInfo> fileInfos;
}
