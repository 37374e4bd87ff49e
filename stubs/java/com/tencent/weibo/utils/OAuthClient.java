package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

/**
 * A plain stand-in of the outside microblog sign-in service for running here, with no network.
 * Tokens are random hex made up locally.
 */
public class OAuthClient {

	/**
	 * Gives the OAuth a request token and secret.
	 */
	public OAuth requestToken(OAuth oauth) {
		oauth.setOauth_token(randomHex());
		oauth.setOauth_token_secret(randomHex());
		oauth.setStatus(0);
		return oauth;
	}

	/**
	 * Exchanges the verified request token for an access token; status 2 without a verifier.
	 */
	public OAuth accessToken(OAuth oauth) {
		String verifier = oauth.getOauth_verifier();
		if (verifier == null || verifier.length() == 0) {
			oauth.setStatus(2);
			return oauth;
		}
		oauth.setOauth_token(randomHex());
		oauth.setOauth_token_secret(randomHex());
		oauth.setStatus(0);
		return oauth;
	}

	private static String randomHex() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
