/*
 * A plain pair of a code's id and its value, with Lombok accessors and both constructors.
 */
package com.dorvilin.depend.message.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class MessageCode {
    private String msgId;
    private String msgCode;
}
