package cn.qualefen.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qualefen.abstr.BaseActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.model.LinkInfo;
import cn.qualefen.util.NetTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen showing a boot-splash ad image, or the default logo, then fading into
 * MainActivity.
 */
public class LoadLogoActivity extends BaseActivity {
	private ImageView imageView;
	public static LayoutInflater mInflater;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	public static List<LinkInfo> linkInfo = new ArrayList<LinkInfo>();
	private List<LinkInfo> adList;
	public static SharedPreferences settings;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.load_logo);
		final LinearLayout view = (LinearLayout) findViewById(R.id.LinearLayout01);
		imageView = (ImageView) findViewById(R.id.ImageView01);
		settings = this.getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		final long elapsedRealtime = SystemClock.elapsedRealtime();
		// The 3 s fade from half to full opacity is the minimum time the splash stays up; it starts
		// once the splash image is set.
		final AlphaAnimation aa = new AlphaAnimation(0.5F, 1.0F);
		// 动画的执行时间
		aa.setDuration(3000);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String guid = "";
				if (settings != null)
					guid = settings.getString("UID", "");
				// adList is written by this thread and polled by the thread below.
				adList = RequestData.getAdInfo(guid, "android", "BootSplash");
			}
		}).start();
		// The wait for the splash ad and its download run off the UI thread; the image and the fade
		// are then set on it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bitmap bm = null;
				boolean got = false;
				try {
					// wait for the splash ad, giving up after 8 seconds
					while (adList == null || adList.size() < 0) {
						Thread.sleep(1000);
						Log.e("10000", ""+(SystemClock.elapsedRealtime() - elapsedRealtime));
						// After 8 s adList may still be null, so the get below throws and the
						// default logo is set.
						if (SystemClock.elapsedRealtime() - elapsedRealtime > 8000) {
							break;
						}
					}

					// An empty ad list also throws here and falls back to the default logo.
					LinkInfo splashAd = adList.get(0);
					String path = splashAd.getLinkSrc();
					Log.e("SHIJIAN1111", "" + (SystemClock.elapsedRealtime() - elapsedRealtime));
					// The image download runs before the fade starts.
					byte[] data = NetTool.getImage(path);
					bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					got = true;
					Log.e("SHIJIAN", "" + (SystemClock.elapsedRealtime() - elapsedRealtime));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap splash = bm;
				final boolean shown = got;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (shown)
							imageView.setImageBitmap(splash);
						else
							imageView.setImageResource(R.drawable.load_logo_icon);
						// 动画效果执行
						view.startAnimation(aa);
					}
				});
			}
		}).start();
		// 动画效果执行结束之后调用的方法
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(LoadLogoActivity.this,
						MainActivity.class);
				// 从当前界面跳到另一个界面
				startActivity(intent);
				LoadLogoActivity.this.finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * The loop body never runs, since it is only reached when the list is empty; the method just
	 * starts RequestAD.
	 */
	private List<LinkInfo> getAdList() {
		if (linkInfo == null || linkInfo.size() <= 0) {
			for (int i = 0; i < linkInfo.size(); i++) {
				LinkInfo li = new LinkInfo();
				linkInfo.add(li);
			}
			new RequestAD().execute();
		}
		return linkInfo;
	}

	public class RequestAD extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return request_ad();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (linkInfo == null) {
			}
		}

		public boolean request_ad() {
			String guid = "";
			if (settings != null)
				guid = settings.getString("UID", "");
			linkInfo = RequestData.getAdInfo(guid, "android", "BootSplash");
			// Yields true for any non-null list, including an empty one.
			return linkInfo == null ? false : linkInfo.size() >= 0 ? true
					: false;
		}

	}
}
