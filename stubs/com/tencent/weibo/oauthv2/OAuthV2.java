/*
 * Stand-in for the Tencent Weibo SDK's OAuth 2 sign-in: signed in as one local account.
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String openid = "local-account";

	public String getOpenid() {
		return openid;
	}
}
