package com.dorvilin.depend.message.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * An attachment: the name it carries and the path it is read from.
 */
@Data
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class FileInfo {
    private String fileName;
    private String filePath;
}
