package com.tencent.weibo.utils;

/**
 * A plain stand-in of the outside microblog sign-in service for running here, with no network.
 * The client address sent with posts.
 */
public class Configuration {

	public static String wifiIp = "127.0.0.1";
}
