/*
 * Replacement of the maker's library com.dorvilin.component._interface.domain.SysNotice (not
 * served): who gets a system's alerts, and whether they are sent.
 */
package com.dorvilin.component._interface.domain;

import lombok.Data;

@Data
public class SysNotice {

    private boolean state;

    private String account;
}
