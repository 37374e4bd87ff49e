/*
 * Shows the films of one category, taken from the launching intent, as a list that three tabs
 * re-sort by update time, play count or score, and that a popup grid narrows to one genre. Each
 * tab or grid click posts a message code to a fresh AdapterHandler: codes 0–6 pick a genre and
 * 11–13 pick a sort order. The handler builds or reuses a CaterListAdapter and installs it through
 * setCurrentAdapter, which keeps currentAdapter as the state the sort tabs read. Each adapter
 * fetches its data through RequestData using the category id, its genre string and its order.
 * Tapping a row saves it to history and opens a movie or TV detail screen.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

public class CaterDetailActivity_movie extends BaseListActivity {

	private ListView list_view;
	private String channelType;
	/**
	 * Genre adapters, one per grid entry, are created lazily by the handler and kept for the life
	 * of the activity.
	 */
	private CaterListAdapter listAdapter,allAdapter,xujuAdapter,
	donzuoAdapter,junshiAdapter,wenyiAdapter,langmanAdapter,kongbuAdapter;
	private TextView updateTab, playTab, scoreTab;
	private CaterBean cater_bean;
	/**
	 * currentAdapter is the one attached to the list; the other three only hold the adapter last
	 * installed by each sort tab.
	 */
	private CaterListAdapter updateAdapter,playAdapter,scoreAdapter,currentAdapter;
	private PopupWindow popupWindow; 
	private GridView gridView;
	private Button button;
	/**
	 * Grid position of the last genre picked; it starts at 0, so the first grid entry is
	 * highlighted the first time the popup opens.
	 */
	private int chosenPosition;
	private String[] menu_name_array = { "全部", "动作", "喜剧","战争","爱情","惊悚","文艺" };
	private AdapterHandler adapterHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caterdetail_movie);
		list_view = getListView();
		TextView title = (TextView) findViewById(R.id.cater_detail_title);
		Button back = (Button) findViewById(R.id.detail_return);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		updateTab = (TextView) findViewById(R.id.update_textView);
		playTab = (TextView) findViewById(R.id.play_textView);
		scoreTab = (TextView) findViewById(R.id.score_textView);
		
		// 界面初始化：设置其"选中" 或者"非选中" 状态
		updateTab.setTextColor(0xff02d8ec);
		playTab.setTextColor(0xffffffff);
		scoreTab.setTextColor(0xffffffff);
		updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
		playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		// Each tab gets a third of the screen width: 1080 px gives 360 px per tab, and integer
		// division drops any remainder.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		 width = (width / 3);
		 updateTab.setWidth(width);
		 playTab.setWidth(width);
		 scoreTab.setWidth(width);
		
		// 为textview设置点击事件
		updateTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新设置三个textview的背景、字体颜色
				updateTab.setTextColor(0xff02d8ec);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xffffffff);
				updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				
				// 显示更新时间排序
				adapterHandler = new AdapterHandler("update");
				adapterHandler.sendEmptyMessage(11);
			}
		});

		playTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 当点击播放次数排序
				updateTab.setTextColor(0xffffffff);
				playTab.setTextColor(0xff02d8ec);
				scoreTab.setTextColor(0xffffffff);
				
				updateTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);

				adapterHandler = new AdapterHandler("play");
				adapterHandler.sendEmptyMessage(12);
			}
		});

		scoreTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTab.setTextColor(0xffffffff);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xff02d8ec);
				updateTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_arrows_bg);

				adapterHandler = new AdapterHandler("score");
				adapterHandler.sendEmptyMessage(13);
			}
		});	
		 View contentView = getLayoutInflater().inflate(
                R.layout.popup_new, null);
		// 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, touches outside the popup dismiss it, and being focusable lets it
        // receive key events such as back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());  
        popupWindow.setFocusable(true);  
      
        gridView = (GridView) contentView.findViewById(R.id.gridView_popup);
       
        button = (Button) findViewById(R.id.cater_detail_button);
        
        button.setOnClickListener(new CaterbuttonClick());
        gridView.setOnItemClickListener(new GridClickListener());	
		list_view.setSelectionAfterHeaderView();
		cater_bean = (CaterBean) getIntent().getSerializableExtra(
				"cn.qualefen.android.detailCater");
		// Without a bean, the title keeps its layout text and channelType stays null, which string
		// concatenation turns into "null" inside each adapter key.
		if (cater_bean != null) {
			String name = cater_bean.name;
			if (name != null && !name.equals("")) {
				title.setText(name);
			} else {
				title.setText("未知分类");
			}
			channelType = cater_bean.getEid();
		}

		// The screen starts on the all-genre list in update order, matching the tab colors set
		// above.
		listAdapter = new CaterListAdapter(this, getList(), channelType, "","update");
		setCurrentAdapter(listAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the activity's footer view are ignored because it is not a film row.
				if (view != mListFooterView) {
					if (getCurrentAdapter() != null) {

						if (id > -1) { // ID编号从0开始计数
							// The row id indexes the current adapter's items, so the bean comes
							// from whichever genre and order is showing.
							LatestBean bean = getCurrentAdapter()
									.getItem((int) id);
							int viewid = view.getId();
							// Rows whose view id is -5 open nothing.
							if (viewid != -5) {
								if(id>-1){
									Intent it = new Intent();
									it.putExtra("LIST_IMAGE", bean.listImage);
									it.putExtra("FILM_ID", bean.ID);
									it.putExtra("FILM_NAME", bean.name);
									it.putExtra("FILM_SCORE", bean.AverageScore);
									it.putExtra("FILM_TIMELONG", bean.getTimelong());
									it.putExtra("FILM_PLAYTOTAL", bean.getPlayTotal());
									it.putExtra("FILM_DETAILiMAGE", bean.getDetailImage());
									it.putExtra("FILM_FIRSTPLAYPATH", bean.firstPlayPath);
									it.putExtra("FILM_PLAYVOLUME", bean.ChannelName);
									it.putExtra("FILM_PROTAGONIST", bean.star);
									it.putExtra("FILM_TYPE", bean.catergory);
									it.putExtra("FILM_INTRO", bean.description);
									it.putExtra("FILM_DIRECTOR", bean.director);
									// The film is saved to history before the detail screen
									// starts.
									DBManager.saveHistory(CaterDetailActivity_movie.this, bean);
									boolean isMovie=true;
									// Only the TV-series and animation channel names go to the TV
									// detail screen; every other channel name opens the movie
									// detail screen.
									if(bean.ChannelName.equals("电视剧")||bean.ChannelName.equals("动漫")){
										isMovie=false;
									}
									if(isMovie){
										it.setClass(CaterDetailActivity_movie.this, DetailContentActivity.class);
									}else{
										it.setClass(CaterDetailActivity_movie.this, DetailContentTVActivity.class);
									}
									startActivity(it);
									// Tracking failures are swallowed so they cannot disturb the
									// navigation that has already started.
									try {
										tracker.trackPageView("openDetail"+bean.name);
									} catch (Exception e) {
									}
								}
							}
						}

					}
				}
			}
		});

	}
	
	/**
	 * Switches the list's adapter according to the message code; codes other than 0–6 and 11–13
	 * change nothing. orderBy is fixed for each instance and is the order given to any adapter it
	 * creates.
	 */
	class AdapterHandler extends Handler{
		private String orderBy;
		public AdapterHandler(String orderBy){
			this.orderBy=orderBy;
		}
		@Override
		public void handleMessage(Message msg) {
			// A genre pick (0-6) resets the three tabs to "update", the order a grid click always passes.
			if (msg.what <= 6) {
				updateTab.setTextColor(0xff02d8ec);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xffffffff);
				updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
			}
			switch (msg.what) {
			case 0:
				// Each genre adapter is built once and then reused, so its list and paging state
				// survive when the user switches genres.
				if(allAdapter==null){
					allAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"can be all",orderBy);
				}

				setCurrentAdapter(allAdapter);
				break;
			case 1:
				if(donzuoAdapter==null){
					donzuoAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Dongzuo",orderBy);
				}
				setCurrentAdapter(donzuoAdapter);
				break;
			case 2:
				if(xujuAdapter==null){
					xujuAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Xiju",orderBy);
				}
				setCurrentAdapter(xujuAdapter);
				break;
			case 3:
				if(junshiAdapter==null){
					junshiAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Junshi",orderBy);
				}
				setCurrentAdapter(junshiAdapter);
				break;
			case 4:
				if(langmanAdapter==null){
					langmanAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Langman",orderBy);
				}
				setCurrentAdapter(langmanAdapter);
				break;
			case 5:
				if(kongbuAdapter==null){
					kongbuAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Kongbu",orderBy);
				}
				setCurrentAdapter(kongbuAdapter);
				break;
			case 6:
				if(wenyiAdapter==null){
					wenyiAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType,"Wenyi",orderBy);
				}
				setCurrentAdapter(wenyiAdapter);
				break;
			// A sort tab keeps the current genre. If the current adapter already uses this order,
			// it is reinstalled as is; otherwise WelcomeActivity.listNumCache is cleared and a new
			// adapter is built for the same genre. For example, the Dongzuo list in update order
			// followed by the play tab gives an adapter keyed channel+"Dongzuo"+"play".
			case 11:
				updateAdapter = getCurrentAdapter();

				if (!updateAdapter.getOrderBy().equals("update")) {
					String filmClass = updateAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					updateAdapter = new CaterListAdapter(CaterDetailActivity_movie.this,
							getList(), channelType, filmClass, orderBy);
				}
				setCurrentAdapter(updateAdapter);
				break;
			// Same steps as case 11, using the play-count order.
			case 12:
				playAdapter = getCurrentAdapter();
				if (!playAdapter.getOrderBy().equals("play")) {
					String filmClass = playAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					playAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
							channelType, filmClass,orderBy);
				}
				setCurrentAdapter(playAdapter);
				break;
			// Same steps as case 11, using the score order.
			case 13:
				scoreAdapter = getCurrentAdapter();
				if (!scoreAdapter.getOrderBy().equals("score")) {
					String filmClass = scoreAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					scoreAdapter = new CaterListAdapter(CaterDetailActivity_movie.this,
							getList(), channelType, filmClass, orderBy);
				}
				setCurrentAdapter(scoreAdapter);
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * Null is ignored. The adapter becomes both the list's data source and its scroll listener,
	 * and it is remembered so the sort tabs can read its genre and order.
	 */
	private void setCurrentAdapter(CaterListAdapter currentAdapter){
		if(currentAdapter!=null){
			setListAdapter(currentAdapter);
			list_view.setOnScrollListener(currentAdapter);
			this.currentAdapter=currentAdapter;
		}
	}
	/**
	 * When no adapter has been installed yet, falls back to an all-genre adapter in update order;
	 * it is stored but not attached to the list here.
	 */
	private CaterListAdapter getCurrentAdapter(){
		if(currentAdapter==null){
			listAdapter = new CaterListAdapter(CaterDetailActivity_movie.this, getList(),
					channelType,"","update");
			currentAdapter = listAdapter;
		}
		return currentAdapter;
	}
	/**
	 * Each call returns a new one-item list holding a bean with id -10, so no two adapters share a
	 * list object.
	 */
	public List<LatestBean> getList() {
		List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean news = new LatestBean();
		news.setID(-10);
		newest.clear();
		newest.add(news);
		return newest;
	}

	@Override
	protected void onDestroy() {
		// The shared WelcomeActivity.listNumCache is cleared when the screen is destroyed.
		WelcomeActivity.listNumCache.clear();
		super.onDestroy();
	}
	/**
	 * Binds one genre and one order to BaseListAdapter, supplying the data query, the total count
	 * and the activity's footer and list views.
	 */
	public class CaterListAdapter extends BaseListAdapter {
		private String filmClass;
		private String order;
		public CaterListAdapter(Activity activity, List<LatestBean> newsList,
				String channel, String filmClass,String order) {
			// The key passed up joins channel, genre and order: "5", "Xiju" and "play" give
			// "5Xijuplay", so each combination gets a distinct key.
			super(activity, newsList,channel+filmClass+order, 0);
			this.filmClass=filmClass;
			this.order = order;
		}
		public String getFileClass(){
			return filmClass;
		}
		public String getOrderBy(){
			return order;
		}
		@Override
		public List<LatestBean> getListFromPageAndChannel() {

			// Queries with the activity's current channelType, this adapter's genre and order, and
			// the inherited page number Pages converted to text; the three empty strings are
			// passed unchanged.
			return RequestData.getCaterList(channelType, filmClass, "", "", "", order,
					Pages + "");
		}

		@Override
		public int getAllListCount() {
			// Reads the static RequestData.cater_list_count, a single value shared by every
			// adapter.
			return RequestData.cater_list_count;
		}

		@Override
		public View getCustomFooterProgress() {
			// The footer views belong to the activity, so every adapter drives the same footer.
			return mListFooterProgress;
		}

		@Override
		public View getCustomFooterView() {
			return mListFooterView;
		}

		@Override
		public TextView getCustomFooterText() {
			return mListFooterText;
		}

		@Override
		public void setCustomListFooterMode(int dataSize) {
			// Stores the mode in the activity's mListFooterMode field.
			mListFooterMode = dataSize;
		}

		@Override
		public ListView getCustomListView() {
			return list_view;
		}
		
		@Override
		public int getPositionForSection(int section) {
			// There are no sections: every position maps to section 0 and getSections returns
			// null.
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	

	}
	/**
     * 分类按钮事件监听
     */
    private final class CaterbuttonClick implements android.view.View.OnClickListener {
 
        /**
         * Each opening builds a fresh grid adapter so that the highlight follows the latest
         * chosenPosition.
         */
        public void onClick(View v) {
            //显示PopupWindow
            popupWindow.showAsDropDown(button);
            GridAdapter adapter = new GridAdapter(CaterDetailActivity_movie.this, chosenPosition);
            gridView.setAdapter(adapter);
        }
    }
 
    /**
     * GridView选项卡的点击事件监听
     */
    private final class GridClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The grid's item id equals its position (0–6), which the handler maps to a genre. The
        	// order passed is always "update", and the handler resets the tabs to match it.
        	adapterHandler = new AdapterHandler("update");
        	adapterHandler.sendEmptyMessage((int)id);
        	// This is saved after the message is posted, but the handler runs later, so the order
        	// of these steps does not affect it.
        	chosenPosition = position;
			//关闭PopupWindow
            popupWindow.dismiss();
        }
 
    }


    
    private final class GridAdapter extends BaseAdapter{
    	private String[] menu_name_array = { "全部", "动作", "喜剧", "战争","爱情","惊悚","文艺"};
    	private Context context;
    	private int chosenPosition;
    	public GridAdapter(Context context,int chosenPosition){
    		this.context=context;
    		this.chosenPosition = chosenPosition;
    	}
		@Override
		public int getCount() {
			return menu_name_array.length;
		}

		@Override
		public Object getItem(int position) {
			return menu_name_array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.grid_item, null);
			}			
			TextView tv = (TextView) convertView.findViewById(R.id.textView_item);
			tv.setText(menu_name_array[position]);
			// Only the entry at chosenPosition gets the highlight color 0xff02d8ec, the same color
			// the active sort tab uses.
			if(chosenPosition==position){
				tv.setTextColor(0xff02d8ec);
			}
			return convertView;
		}
    }
}
