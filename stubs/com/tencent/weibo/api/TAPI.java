/*
 * Stand-in for the Tencent Weibo SDK's posting API: it keeps each post, text and picture, and
 * answers success.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.util.ArrayList;
import java.util.List;

public class TAPI {
	private static final List<String[]> POSTS = new ArrayList<String[]>();

	public TAPI(String apiVersion) {
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		if (oAuth == null) {
			throw new Exception("not signed in");
		}
		synchronized (POSTS) {
			POSTS.add(new String[] { content, picpath });
		}
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}

	/** The posts kept, oldest first, each as text and picture path. */
	public static List<String[]> getPosts() {
		synchronized (POSTS) {
			return new ArrayList<String[]>(POSTS);
		}
	}

	public void shutdownConnection() {
	}
}
