/*
 * Hosts the app's tab screens as child activities inside one frame and checks for a newer version
 * in the background on start. onCreate sets up a custom title bar, the search button and the tab
 * widget, shows the recommended screen first, and may jump to another tab from the REDIRECT extra.
 * On a tab tap, onTabSelectionChanged picks a title and a child class. setCustomContentView then
 * hides the current child's decor view and shows or starts the chosen one. The update task writes
 * its answer into the static ub, and onPostExecute reads it to open the update link, prompt, or do
 * nothing.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.CustomTabWidget;
import cn.qualefen.data.RequestData;
import cn.qualefen.model.UpdateBean;
import cn.qualefen.network.NetUtil;
import cn.qualefen.util.Utility;

public class MainActivity extends ActivityGroup implements CustomTabWidget.OnTabSelectionChangedListener {
	/**
	 * Written by the update task's doInBackground on a worker thread and read afterwards on the UI
	 * thread in onPostExecute and the upgrade dialog.
	 */
	public static UpdateBean ub=null;
	/**
	 * Set to false while the upgrade prompt is showing, and back to true when the user declines it
	 * or no prompt is needed.
	 */
	public  boolean isUpdate=true;
	protected LocalActivityManager mLocalActivityManager = null;
	/**
	 * Decor view of the child screen now shown; it is hidden before another child is shown, so
	 * only one is visible in the frame.
	 */
	private View mCurrentView = null;

	private CustomTabWidget customTabWidget;
	private ImageView    searchButton;
	private FrameLayout  mTabContent;
	public static TextView title_bar_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.customtab);
		
		// Swaps the title bar for the custom layout; this only works after the feature was
		// requested and the content view set.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.customtitlebar);
		mLocalActivityManager = getLocalActivityManager();
		// The version check runs off the UI thread, and its result is handled later in
		// onPostExecute, after the views below are set up.
		new ReuestUpdateVesion().execute();
		
		title_bar_text = (TextView)findViewById(R.id.app_title);
		searchButton=(ImageView)findViewById(R.id.search_button);
		searchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    onSearchRequested();
				
			}
			
		});
		
		customTabWidget=(CustomTabWidget)findViewById(R.id.tab_widget);
		customTabWidget.setTabSelectionListener(this);
		
		mTabContent = (FrameLayout)findViewById(R.id.tab_content);
		
		// Together with the next line, this lets the frame take focus only when none of its child
		// views wants it.
		mTabContent.setFocusableInTouchMode(true);
		mTabContent.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	   
		// Shows the first tab's screen before any tab is selected.
		setCustomContentView(ExpandableListViewActivity.class);
		// A REDIRECT of 1-4 opens that tab the way a tap on it does.
		int redirect = getIntent().getIntExtra("REDIRECT", 0);
		if (redirect >= 1 && redirect <= 4)
			customTabWidget.getChildTabViewAt(redirect).performClick();
	}
	
	/**
	 * Intentionally empty; tab changes are handled in onTabSelectionChanged.
	 */
	public void onTabChanged(String tabId) {
	}
   
	//切换到新的窗口
	private void setCustomContentView(Class<?> className) {
		// A null class changes nothing, and the current screen stays visible.
		if (className != null) {
			// Uses the class name as the child's id, so a screen started earlier is found again
			// here and reused.
			Activity activity = mLocalActivityManager.getActivity(className.getName());
			
			if( mCurrentView != null )
				mCurrentView.setVisibility(View.GONE);
			
			// HistoryActivity always takes the else branch, so it goes through startActivity with
			// FLAG_ACTIVITY_CLEAR_TOP on every visit instead of just being shown again.
			if (activity != null && !"cn.qualefen.android.HistoryActivity".equals(className.getName())) {
				// If the screen already exists, just show its window view
				View childView = activity.getWindow().getDecorView();
				mCurrentView = childView;
				childView.setVisibility(View.VISIBLE);
				childView.setFocusableInTouchMode(true);
				((ViewGroup)childView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			} else {
				// Open the other activity in a window
				View new_view = mLocalActivityManager.startActivity(className.getName(),
						new Intent(this, className).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				
				// Attach a view that will be displayed
				if(new_view.getParent() == null)
					mTabContent.addView(new_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				if( new_view != null )
					mCurrentView = new_view;
				
				//If customTabWidget is not in focus, requests to automatically load focus
				if(!customTabWidget.hasFocus()){
					// Keeps keyboard focus on the tab bar after a new child screen is started.
					customTabWidget.requestFocus();
				}
			}
		}
	}
	
	
	/**
	 * Network version check run as an AsyncTask so the request does not block the UI thread.
	 */
	private class ReuestUpdateVesion extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			// The result is kept in the static ub; the Boolean returned is always true and
			// onPostExecute does not use it.
			ub=RequestData.isUpdate(WelcomeActivity.MAXVERSION);
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// A forced update opens the update link right away, with no dialog.
			if(ub.isForce()){
				Utility.openUrl(MainActivity.this, ub.updateUrl);
			}else{
				// When isNewest is set, a dialog that cannot be dismissed with Back offers the
				// upgrade with two buttons.
				if(ub.isNewest){
					isUpdate=false;		
					String notice="迈播"+ub.getVersion()+":"+"\n\n"+ub.message;
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setMessage(notice).setTitle("版本更新通知")
						       .setCancelable(false)
						       .setPositiveButton("升级", new DialogInterface.OnClickListener() {
						           @Override
						           public void onClick(DialogInterface dialog, int id) {
						        	  // Upgrade opens the link only when it contains "apk";
						        	  // otherwise the button just closes the dialog.
						        	  if (ub!=null&&ub.updateUrl!=null&&ub.updateUrl.contains("apk")) {
						        		  Utility.openUrl(MainActivity.this, ub.updateUrl);
						        	  }
						           }
						       })
						       .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
						           @Override
						           public void onClick(DialogInterface dialog, int id) {
						        	   isUpdate=true;
						                dialog.cancel();	
						           }
						       });
					AlertDialog alert = builder.create();
					alert.show();
				}else{
					isUpdate=true;	
				}
			}
		}
	}
	@Override
	public void onTabSelectionChanged(int tabIndex, boolean clicked) {
		// Tabs 0 to 4 each set a title and a child screen. Tab 2 first checks the network; if that
		// fails, a toast is shown and both the title and the screen stay as they were.
		switch (tabIndex) {
			case 0:
				setTitle("推荐");
				setCustomContentView(ExpandableListViewActivity.class);
				break;
			case 1: 
				setTitle("分类");
				setCustomContentView(CaterActivity.class);
				break;		
			case 2:
				if(NetUtil.checkNet(this)){
					setTitle("排行");
					setCustomContentView(RankActivity.class);
				}else{
					Toast.makeText(this, "网络检查失败,请先设置网络", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				setTitle("足迹");
				setCustomContentView(HistoryActivity.class);
				break;
			case 4:
				setTitle("更多");
				setCustomContentView(MoreActivity.class);
				break;
			default:
				break;
		}
	}
	
	private void setTitle(String name){
		// The title view is static and set in onCreate, so a call made before that is ignored.
		if(title_bar_text!=null)
			title_bar_text.setText(name);
	}
	

	 /**
	  * Builds a dialog that cannot be dismissed with Back: one button opens the Wi-Fi settings,
	  * the other closes the dialog and finishes this activity.
	  */
	 public void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("网络连接异常，您是否要检查网络连接？")
   	           .setCancelable(false)
   	           .setPositiveButton("设定", new DialogInterface.OnClickListener() {
   	               @Override
   	               public void onClick(DialogInterface dialog, int id) {
   	            	   Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
   	            	   MainActivity.this.startActivity(intent);
   	               }
   	           })
   	    	   .setNegativeButton("退出", new DialogInterface.OnClickListener() {
   	             @Override
   	             public void onClick(DialogInterface dialog, int id) {
   	            	dialog.cancel();
   	            	MainActivity.this.finish();
   	        	   }
   	        	});
   	    AlertDialog alert = builder.create();
   	    alert.setTitle("通知");
   	    alert.show();
	 }

	/**
	 * Empty body; calling it has no effect.
	 */
	public static void goSubTabs(String tabID) {
		
	} 
}
