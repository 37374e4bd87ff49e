/*
 * Keeps the Sina Weibo access token in the app's private preferences file named by
 * Utility.APP_NAME, writing token and secret together in one commit.
 */
package cn.qualefen.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.qualefen.util.Utility;
import cn.qualefen.weibo4j.http.AccessToken;

/**
 * 保存新浪微博的access token
 */
public class LoginData {

	/**
	 * Stores token and secret under the keys that unbinding removes; never throws.
	 */
	public static void saveAccessToken(Context context, AccessToken accessToken) {
		try {
			SharedPreferences.Editor editor = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(Utility.SINA_NAME, accessToken.getToken());
			editor.putString(Utility.SINA_PASSWD, accessToken.getTokenSecret());
			// commit writes synchronously; any failure, a null token object included, is only
			// logged.
			editor.commit();
		} catch (Exception e) {
			Log.w("LoginData", "access token not saved", e);
		}
	}
}
