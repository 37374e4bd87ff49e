/*
 * Screen for the "More" tab: two lists whose rows open other screens or web pages, with page views
 * sent through the Google Analytics tracker. The tracker is started in onCreate by startAnalytics,
 * used by the click handlers, and sent and stopped in onDestroy. So it must be started before any
 * row can be tapped.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MoreActivity extends Activity {
	private ListView listView_1;
	private ListView listView_2;
	private ListView listView_3;
	public final static String INTENT_DETAIL_PAGE = "cn.qualefen.android.detailPa";
	public GoogleAnalyticsTracker tracker;
	/**
	 * Account id given to the tracker in startAnalytics.
	 */
	public static String googleID="UA-00000000-0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		// Must run before the listeners below can fire, because they call tracker directly.
		startAnalytics(this, "/More");
		 Intent intent = new Intent();
		 SharedPreferences settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
//第一个子选项卡		
		listView_1 = ((ListView)findViewById(R.id.listview_1));
		listView_1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Row 0 opens the local collection and logs a page view; row 1 opens
				// HistoryActivity with the extra title "add". Other rows are ignored.
				switch (position) {
				case 0:
				    tracker.trackPageView("/More/collect");
					intent.setClass(MoreActivity.this,Local_Collectors_Activity.class);
					MoreActivity.this.startActivity(intent);
					break;
				case 1:
					Intent intent_1 = new Intent(MoreActivity.this,HistoryActivity.class);
					intent_1.putExtra("title","add");
					MoreActivity.this.startActivity(intent_1);
					break;
				default:
					break;
				}
			}
		
			
		});
		
//第三个子选项卡		
		listView_3 = ((ListView)findViewById(R.id.listview_3));
		listView_3.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Rows 0 to 3 open the question screen, the about page, and two web pages viewed
				// through ACTION_VIEW; other positions do nothing.
				switch(position){
				case 0:
				  Intent intent_Question=new Intent(MoreActivity.this,QuestionActivity.class);
				   MoreActivity.this.startActivity(intent_Question);
				   break;
				case 1://关于迈播
				    tracker.trackPageView("/More/About");
					Intent intent_about = new Intent(MoreActivity.this,MoreAboutActivity.class);
					MoreActivity.this.startActivity(intent_about);
					break;				
				case 2://评分
					Uri uri = Uri.parse("https://market.android.com/details?id=cn.qualefen.android");
					Intent intent_p = new Intent(Intent.ACTION_VIEW, uri);
					MoreActivity.this.startActivity(intent_p);
					break;					
				case 3:
					Uri portalUri = Uri.parse("http://portal.example/");
					Intent intent_3g = new Intent(Intent.ACTION_VIEW, portalUri);
					MoreActivity.this.startActivity(intent_3g);
					break;
				default:
					break;
			   }
				 
			}

			});
	}
	   @Override
		protected void onDestroy() {
			// dispatch sends any queued page views before stop ends the tracker session.
			if (tracker != null) {
				tracker.dispatch();
				tracker.stop();
			}	
			super.onDestroy();
		}	
	    public void startAnalytics(Context context, String page) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(googleID, context);
			tracker.trackPageView(page);
		}	    
}
