/*
 * Stand-in for the Tencent Weibo SDK's friends API: the local account's friends, answered in the
 * service's JSON form {"data":{"info":[{"name":…}]}}.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsAPI {
	public static final String[] FRIENDS = { "xiaoming", "xiaohong", "dawei", "lili", "zhangsan" };

	public FriendsAPI(String apiVersion) {
	}

	/** The friends from startindex on, at most reqnum of them. */
	public String idollist(OAuthV2 oAuth, String format, String reqnum, String startindex, String install)
			throws Exception {
		if (oAuth == null) {
			throw new Exception("not signed in");
		}
		int start = Integer.parseInt(startindex);
		int end = Math.min(FRIENDS.length, start + Integer.parseInt(reqnum));
		JSONArray info = new JSONArray();
		for (int i = start; i < end; i++) {
			info.put(new JSONObject().put("name", FRIENDS[i]));
		}
		return new JSONObject().put("data", new JSONObject().put("info", info)).toString();
	}

	public void shutdownConnection() {
	}
}
