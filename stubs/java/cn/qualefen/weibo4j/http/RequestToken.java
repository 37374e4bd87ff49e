package cn.qualefen.weibo4j.http;

import cn.qualefen.weibo4j.WeiboException;

import java.util.UUID;

/**
 * A plain stand-in of the outside microblog service for running here, with no network.
 * A request token made up locally.
 */
public class RequestToken {

	private final String token;

	public RequestToken(String token) {
		this.token = token;
	}

	public String getAuthenticationURL() {
		return "local://weibo/authenticate?oauth_token=" + token;
	}

	/**
	 * Exchanges a verifier for an access token of random hex.
	 */
	public AccessToken getAccessToken(String verifier) throws WeiboException {
		if (verifier == null || verifier.length() == 0) {
			throw new WeiboException("no verifier");
		}
		return new AccessToken(UUID.randomUUID().toString().replace("-", ""),
				UUID.randomUUID().toString().replace("-", ""));
	}
}
