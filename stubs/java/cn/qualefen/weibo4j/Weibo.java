package cn.qualefen.weibo4j;

import cn.qualefen.weibo4j.http.RequestToken;

import java.util.UUID;

/**
 * A plain stand-in of the outside microblog service for running here, with no network.
 * Tokens are random hex made up locally; a post is printed to standard output.
 */
public class Weibo {

	public static String CONSUMER_KEY = "local-consumer-key";
	public static String CONSUMER_SECRET = "local-consumer-secret";

	private String token;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	/**
	 * Prints the post.
	 */
	public void updateStatus(String status) throws WeiboException {
		System.out.println("[weibo] " + token + ": " + status);
	}

	public RequestToken getOAuthRequestToken() throws WeiboException {
		return new RequestToken(UUID.randomUUID().toString().replace("-", ""));
	}

	/**
	 * Signs in and returns a verifier; an empty user name or password is refused.
	 */
	public String getAuthorizationCode(RequestToken requestToken, String user, String password) {
		if (user == null || user.length() == 0 || password == null || password.length() == 0) {
			throw new IllegalArgumentException("wrong user name or password");
		}
		return UUID.randomUUID().toString().replace("-", "");
	}
}
