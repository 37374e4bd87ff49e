/*
 * Shows the newest-ranked film list, paged through NewestListAdapter, which asks RequestData for
 * each page. onCreate picks one of two modes from WelcomeActivity.connect_conition. When online it
 * adds the ad rows, the adapter and the scroll and click listeners. When offline it shows a
 * single-row ConnectExceptionAdapter whose tap runs CheckNetworkTask and, once a network is found,
 * relaunches through MainActivity. Tapping a film saves it to history and opens a detail screen
 * chosen by channel name, passing film fields as extras under the key constants. The back key and
 * the options menu both lead to exit handling.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.abstr.ListViewMethod;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新上榜页面
 */
public class NewestActivity extends BaseListActivity implements ListViewMethod, AdapterView.OnItemClickListener{
	
	/**
	 * These constants are Intent extra names that the detail screens read back.
	 */
	public static final String LIST_IMAGE = "LIST_IMAGE";
	public static final String FILM_ID = "FILM_ID";
	public static final String FILM_NAME = "FILM_NAME";
	public static final String FILM_SCORE = "FILM_SCORE";
	public static final String FILM_TIMELONG = "FILM_TIMELONG";
	public static final String FILM_PLAYTOTAL = "FILM_PLAYTOTAL";
	public static final String FILM_DETAILiMAGE = "FILM_DETAILiMAGE";
	public static final String FILM_FIRSTPLAYPATH = "FILM_FIRSTPLAYPATH"; 
	/**
	 * The key string is "FILM_PLAYVOLUME" and it carries the channel name, so receivers must read
	 * that exact string.
	 */
	public static final String FILM_CHANNEL = "FILM_PLAYVOLUME"; 
	public static final String FILM_PROTAGONIST = "FILM_PROTAGONIST"; 
	public static final String FILM_TYPE = "FILM_TYPE"; 
	public static final String FILM_INTRO = "FILM_INTRO"; 
	public static final String FILM_DIRECTOR = "FILM_DIRECTOR"; 
	/**
	 * 启动内容详情页面 关键字
	 */
	public static final String INTENT_DETAIL_PAGE = "cn.qualefen.android.detailPa";
	
	private NewestListAdapter newListAdapter; 
	
	private ListView list_view;
	
	/**
	 * Menu item ids: added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private final int MENU_ABOUT = 273;  
	private final int MENU_FAVOURITES = 274;
	private final int MENU_EXIT = 275;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		// Starts page tracking under "/Main"; the tracker is used again in onItemClick.
		startAnalytics(this,"/Main");//google analytics启动
		list_view = this.getListView();//取到ListView
		// When the shared flag is false, none of the ad or list setup runs; the list holds only
		// the exception row until the network check succeeds.
		if (!WelcomeActivity.connect_conition) {
			processNetworkException();
		} else {
			addAdGallery(list_view);// 添加图片广告
			//判断是否显示admob广告条，再，显隐
			if (RequestData.BOOL_SHOW_AD_LIST) {
				addAdMob(list_view);// 添加admob广告条
			}
			newListAdapter = getListViewAdapter();// 适配器实例化
			setListAdapter(newListAdapter);// 为列表绑定适配器
			list_view.setDivider(null);
			list_view.setDividerHeight(0);
			// The adapter is both the data source and the scroll listener, so a single object sees
			// both the scroll position and the data.
			list_view.setOnScrollListener(newListAdapter);// 绑定滚动监听器
			list_view.setOnItemClickListener(this);
		}
	}
	/**
	 * 处理网络异常
	 */
	private void processNetworkException() {
		// One blank bean gives the exception adapter exactly one row to draw and tap.
		LatestBean lb = new LatestBean();
		List<LatestBean> list_lb = new ArrayList<LatestBean>();
		list_lb.add(lb);
		final ConnectExceptionAdapter connectExceptionAdapter = new ConnectExceptionAdapter(this, list_lb);
		setListAdapter(connectExceptionAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// The static flag puts the row into its loading state; CheckNetworkTask clears it
				// again if no network is found.
				ConnectExceptionAdapter.network_loading = true;
				connectExceptionAdapter.notifyDataSetChanged();
				new CheckNetworkTask(connectExceptionAdapter).execute();
			}
		});
	}
	
	@Override
	public List<LatestBean> getList() {
		// The starting list holds a single entry with ID -10 rather than being empty.
		List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		newest.add(lb);
		return newest;
	}
	
	/**
	 * 网络检测
	 */
	private class CheckNetworkTask extends AsyncTask<Void, Void, Boolean> {
		
		private ConnectExceptionAdapter cea;
		
		public CheckNetworkTask(ConnectExceptionAdapter cea) {
			this.cea = cea;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isConnect = check_network();
			if (!isConnect) {
				try {
					// This two-second pause runs before the row leaves its loading state.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return isConnect;
		}
		
		@Override
		protected void onPostExecute(Boolean isConnect) {
			// On success the global flag is set, the app relaunches through MainActivity with
			// REDIRECT 0, and this screen finishes so the offline page leaves the back stack.
			if (isConnect) {
				WelcomeActivity.connect_conition =true;
				Intent go_intent = new Intent();
				go_intent.setClass(NewestActivity.this, MainActivity.class);
				go_intent.putExtra("REDIRECT", 0);
				NewestActivity.this.startActivity(go_intent);
				finish();
			} else {
				ConnectExceptionAdapter.network_loading = false;
				cea.notifyDataSetChanged();
			}
		}
	}
	
	private boolean check_network(){
        ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();  
        // Returns false when there is no active network or background data is disabled; this
        // checks connectivity only, not whether the server can be reached.
        if(info==null||!mConnectivity.getBackgroundDataSetting()){  
               return false;
        }
        return true;
	}

	@Override
	public NewestListAdapter getListViewAdapter() {
		// The adapter is created once and reused, with RequestData.newest_count passed as the
		// total item count.
		if (newListAdapter == null) {
			newListAdapter = new NewestListAdapter(this, getList(), "latest", RequestData.newest_count);
		}
		return newListAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The footer view held by the base class is ignored, and rows with view id -5 or a
		// negative id are not treated as films.
		if (view!=mListFooterView) {
			if (id < 0) return;
			LatestBean lbt = newListAdapter.getItem((int) id);
			if (view.getId()!=-5 && id > -1) {
				Intent detailContent;
				boolean isMovie = true;
				// The channels "电视剧" and "动漫" open DetailContentTVActivity; any other channel name
				// opens DetailContentActivity.
				if (lbt.ChannelName.equals("电视剧")||lbt.ChannelName.equals("动漫")) {//电视剧或动漫跳转剧集详情
					isMovie = false;
				} else {
					isMovie = true;
				}
				if (isMovie) {
					detailContent = new Intent(NewestActivity.this,DetailContentActivity.class);
				} else {
					detailContent = new Intent(NewestActivity.this,DetailContentTVActivity.class);
				}
				detailContent.putExtra(NewestActivity.LIST_IMAGE, lbt.listImage);
				detailContent.putExtra(NewestActivity.FILM_ID, lbt.ID);
				detailContent.putExtra(NewestActivity.FILM_NAME, lbt.name);
				detailContent.putExtra(NewestActivity.FILM_SCORE, lbt.AverageScore);
				detailContent.putExtra(NewestActivity.FILM_TIMELONG, lbt.getTimelong());
				detailContent.putExtra(NewestActivity.FILM_PLAYTOTAL, lbt.getPlayTotal());
				detailContent.putExtra(NewestActivity.FILM_DETAILiMAGE, lbt.getDetailImage());
				detailContent.putExtra(NewestActivity.FILM_FIRSTPLAYPATH, lbt.firstPlayPath);
				detailContent.putExtra(NewestActivity.FILM_CHANNEL, lbt.ChannelName);
				detailContent.putExtra(NewestActivity.FILM_PROTAGONIST, lbt.star);
				detailContent.putExtra(NewestActivity.FILM_TYPE, lbt.catergory);
				detailContent.putExtra(NewestActivity.FILM_INTRO, lbt.description);
				detailContent.putExtra(NewestActivity.FILM_DIRECTOR, lbt.director);
				// History is written before the detail screen starts.
				DBManager.saveHistory(NewestActivity.this,lbt);//保存至历史记录
				startActivity(detailContent);
				try {
					// Tracking failures are caught so they cannot stop navigation.
					tracker.trackPageView("openDetail"+lbt.name);
				} catch (Exception e) {}
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean flag = false;
		// Back always shows the exit dialog instead of finishing; returning true consumes the key.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			alertExit();
			flag = true;  
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;  
	}
	public void alertExit() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);  
        ab.setIcon(R.drawable.icon);
        ab.setTitle("退出提示");
        ab.setMessage("您真的要退出吗?");
        ab.setPositiveButton("退出",new DialogInterface.OnClickListener(){  
                public void onClick(DialogInterface dialog, int which) {  
                	NewestActivity.this.finish();  
                }  
          
            });  
        // A null listener means the cancel button only closes the dialog.
        ab.setNegativeButton("取消",null);  
        ab.create().show();  
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  
	    //创建子菜单  
	    menu.add(0, MENU_ABOUT, 0, "关于");  
	    menu.add(0, MENU_FAVOURITES, 0, "我的收藏");  
	    menu.add(0, MENU_EXIT, 0, "退出");
	    return super.onCreateOptionsMenu(menu);  
	}
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
	    //根据item进入相应活动  
	    switch(item.getItemId()){  
	     case MENU_ABOUT:{  
	    	 Intent intent = new Intent(this,MoreAboutActivity.class);
	 		 startActivity(intent);
	         break;  
	        }  
	     case MENU_FAVOURITES:{  
	         Intent intent = new Intent(this,Local_Collectors_Activity.class);  
	         startActivity(intent);  
	         break;  
	        } 
	        case MENU_EXIT:{            
	         finish();  
	         break;  
	        }  
	    }  
	    // Returns true for every item, so no selection is passed on to the superclass.
	    return true;  
	}
	/**
	 * 内部类 最新上榜 
	 */
	public class NewestListAdapter extends BaseListAdapter {

		/**
		 * channel and num are passed straight to BaseListAdapter; this screen uses "latest" and
		 * newest_count.
		 */
		public NewestListAdapter(Activity context, List<LatestBean> newsList,
				String channel, int num) {
			super(context, newsList, channel, num);
		}

			@Override
			public View getCustomFooterProgress() {
				return mListFooterProgress;
			}
			
			@Override
			public TextView getCustomFooterText() {
				return mListFooterText;
			}
			
			@Override
			public View getCustomFooterView() {
				return mListFooterView;
			}
			@Override
			public int getAllListCount() {
				// The same total that getListViewAdapter passes to the constructor.
				return RequestData.newest_count;
			}

			@Override
			public void setCustomListFooterMode(int mode) {
				mListFooterMode = mode;
			}

			@Override
			public ListView getCustomListView() {
				return list_view;
			}

			@Override
			public List<LatestBean> getListFromPageAndChannel() {
				// Pages is the page counter kept by the base adapter and sent as text; this list
				// always asks for the "recommend" channel with empty filters.
				return RequestData.getLastest("recommend", "", "", "",String.valueOf(Pages));
			}
			
			
	}
}
