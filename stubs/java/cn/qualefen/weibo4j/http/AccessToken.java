package cn.qualefen.weibo4j.http;

/**
 * A plain stand-in of the outside microblog service for running here, with no network.
 * An access token made up locally.
 */
public class AccessToken {

	private final String token;
	private final String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
