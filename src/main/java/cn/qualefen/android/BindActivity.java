/*
 * Lets the user link or unlink two microblog accounts, and shows the state in each row's icon and
 * label. The Sina row keeps its state in the "cn.qualefen" preferences. Binding it asks for a name
 * and password in a dialog, runs the OAuth exchange on a worker thread and saves the access token;
 * unbinding removes two preference keys. The QQ row keeps its tokens through TokenStore. Binding
 * it fetches a request token and opens the authorize page in a browser, and onStart finishes the
 * exchange when the activity is started with a callback URI. The static oauth and auth fields
 * carry the pending request between those two steps.
 */
package cn.qualefen.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.BaseActivity;
import cn.qualefen.db.LoginData;
import cn.qualefen.util.TokenStore;
import cn.qualefen.util.Utility;
import cn.qualefen.weibo4j.Weibo;
import cn.qualefen.weibo4j.WeiboException;
import cn.qualefen.weibo4j.http.AccessToken;
import cn.qualefen.weibo4j.http.RequestToken;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;
import com.tencent.weibo.utils.Utils;

public class BindActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout sina_bind;
	private ImageView sina_view;
	/**
	 * Pending QQ request, set in bindQQWeiboAndChangeBackground and read in onStart when the
	 * callback arrives. Being static, it is still visible to a new instance of this activity.
	 */
	public static OAuth oauth;
	public static OAuthClient auth;
	private TextView sinaText;
	private SharedPreferences settings;
	private LinearLayout qq_bind;
	private ImageView qq_view;
	private TextView qq_text;
	/**
	 * Current bound state of each row; onClick reads it to choose between unbinding and binding.
	 */
	boolean bindToDigu = false;
	boolean bindToSina = false;
	boolean bindToQQ = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		TextView title = (TextView) findViewById(R.id.cater_detail_title);
		title.setText("绑定微博");

		// This is the same preference file that ShareActivity reads, so a Sina binding made here
		// is seen when sharing.
		settings = getSharedPreferences("cn.qualefen",
				Context.MODE_PRIVATE);

		String sina_name = settings.getString("sina_name", "");
		String sina_passwd = settings.getString("sina_passwd", "");

		sina_bind = (LinearLayout) findViewById(R.id.sina_bind);
		sina_view = (ImageView) findViewById(R.id.sina_logo);
		sinaText = (TextView) findViewById(R.id.sinatext);
		sina_bind.setOnClickListener(this);

		// The QQ row's initial state is set in onStart, which runs after onCreate.
		qq_bind = (LinearLayout) findViewById(R.id.qq_bind);
		qq_view = (ImageView) findViewById(R.id.qq_view);
		qq_text = (TextView) findViewById(R.id.qq_text);
		qq_bind.setOnClickListener(this);

		// ShareActivity.vaild needs a name of at least 2 characters and a password of at least 6.
		// A stored pair such as "ab"/"abc" therefore shows as unbound.
		if (ShareActivity.vaild(sina_name, sina_passwd)) {
			sina_view.setImageResource(R.drawable.exit_bind);
			sinaText.setText("取消新浪微博绑定");
			bindToSina = true;
		} else {
			sina_view.setImageResource(R.drawable.sina_big);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sina_bind:
			if (bindToSina == true) {
				// Removing both keys makes vaild fail on the next onCreate, and flipping the flag
				// makes the next tap bind again.
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("sina_name");
				editor.remove("sina_passwd");
				editor.commit();
				sina_view.setImageResource(R.drawable.sina_big);
				sinaText.setText("绑定新浪微博");
				sina_view.invalidate();
				bindToSina = !bindToSina;
			} else {
				bindSinaWeiboAndChangeBackground(this, sina_view);
			}
			break;
		case R.id.qq_bind:
			if (bindToQQ == true) {
				// Once TokenStore is cleared, onStart no longer marks the row as bound.
				TokenStore.clear(this);
				qq_view.setImageResource(R.drawable.qq_big);
				qq_text.setText("绑定腾讯微博");
				qq_view.invalidate();
				bindToQQ = !bindToQQ;
			} else {
				bindQQWeiboAndChangeBackground(this, qq_view);
			}
			break;
		}
	}

	/*
	 * 腾迅添加的绑定微博
	 */
	private void bindQQWeiboAndChangeBackground(final Context context,
			ImageView qq_View) {

		// The Wi-Fi address goes into Configuration.wifiIp, which SendMesQQ later passes as the
		// client IP. Utils.intToIp turns the packed int from WifiInfo into text.
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		Configuration.wifiIp = Utils.intToIp(ipAddress);

		// A fresh OAuth with the app's callback URI replaces any earlier pending request in the
		// static field.
		oauth = new OAuth("maxtv://oauth.vcode/");
		String oauth_token = "";
		String oauth_token_secret = "";
		String[] oauth_token_array = TokenStore.fetch(BindActivity.this);
		oauth_token = oauth_token_array[0];
		oauth_token_secret = oauth_token_array[1];

		String oauthToken = oauth.getOauth_token();
		Log.d("qq", "oauth AccessToken=" + oauthToken);
		// When tokens are already stored, the method only shows the bound state and makes no
		// network call.
		if (oauth_token != null && oauth_token_secret != null) {
			Log.v("------oauth_token------", "------oauth_token------");
			qq_view.setImageResource(R.drawable.exit_bind);
			qq_text.setText("取消腾讯微博绑定");
			bindToQQ = true;
			qq_view.invalidate();
		} else if (oauthToken != null) {
			// Status 1 from requestToken means failure and nothing more happens. On success the
			// user authorizes in the browser, and onStart handles the callback, which carries
			// oauth_token and oauth_verifier.
			try {
				auth = new OAuthClient();
				oauth = auth.requestToken(oauth);
				if (oauth.getStatus() == 1) {
					System.out.println("Get Request Token failed!");
				} else {
					String requestToken = oauth.getOauth_token();
					String url = "https://open.t.qq.com/cgi-bin/authorize?oauth_token="
							+ requestToken;
					Uri uri = Uri.parse(url);
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown exception only shows a toast, and bindToQQ stays false.
				Toast.makeText(this, "绑定失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onStart() {
		String oauth_token = "";
		String oauth_token_secret = "";
		String[] tokens = TokenStore.fetch(BindActivity.this);
		oauth_token = tokens[0];
		oauth_token_secret = tokens[1];
		// This check runs on every start, so the row turns bound whenever TokenStore holds both
		// tokens.
		if (oauth_token != null && oauth_token_secret != null) {
			Log.v("------oauth_token------", "------oauth_token------");
			qq_view.setImageResource(R.drawable.exit_bind);
			qq_text.setText("取消腾讯微博绑定");
			bindToQQ = true;
			qq_view.invalidate();
		}
		Uri uri = getIntent() != null ? getIntent().getData() : null;
		String callbackToken = uri != null ? uri.getQueryParameter("oauth_token")
				: null;
		// The exchange runs only when the intent data is a callback whose oauth_token equals the
		// pending request token. A mismatched callback, or one arriving when the static request
		// state is null, is ignored.
		if (uri != null && oauth != null && auth != null
				&& callbackToken != null
				&& callbackToken.equals(oauth.getOauth_token())) {
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			oauth.setOauth_verifier(oauth_verifier);
			oauth.setOauth_token(callbackToken);
			boolean exchanged = false;
			try {
				oauth = auth.accessToken(oauth);
				// A thrown exception or a null result leaves exchanged false.
				exchanged = oauth != null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Status 2 counts as a failed exchange. super.onStart still has to run before the
			// early return, because the platform requires every onStart override to call it.
			if (!exchanged || oauth.getStatus() == 2) {
				System.out.println("Get Access Token failed!");
				Toast.makeText(this, "绑定失败", Toast.LENGTH_LONG).show();
				qq_view.setImageResource(R.drawable.qq_big);
				qq_text.setText("绑定腾讯微博");
				qq_view.invalidate();
				bindToQQ = false;
				super.onStart();
				return;
			}

			qq_view.setImageResource(R.drawable.exit_bind);
			qq_text.setText("取消腾讯微博绑定");
			bindToQQ = true;
			qq_view.invalidate();
			Toast.makeText(this, "绑定成功", Toast.LENGTH_LONG).show();

			// Saving the exchanged tokens lets SendMesQQ post and lets later onStart calls show
			// the bound state.
			TokenStore.store(BindActivity.this, oauth);
		}
		super.onStart();
	}

	/**
	 * 绑定手机到新浪并且标识
	 */
	public void bindSinaWeiboAndChangeBackground(Context context,
			ImageView sina_view) {

		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog body comes from R.layout.digu_dialog. Only its two text fields are read, and
		// only when the positive button is pressed.
		final View entryView = factory.inflate(R.layout.digu_dialog, null);
		final EditText name = (EditText) entryView
				.findViewById(R.id.digu_username);
		final EditText passwd = (EditText) entryView
				.findViewById(R.id.digu_passwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(entryView);
		builder.setTitle("绑定新浪微博");
		builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {

			@SuppressWarnings("deprecation")
			public void onClick(final DialogInterface dialog, int which) {
				// The field values are copied on the UI thread, before the worker thread starts.
				final String sinaName = name.getText().toString();
				final String sinaPasswd = passwd.getText().toString();

				// The sign-in calls run on a worker thread; the outcome is shown on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							Weibo weibo = new Weibo();
							// The consumer key and secret are set as system properties before the
							// token requests below.
							System.setProperty("weibo4j.oauth.consumerKey",
									Weibo.CONSUMER_KEY);
							System.setProperty("weibo4j.oauth.consumerSecret",
									Weibo.CONSUMER_SECRET);
							// Three network steps run in order: get a request token, get an
							// authorization code for the entered name and password, then exchange
							// that code for an access token. Any failure skips the remaining
							// steps.
							RequestToken requestToken = weibo.getOAuthRequestToken();
							requestToken.getAuthenticationURL();
							String vcode = weibo.getAuthorizationCode(requestToken,
									sinaName, sinaPasswd);
							final AccessToken accessToken = requestToken
									.getAccessToken(vcode);
							// The token is saved through LoginData here on the worker thread, and
							// again through Utility on the UI thread below.
							LoginData.saveAccessToken(BindActivity.this, accessToken);

							// View updates and toasts must run on the UI thread, which is why
							// runOnUiThread is used.
							runOnUiThread(new Runnable() {
								public void run() {
									sina_view.setImageResource(R.drawable.exit_bind);
									sinaText.setText("取消新浪微博绑定");
									sinaText.invalidate();
									bindToSina = true;
									sina_view.invalidate();

									Toast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
									
									Utility.saveSinaUserInfor(context, accessToken.getToken(), accessToken.getTokenSecret());

									dialog.dismiss();
								}
							});

						} catch (WeiboException e) {
							// A WeiboException is reported as a network failure; any other
							// exception is reported as a wrong name or password.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, "绑定失败，网络加载失败,请重试.",
											Toast.LENGTH_LONG).show();
								}
							});
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(context, "对不起，您输入的用户名或者密码有误",
											Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
