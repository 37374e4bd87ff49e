package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

/**
 * A plain stand-in of the outside microblog posting service for running here, with no network.
 * A post is printed to standard output.
 */
public class T_API {

	/**
	 * Prints the post.
	 */
	public void add(OAuth oauth, String format, String content, String clientIp) {
		System.out.println("[t] " + oauth.getOauth_token() + " from " + clientIp + ": " + content);
	}
}
