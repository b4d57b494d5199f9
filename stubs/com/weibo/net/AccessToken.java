/*
 * Stand-in for the Sina Weibo SDK's access token of the signed-in account.
 */
package com.weibo.net;

public class AccessToken {
	private final String token;
	private final String secret;
	private final String uid;

	public AccessToken(String token, String secret, String uid) {
		this.token = token;
		this.secret = secret;
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	public String getUid() {
		return uid;
	}
}
