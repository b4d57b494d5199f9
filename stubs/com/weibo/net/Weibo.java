/*
 * Stand-in for the Sina Weibo SDK's Weibo client (sign-in and posting service): signed in as one
 * local account, it keeps what it is asked to share instead of posting it.
 */
package com.weibo.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Weibo {
	private static final Weibo INSTANCE = new Weibo();
	private final AccessToken accessToken = new AccessToken("local-token", "local-secret", "local-uid");
	private final List<String[]> shares = new ArrayList<String[]>();

	public static Weibo getInstance() {
		return INSTANCE;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** Keeps the share: content, picture path and uid. A wrong token is refused. */
	public synchronized boolean share2weibo(Context context, String token, String secret, String content,
			String picPath, String uid) throws WeiboException {
		if (!accessToken.getToken().equals(token) || !accessToken.getSecret().equals(secret)) {
			throw new WeiboException("not signed in");
		}
		shares.add(new String[] { content, picPath, uid });
		return true;
	}

	/** What has been shared, oldest first, each as content, picture path and uid. */
	public synchronized List<String[]> getShares() {
		return new ArrayList<String[]>(shares);
	}
}
