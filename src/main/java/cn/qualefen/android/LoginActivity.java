/*
 * Logs a user in or registers a new one through RequestData, each call run in an AsyncTask while a
 * modal progress dialog is up. The login button first checks that both fields are filled. The
 * register link opens a dialog that checks the email and the repeated password. On success the
 * returned UserBean is saved with Utility.saveUserInfor and the activity finishes; after login it
 * first opens MainActivity with a REDIRECT extra when the caller passed a positive redirectTo.
 * Failures only show a toast and leave the form open.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.qualefen.data.RequestData;
import cn.qualefen.model.UserBean;
import cn.qualefen.util.Utility;

public class LoginActivity extends Activity {
	private Dialog dialog;
	/**
	 * Read from the "redirectTo" extra, -2 when absent; only a positive value causes a redirect
	 * after login.
	 */
	private int redirect_to;
	/**
	 * Shared by login and registration; each task's onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		this.setTitle("登录");
		final EditText un = (EditText) findViewById(R.id.username);
		final EditText pw = (EditText) findViewById(R.id.passwd);
		redirect_to = getIntent().getIntExtra("redirectTo", -2);
		Button login_btn = (Button) findViewById(R.id.login_go);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = un.getText().toString();
				String passwd = pw.getText().toString();
				if (name == null || name.equals("")) {
					Toast.makeText(LoginActivity.this, "用户名为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (passwd == null || passwd.equals("")) {
						Toast.makeText(LoginActivity.this, "密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						// The indeterminate dialog blocks the form until
						// LoginProcess.onPostExecute dismisses it.
						progressDialog = ProgressDialog.show(LoginActivity.this, "", "登录中...", true);
						new LoginProcess(name, passwd).execute();
					}

				}

			}
		});
		findViewById(R.id.login_register).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final View layout = getLayoutInflater().inflate(
								R.layout.register, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LoginActivity.this);
						dialog = new Dialog(LoginActivity.this);
						builder.setView(layout);
						builder.setTitle("加入迈视");
						final EditText nick = (EditText) layout
								.findViewById(R.id.reg_nick);
						final EditText email = (EditText) layout
								.findViewById(R.id.reg_email);
						final EditText name = (EditText) layout
								.findViewById(R.id.reg_username);
						final EditText passwd = (EditText) layout
								.findViewById(R.id.reg_passwd);
						final EditText repasswd = (EditText) layout
								.findViewById(R.id.reg_repasswd);
						builder.setPositiveButton("注册",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Checks stop at the first failure: the email must contain
										// @, then the two passwords must match. Nick and user name
										// are not checked.
										if (!isVaildEmail(getStr(email))) {
											Toast.makeText(LoginActivity.this,
													"邮箱地址不正确",
													Toast.LENGTH_SHORT).show();
										} else if (!getStr(passwd).equals(
												getStr(repasswd))) {
											Toast.makeText(LoginActivity.this,
													"两次输入的密码不 相同",
													Toast.LENGTH_SHORT).show();
										} else {
											progressDialog = ProgressDialog.show(LoginActivity.this, "", "注册中...", true);
											new RegProcess(
													getStr(nick),getStr(name), getStr(email),
													getStr(passwd)).execute();
											// Here dialog is the click's DialogInterface, the
											// shown registration dialog, not the field.
											dialog.dismiss();
										}
									}

								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});
	}

	/**
	 * Runs RequestData.logIn off the UI thread. The Boolean result is always true and unused;
	 * onPostExecute decides by ub.
	 */
	private class LoginProcess extends AsyncTask<Void, Void, Boolean> {
		UserBean ub;
		String name = "";
		String passwd = "";
		public LoginProcess(String name, String passwd) {
			this.name = name;
			this.passwd = passwd;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ub = RequestData.logIn(name, passwd);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			if (ub.isResult()) {
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT)
						.show();
				Utility.saveUserInfor(LoginActivity.this, ub);
				// With the default -2 or any value below 1, the activity just finishes and returns
				// to whatever opened it.
				if (redirect_to > 0) {
					Intent go_intent = new Intent();
					go_intent.setClass(LoginActivity.this, MainActivity.class);
					go_intent.putExtra("REDIRECT", redirect_to);
					LoginActivity.this.startActivity(go_intent);
				}
				LoginActivity.this.finish();
			} else {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Same pattern as LoginProcess for RequestData.userReg; the message in ub is shown whether
	 * registration succeeds or fails.
	 */
	private class RegProcess extends AsyncTask<Void, Void, Boolean> {
		UserBean ub;
		String name = "";
		String passwd = "";
		String email = "";
		String nick = "";
		public RegProcess(String nick, String name, String email, String passwd) {
			this.nick = nick;
			this.email = email;
			this.name = name;
			this.passwd = passwd;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ub = RequestData.userReg(nick, name, email, passwd);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null){
				progressDialog.dismiss();
			}
			if (ub.isResult()) {
				Utility.saveUserInfor(LoginActivity.this, ub);
				Toast
						.makeText(LoginActivity.this, ub.getMessage(),
								Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				LoginActivity.this.finish();
			} else {
				Toast
						.makeText(LoginActivity.this, ub.getMessage(),
								Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Gives "" instead of null when the field or its text is missing, so callers can call equals
	 * on the result.
	 */
	public static String getStr(EditText editText) {
		return editText != null && editText.getText() != null ? editText
				.getText().toString() : "";
	}

	/**
	 * True only for non-null text of three or more characters: "abc" passes, "ab" fails.
	 */
	public static boolean isVaild(String text) {
		return (text != null && text != "" && text.length() >= 3);
	}

	/**
	 * Only looks for an @ anywhere, so "a@" passes. The argument must not be null, which getStr
	 * ensures.
	 */
	public static boolean isVaildEmail(String email) {
		return email.indexOf("@") > -1;
	}

}
