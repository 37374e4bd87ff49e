package com.tencent.weibo.utils;

/**
 * A plain stand-in of the outside microblog sign-in service for running here, with no network.
 */
public class Utils {

	/**
	 * @param ip an IPv4 address as Android's WifiInfo gives it (first octet in the low byte)
	 * @return the dotted form
	 */
	public static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
				+ ((ip >> 24) & 0xFF);
	}
}
