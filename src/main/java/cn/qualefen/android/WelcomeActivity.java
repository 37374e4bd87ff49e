/*
 * Runs when the app opens. It records an analytics event and resets shared static state that later
 * screens read: preferences, the version string, the executor and the list-count cache. It also
 * starts a background thread that adds a home-screen shortcut at most once per marker database.
 * Every time the activity becomes visible, it checks the network. With a connection it hands off
 * to LoadLogoActivity and finishes itself; without one it shows a dialog offering Wi-Fi settings
 * or exit. The static lists and drawable caches declared here are containers for other classes to
 * fill and read.
 */
package cn.qualefen.android;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.qualefen.abstr.BaseActivity;
import cn.qualefen.db.Shortcut;
import cn.qualefen.model.AdBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.network.NetUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class WelcomeActivity extends BaseActivity {
	public static final String TAG = "WelcomeActivity";

	public static String GUID = "";
	public static SharedPreferences settings = null;
	/**
	 * Set from the max_version string resource by initApp on every onCreate.
	 */
	public static String MAXVERSION; // 软件版本

	//更多里面的标志
 	public static final String G_CATER = "catergory";
	public static final String G_MOVIE = "movie";
	public static final String G_MORE = "more";	
	public static final String G_LIVE = "live";
	public static final String G_LATEST = "latest";
	
	/**
	 * initApp sets this back to null on every onCreate, so code using it must cope with a null
	 * executor after each launch of this activity.
	 */
	public static ThreadPoolExecutor executor = null;
	// 供LoadLogo.java 加载专题,最新影片.电影 ,电视剧
	public static List<AdBean> s_ad = new ArrayList<AdBean>();;
	public static List<LatestBean> s_newest = new ArrayList<LatestBean>();

	/**
	 * Keyed by String, with each drawable behind a SoftReference so the garbage collector can
	 * reclaim it under memory pressure. A key can therefore still be present after its drawable is
	 * gone, and readers must check get() for null.
	 */
	public static HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public static HashMap<String, SoftReference<Drawable>> imageCacheAD = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Cleared by initApp on every onCreate, so counts never survive a relaunch through this
	 * activity.
	 */
	public static HashMap<String,Integer> listNumCache = new HashMap<String,Integer>();

	/**
	 * Starts true; check_network_is_connect sets it false when there is no active network and
	 * never sets it back to true.
	 */
	public static boolean connect_conition = true; //网络连接状态
	
	  private Shortcut shortcutDb;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		startAnalytics(WelcomeActivity.this, "/OpenApp");
		// initApp must run before init (called from onStart), because init may finish this activity
		// and later screens read settings, MAXVERSION and executor from these statics.
		initApp();
		init_shortcut();
	}
	//初始化Logo
	private void initLogo(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	               WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.load_logo);
		View v=findViewById(R.id.LinearLayout01);
		AlphaAnimation aa=new AlphaAnimation(0.5f, 1.0f);
	     aa.setDuration(4000);
	     v.startAnimation(aa);
	     aa.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationStart(Animation arg0) {
			}});
	}
	
	//创建快捷方式
	private void init_shortcut() {
		// The database query runs on a plain background thread; the shortcutDb field is assigned
		// from that thread, not the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				 // A row named "maxtv" in the person table of my.db acts as a marker that shortcut
				 // creation was already handled on an earlier launch.
				 shortcutDb = new Shortcut(WelcomeActivity.this, "my.db", null, 1);
				 SQLiteDatabase db = shortcutDb.getReadableDatabase();
				 // The pattern "maxtv" contains no wildcard, so LIKE matches only that name,
				 // ignoring ASCII case.
				 Cursor cursor = db.query("person", new String[]{"personid", "name"}, "name like ?", new String[]{"maxtv"}, null, null, null);
				 if(cursor.moveToFirst()){
					 cursor.getString(1);
					 cursor.close();
					 shortcutDb.close();
				 }else{
					 // The marker row is written only when the launcher does not already list the
					 // app. If a shortcut is already present, no marker is stored and the launcher
					 // is queried again on the next launch.
					 if(!isInstallShortcut()){				 
						 ContentValues values = new ContentValues();
						 values.put("name", "maxtv");
						 db.insert("person", null, values);

									 // The launcher handles this broadcast. The shortcut's intent
									 // is MAIN/LAUNCHER aimed at this activity, so tapping it
									 // starts the app the same way the app icon does.
									 Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
									 String title = WelcomeActivity.this.getResources().getString(R.string.shortcut);
									 Parcelable icon = Intent.ShortcutIconResource.fromContext(WelcomeActivity.this, R.drawable.icon);
									 Intent myIntent = new Intent(WelcomeActivity.this, WelcomeActivity.class);
									 myIntent.setAction("android.intent.action.MAIN");
									 myIntent.addCategory("android.intent.category.LAUNCHER");
									 addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
									 addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
									 addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
									 sendBroadcast(addIntent);
					 }
					 // Both branches close the helper and cursor before the thread ends.
					 shortcutDb.close();
					 cursor.close();
				 }
			}
		}).start();
	}

	//	判断该快捷方式是否被安装到桌面
	private boolean isInstallShortcut() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = getContentResolver();
		final String AUTHORITY = "com.android.launcher.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");

		Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
				"title=?", new String[] { getResources().getString(R.string.app_name) },
				null);
		if (c != null && c.getCount() > 0)
		{
			isInstallShortcut = true;
		}
		if (c != null)
		{
			c.close();
		}
		return isInstallShortcut;
	}
	/**
	 * Runs from onStart, so it repeats whenever the activity returns to the foreground. For
	 * example, a user who opens Wi-Fi settings from the dialog, connects, and comes back passes
	 * the check on that return and moves on.
	 */
	private void init()
	{
		if(NetUtil.checkNet(this))
		{
			//去Logo界面
			Intent intent = new Intent(this,LoadLogoActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so Back from LoadLogoActivity
			// does not land here.
			finish();
		} else {  //如果网络不可用
			alertNetError();
		}
	}

	//程序初始化开始网络设置
	private void alertNetError() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("网络错误");
		ab.setMessage("网络检查失败,请设置网络或退出程序");
		ab.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent("android.settings.WIFI_SETTINGS");
						startActivity(intent);
		}});
		ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				
			}});
		ab.create().show();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
	}
	
	private void initApp() {
		// 获取应用程序的配置文件
		settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		MAXVERSION = getResources().getString(R.string.max_version);
		executor = null;
		listNumCache.clear();
	}

	// 检查网络通路
	public boolean check_network_is_connect() {
		ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		if (info == null) {
			return connect_conition = false;
		} else {
			return true;
		}
	}
}
