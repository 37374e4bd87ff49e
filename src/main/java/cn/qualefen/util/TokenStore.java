/*
 * Keeps the Tencent Weibo OAuth token and secret in the same private preferences file as the app's
 * other settings, under two keys of its own: store writes both, fetch reads them back and clear
 * removes them, each edit finished with a synchronous commit.
 */
package cn.qualefen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * 保存腾讯微博的access token
 */
public class TokenStore {

	private static final String QQ_TOKEN = "qq_oauth_token";
	private static final String QQ_TOKEN_SECRET = "qq_oauth_token_secret";

	/**
	 * @return {token, secret}; both null when nothing is stored
	 */
	public static String[] fetch(Context context) {
		SharedPreferences settings = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE);
		return new String[] { settings.getString(QQ_TOKEN, null), settings.getString(QQ_TOKEN_SECRET, null) };
	}

	public static void store(Context context, OAuth oauth) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(QQ_TOKEN, oauth.getOauth_token());
		editor.putString(QQ_TOKEN_SECRET, oauth.getOauth_token_secret());
		editor.commit();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE).edit();
		editor.remove(QQ_TOKEN);
		// Removing only these two keys leaves the other entries in the same file untouched.
		editor.remove(QQ_TOKEN_SECRET);
		editor.commit();
	}
}
