package com.dorvilin.depend.wxaccount.model.web;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 刷新后的网页授权 access_token, 与换取时的应答相同
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SNSOauth2RefreshTokenRes extends SNSOauth2AccessTokenRes {
}
