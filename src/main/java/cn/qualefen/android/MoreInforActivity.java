/*
 * Lists the logged-in user's collected films in a paged list, with a header showing the user's
 * name and a logout button. The user id comes from settings at create time. If there is none, the
 * login screen is opened, and onRestart rebuilds the screen once a login has been stored.
 * InforAdpater feeds the paging base adapter from RequestData. Tapping a film copies its fields
 * into extras and opens the movie or TV detail screen according to its channel name.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class MoreInforActivity extends BaseListActivity {
	private InforAdpater listAdapter;
	/**
	 * Starts with one placeholder bean, added by getList, that the adapter receives as its first
	 * contents.
	 */
	private List<LatestBean> latestbeanList = new ArrayList<LatestBean>();
	private ListView list_view;
	/**
	 * User id read in onCreate; -2 means no user is logged in.
	 */
	private int ID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		list_view = getListView();		
		View headerView = getLayoutInflater().inflate(R.layout.infor_head, null);
		list_view.addHeaderView(headerView);
	    ID =settings.getInt("userID", -2);
	   // startActivity returns at once, so the re-read below still sees the old value; onRestart
	   // handles the later login.
	   if(ID<0){//未登录
		Intent intent_login =new Intent();
		intent_login.setClass(MoreInforActivity.this, LoginActivity.class);
		startActivity(intent_login);	
		ID =settings.getInt("userID", -2);
	    }
	    // Falls back to "未知" when no name is stored.
	    name=settings.getString("name", "未知");
		((TextView) headerView.findViewById(R.id.infor_name)).setText(" "+name);
		//退出事件
		headerView.findViewById(R.id.infor_quit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs out only when a user id is stored; otherwise the tap does nothing.
				if((settings.getInt("userID", -2))>=0){
					Utility.quit(MoreInforActivity.this);
				    Toast.makeText(MoreInforActivity.this, "成功退出", Toast.LENGTH_SHORT).show();
				    MoreInforActivity.this.finish();
				    }		
			}

			
		});
		// The adapter also becomes the scroll listener, so the base adapter receives the list's
		// scroll events.
		InforAdpater ia=getAdapter(ID);
		setListAdapter(ia);
		list_view.setOnScrollListener(ia);
		
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Skips the footer row and negative ids; ListView reports header rows with id -1.
				if(view==mListFooterView) return;
				if (id < 0) return;
				// The row id is used as the index into the adapter's items.
				LatestBean lbt=listAdapter.getItem((int)id);
				if (view.getId() == -5) {
					return;
				}
				// 更多 控制处理
				if (id <= -1) {
					return;
				}
				boolean isMovie = true;
				tracker.trackPageView("name:" + lbt.name);
				Intent detailContent = new Intent();
				detailContent.putExtra("LIST_IMAGE",lbt.listImage);
				detailContent.putExtra("FILM_ID",lbt.ID);
				detailContent.putExtra("FILM_NAME",lbt.name);
				detailContent.putExtra("FILM_SCORE",lbt.AverageScore);
				detailContent.putExtra("FILM_TIMELONG",lbt.getTimelong());
				
				detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
				detailContent.putExtra("FILM_DETAILiMAGE", lbt.getDetailImage());
				detailContent.putExtra("FILM_FIRSTPLAYPATH", lbt.firstPlayPath);
				detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
				detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
				detailContent.putExtra("FILM_TYPE", lbt.catergory);
				detailContent.putExtra("FILM_INTRO", lbt.description);
				detailContent.putExtra("FILM_DIRECTOR", lbt.director);
				
				// The channel names "电视剧" and "动漫" open the TV detail screen; any other channel
				// opens the movie screen.
				if(!lbt.ChannelName.equals("电视剧")&&!lbt.ChannelName.equals("动漫")){
					isMovie=true;
				}else{
					isMovie=false;
				}
				if (isMovie) {
					detailContent.setClass(MoreInforActivity.this,DetailContentActivity.class);
				} else {
					detailContent.setClass(MoreInforActivity.this,DetailContentTVActivity.class);
				}
				startActivity(detailContent);
								
			}
		});
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the login screen with a user logged in: the id and name above were read
		// before the login completed, so the screen starts again for that user.
		if (ID < 0 && settings.getInt("userID", -2) >= 0) {
			startActivity(getIntent());
			finish();
		}
	}
	private String name;
	private InforAdpater getAdapter(int ID) {
		// Built only once; later calls return the same adapter even if a different ID is passed.
		if (listAdapter == null) {
			listAdapter = new InforAdpater(this,getList(ID),"",ID);
		}
		return listAdapter;
	}

	private List<LatestBean> getList(int ID) {
		LatestBean lb = new LatestBean();
		// Placeholder entry with id -10, the only item the list holds before any page is loaded.
		lb.setID(-10);
		latestbeanList.add(lb);
		return latestbeanList;
	}
	
	
	
	public class InforAdpater extends BaseListAdapter {
		public InforAdpater(Activity activity, List<LatestBean> newsList,String channelName,int Id) {
			super(activity, newsList,channelName,Id);
			
		}

		@Override
		public int getAllListCount() {
 			// The total comes from the static count kept in RequestData, not from the list loaded
 			// so far.
 			return RequestData.collect_count;

		}

		@Override
		public List<LatestBean> getListFromPageAndChannel() {

			// Requests the inherited current page number, as a string, for the user id read in
			// onCreate.
			return RequestData.GetCollectFilmList(MoreInforActivity.this.ID,String.valueOf(Pages));
		}

		@Override
		public View getCustomFooterView() {
			return mListFooterView;
		}

		@Override
		public ListView getCustomListView() {
			return list_view;
		}

		@Override
		public void setCustomListFooterMode(int mode) {
			// Stores the mode in the activity's footer-mode field.
			mListFooterMode = mode;
		}

		@Override
		public View getCustomFooterProgress() {
			return mListFooterProgress;
		}

		@Override
		public TextView getCustomFooterText() {
			return mListFooterText;
		}

	}
}
