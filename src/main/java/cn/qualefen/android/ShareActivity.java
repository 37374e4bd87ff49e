/*
 * Shares a server-supplied text by SMS, email, Sina or QQ microblog. Each button shows a progress
 * dialog and starts LoadMessage. LoadMessage fetches the text for a share type and item id in the
 * background, then on the UI thread dismisses the dialog and hands the text to the chosen channel.
 * The QQ post runs on its own thread and reports through handler, which shows a toast or opens
 * BindActivity when no tokens are stored. Sina posting falls back to a bind prompt when its stored
 * token pair is empty.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.qualefen.data.DiguRequest;
import cn.qualefen.data.RequestData;
import cn.qualefen.data.SinaRequest;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.TokenStore;
import cn.qualefen.util.Utility;
import cn.qualefen.weibo4j.Weibo;
import cn.qualefen.weibo4j.WeiboException;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.Configuration;
import com.tencent.weibo.utils.OAuthClient;

import java.util.List;

import org.json.JSONException;

public class ShareActivity extends Activity {

	public static final String MIME_TYPE_EMAIL = "plain/text";
	/**
	 * Because this field is static, one value serves every LoadMessage task: doInBackground writes
	 * it and onPostExecute sends it.
	 */
	private static String message = "";
	private ProgressDialog progressDialog = null;
	private int share_ID = 0;
	private String user_name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

		// This is the id of the item to share, and it is 0 when the extra is absent.
		share_ID = getIntent().getIntExtra("cn.qualefen.android.shareID", 0);

		SharedPreferences setting = getSharedPreferences(
				"cn.qualefen", MODE_PRIVATE);
		// The stored user name is sent with the share request and is empty if none is stored.
		user_name = setting.getString("name", "");

		findViewById(R.id.share_sms).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog();
						new LoadMessage("sms", "sms").execute();
					}
				});

		findViewById(R.id.share_email).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog();
						new LoadMessage("email", "email").execute();
					}
				});

		findViewById(R.id.share_sina).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog();
						// Both microblog buttons request the "tblog" text and differ only in where
						// it is sent.
						new LoadMessage("tblog", "sina").execute();
					}
				});

		findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				new LoadMessage("tblog", "qq").execute();
			}
		});

	}

	/**
	 * type selects which text the server returns; where selects the channel in onPostExecute.
	 */
	private class LoadMessage extends AsyncTask<Void, Void, Boolean> {
		List<LatestBean> list_laestBean;
		String type;
		String where;

		public LoadMessage(String type, String where) {
			this.type = type;
			this.where = where;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// This runs off the UI thread. Its result is always true, and onPostExecute does not
			// branch on it.
			message = RequestData.getShareInfo(type, share_ID, user_name);
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {

			// The dialog is cancelable, so it may already have been closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (where.equals("sms")) {
				sendMsgBySys("", message);

			} else if (where.equals("email")) {
				sendMsgByEmail(message);
			} else if (where.equals("sina")) {
				sendMsgToSina(message);
			} else if (where.equals("digu")) {
				sendMsgToDigu(message);
			} else if (where.equals("qq")) {
				// The QQ post runs on a separate thread, and its outcome comes back through
				// handler.
				new Thread(new SendMesQQ(message)).start();
			}
		}
	}

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there and may show toasts and start activities. Code 291 means posted, 273 means no QQ
	 * tokens, and any other code is shown as a network failure.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:// 分享成功
				Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_LONG)
						.show();
				break;
			case 273:// 没有绑定
				Intent intent = new Intent(ShareActivity.this,
						BindActivity.class);
				startActivity(intent);
				break;
			default:
				Toast.makeText(ShareActivity.this, "分享失败，网络加载失败,请重试.",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public class SendMesQQ implements Runnable {
		private String message = "";
		private String oauth_token;
		private String oauth_token_secret;
		private String clientIp;
		private OAuth oauth;
		private OAuthClient auth;

		public SendMesQQ(String message) {
			this.message = message;
		}

		@Override
		public void run() {
			oauth = new OAuth();
			// The tokens come from TokenStore, which BindActivity writes after the access-token
			// exchange. The client IP is the value BindActivity placed in Configuration.wifiIp.
			String[] tokens = TokenStore.fetch(ShareActivity.this);
			oauth_token = tokens[0];
			oauth_token_secret = tokens[1];

			oauth.setOauth_token(oauth_token);
			oauth.setOauth_token_secret(oauth_token_secret);
			clientIp = Configuration.wifiIp;

			Message msg = new Message();
			if (oauth_token != null && oauth_token_secret != null
					&& oauth_token != "" && oauth_token_secret != "") {
				try {
					T_API tapi = new T_API();
					tapi.add(oauth, "json", message, clientIp);
					msg.what = 291;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// On an exception the trace is printed and no message is sent, so no toast
					// appears.
					e.printStackTrace();
				}

			} else {
				msg.what = 273;
				handler.sendMessage(msg);
			}
		}
	}

	private void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, "", "加载信息中...", true);
		progressDialog.setCancelable(true);
	}

	public void sendMsgToSina(String msg) {

		// The consumer key and secret are set as system properties before the client is built.
		System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
		System.setProperty("weibo4j.oauth.consumerSecret",
				Weibo.CONSUMER_SECRET);

		Weibo weibo = new Weibo();
		SharedPreferences settings = this.getSharedPreferences(
				"cn.qualefen", Context.MODE_PRIVATE);

		// The values stored under sina_name and sina_passwd are used as the OAuth token and
		// secret. If either is empty, the user is sent to bind instead.
		String token = settings.getString("sina_name", "");
		String tokenSecret = settings.getString("sina_passwd", "");
		if (token != null && !"".equals(token) && tokenSecret != null && !"".equals(tokenSecret)) {
			weibo.setToken(token, tokenSecret);
			try {
				// This method is called from onPostExecute, so the post and its toast happen on
				// the UI thread.
				weibo.updateStatus(msg);
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			} catch (WeiboException e) {
				e.printStackTrace();
				Toast.makeText(this, "分享失败，网络加载失败,请重试.", Toast.LENGTH_LONG).show();
			}
		} else {
			Utility.getUtilityInstance().bindSinaWeibo(this);
		}
	}

	public void sendMsgToDigu(String msg) {
		SharedPreferences settings = this.getSharedPreferences(
				"cn.qualefen", Context.MODE_PRIVATE);
		String digu_name = settings.getString("digu_name", "");
		String digu_passwd = settings.getString("digu_passwd", "");
		// Digu credentials must pass vaild. A failed post is only printed.
		if (vaild(digu_name, digu_passwd)) {
			try {
				DiguRequest.postToDigu(digu_name, digu_passwd, msg);
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Utility.getUtilityInstance().bindDigu(this);
		}
	}

	/**
	 * 短信分享到系统
	 * 
	 * @param to
	 *            电话信息 可空
	 * @param msg
	 *            信息 系统短信
	 */
	public void sendMsgBySys(String to, String msg) {
		// An empty "to" gives the URI "smsto:", which leaves the recipient for the user to fill
		// in.
		Uri smsToUri = Uri.parse("smsto:" + to);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", msg);
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}

	/**
	 * 邮件分享到系统
	 * 
	 * @param body
	 *            信息 系统邮件
	 */
	public void sendMsgByEmail(String body) {

		// A plain-text ACTION_SEND lets the user pick any app that accepts text, not only mail
		// apps.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, body);
		it.setType("text/plain");
		startActivity(it);
	}

	/**
	 * Builds an addressed mail intent with a subject, using the "plain/text" type constant.
	 */
	public static Intent newEmailIntent(Context context, String address,
			String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		intent.putExtra(Intent.EXTRA_TEXT, body);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType(MIME_TYPE_EMAIL);
		return intent;
	}

	public static boolean vaild(String name, String passwd) {
		// Null values fail. Otherwise the name needs at least 2 characters and the password at
		// least 6: "ab"/"abcdef" passes and "ab"/"abcde" fails.
		return name != null && passwd != null && name != "" && passwd != ""
				&& name.length() > 1 && passwd.length() > 5;
	}

	public boolean postToSina(String sina_name, String passwd, String msg) {
		// Posts through SinaRequest using the given name and password and fixed coordinates. A
		// JSONException is printed and the result stays false.
		SinaRequest weibo = new SinaRequest(sina_name, passwd);
		boolean result = false;
		try {
			result = weibo.updateStatus(msg, 40.7579, -73.9850);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return result;
	}
}
