/*
 * Activity base that starts an analytics session in onCreate, records one page view for the
 * screen, and sends and stops the session in onDestroy.
 */
package cn.qualefen.abstr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * 繼承Activity并實現GoogleAnalytize接轉
 * @See GoogleAnalytize
 */
public class BaseActivity extends Activity implements GoogleAnalytize{
	
	
	public GoogleAnalyticsTracker tracker;
	
	
	@Override
	public void startAnalytics(Context context,String localClassName) {
		tracker=GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0",context);
		tracker.trackPageView("page/"+localClassName);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both prefixes are added, so a local class name of MainActivity is tracked as
		// page//MainActivity.
		startAnalytics(this,"/"+this.getLocalClassName());
	}
	
	@Override
	protected void onDestroy() {
		if(tracker!=null){
			tracker.dispatch();
			tracker.stop();
		}
		super.onDestroy();
	}
}
