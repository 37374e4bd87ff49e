/*
 * Plays a stream full screen: the address comes from the starting intent under
 * LiveActivity.INTENT_LIVE_STREAMURL and goes straight into a VideoView with playback controls.
 */
package cn.qualefen.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.qualefen.abstr.BaseActivity;

/**
 * 直播播放页面：全屏播放传入的rtsp流地址
 */
public class Streaming extends BaseActivity {

	private VideoView videoview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title request above must come before any content is set, which setContentView
		// below does.
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_view);
		String url = getIntent().getStringExtra(LiveActivity.INTENT_LIVE_STREAMURL);
		videoview = (VideoView) findViewById(R.id.videovi);
		videoview.setMediaController(new MediaController(this));
		videoview.setVideoURI(Uri.parse(url));
		videoview.requestFocus();
		videoview.start();
	}
}
