/*
 * Shows one category's film list with three sort tabs (update, play, score) and swaps in a list
 * adapter whose server requests use the chosen order. onCreate wires the tabs and reads a
 * CaterBean from the intent to set the title and channelType. It then installs an "update" adapter
 * seeded by getList. Each tab click posts a message to a new AdapterHandler. The handler keeps the
 * current adapter if its order already matches; otherwise it clears WelcomeActivity.listNumCache
 * and builds a new adapter with the same film class. Item clicks save history and open a detail
 * screen chosen by channel name.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

public class CaterDetailActivity_prevue extends BaseListActivity {

	private CaterBean cater_bean;
	private ListView list_view;
	/**
	 * Stays null when the intent carries no CaterBean; it is still concatenated into each adapter
	 * key and read by every page request.
	 */
	private String channelType; 
	private TextView updateTab,playTab,scoreTab;
	private CaterListAdapter listAdapter;
	/**
	 * Only the handler assigns these; the list always shows currentAdapter, which every sort path
	 * goes through.
	 */
	private CaterListAdapter updateAdapter, playAdapter, scoreAdapter
			, currentAdapter;
	/**
	 * A new handler is created on each tab click, on the UI thread, so its messages run on the
	 * main looper.
	 */
	private AdapterHandler adapterHandler = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setting view layout of caterdetail page.
		setContentView(R.layout.caterdetail_other);
		// 获取显示列表控件
		list_view = this.getListView();
		// 获取显示头部栏内容显示控件
		TextView title = (TextView) findViewById(R.id.cater_detail_title);
		// 获取显示返回按钮
		Button detail_return = (Button) findViewById(R.id.detail_return);
		detail_return.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// 排序方式选择按钮
		updateTab = (TextView) findViewById(R.id.update_textView);
		playTab = (TextView) findViewById(R.id.play_textView);
		scoreTab = (TextView) findViewById(R.id.score_textView);

		// textview键样式设定
		updateTab.setTextColor(0xFF02D8EC);
		playTab.setTextColor(0xFFFFFFFF);
		scoreTab.setTextColor(0xFFFFFFFF);
		updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
		playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		
		// Each tab gets a third of the display width by integer division, e.g. 1081 px gives 360
		// px per tab.
		int sWidth = getWindowManager().getDefaultDisplay().getWidth();
		sWidth = (sWidth/3);
		updateTab.setWidth(sWidth);
		playTab.setWidth(sWidth);
		scoreTab.setWidth(sWidth);

		updateTab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				updateTab.setTextColor(0xFF02D8EC);
				playTab.setTextColor(0xFFFFFFFF);
				scoreTab.setTextColor(0xFFFFFFFF);
				updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
				// The what code (11, 12, 13) picks the handler case, and orderBy is the order
				// string that case passes to a new adapter, so the two must agree.
				adapterHandler = new AdapterHandler("update");
				adapterHandler.sendEmptyMessage(11);
			}
		});
		playTab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				updateTab.setTextColor(0xFFFFFFFF);
				playTab.setTextColor(0xFF02D8EC);
				scoreTab.setTextColor(0xFFFFFFFF);
				updateTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				scoreTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
				adapterHandler = new AdapterHandler("play");
				adapterHandler.sendEmptyMessage(12);
			}
		});
		scoreTab.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateTab.setTextColor(0xFFFFFFFF);
				playTab.setTextColor(0xFFFFFFFF);
				scoreTab.setTextColor(0xFF02D8EC);
				updateTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				playTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				adapterHandler = new AdapterHandler("score");
				adapterHandler.sendEmptyMessage(13);
			}
		});

		// 设置顶层元素
		list_view.setSelectionAfterHeaderView();
		// 获取传递过来的参数信息
		cater_bean = (CaterBean) getIntent().getSerializableExtra(
				"cn.qualefen.android.detailCater");
		if (cater_bean != null) {
			String name = cater_bean.name;
			if (name != null && !name.equals("")) {
				title.setText(name);
			} else {
				title.setText("未知分类");
			}
			channelType = cater_bean.getEid();
		}
		// The initial adapter uses an empty film class and "update" order, so its key is
		// channelType + "update".
		listAdapter = new CaterListAdapter(CaterDetailActivity_prevue.this,
				getList(), channelType, "", "update");
		setCurrentAdapter(listAdapter);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks on the list footer are ignored.
				if (view != mListFooterView) {
					if (getCurrentAdapter() == null) {
						return;
					}
					// The row id is used as the item index into the current adapter; negative ids
					// are skipped.
					if (id > -1) {
						LatestBean lbt = getCurrentAdapter().getItem(
								(int) id);
						// A view with id -5 opens nothing; every other row opens the detail
						// screen.
						if (view.getId() == -5 && id > -1) {// 加载更多
						} else if (id > -1) {
							Intent intent = new Intent();
							intent.putExtra("LIST_IMAGE", lbt.listImage);
							intent.putExtra("FILM_ID", lbt.ID);
							intent.putExtra("FILM_NAME", lbt.name);
							intent.putExtra("FILM_SCORE", lbt.AverageScore);
							intent.putExtra("FILM_TIMELONG", lbt.getTimelong());
							intent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
							intent.putExtra("FILM_DETAILiMAGE",lbt.getDetailImage());
							intent.putExtra("FILM_FIRSTPLAYPATH",lbt.firstPlayPath);
							intent.putExtra("FILM_PLAYVOLUME",lbt.ChannelName);
							intent.putExtra("FILM_PROTAGONIST",lbt.star);
							intent.putExtra("FILM_TYPE", lbt.catergory);
							intent.putExtra("FILM_INTRO", lbt.description);
							intent.putExtra("FILM_DIRECTOR", lbt.director);
							// History is written before the detail screen starts.
							DBManager.saveHistory(
								CaterDetailActivity_prevue.this, lbt);
							// The two channel names compared here go to the TV detail screen; any
							// other channel goes to the movie detail screen.
							boolean isMovie = (!lbt.ChannelName.equals("电视剧") && !lbt.ChannelName
									.equals("动漫"));
							
							if (isMovie)
								intent.setClass(CaterDetailActivity_prevue.this,
										DetailContentActivity.class);
							else
								intent.setClass(CaterDetailActivity_prevue.this,
										DetailContentTVActivity.class);
							startActivity(intent);
							// Tracking errors are swallowed because the detail screen has already
							// been started.
							try{
							tracker.trackPageView("openDetail" + lbt.name);
							}catch(Exception ex){
								
							}
						}
					}

				}
			}
		});

	}

	/**
	 * The adapter also becomes the scroll listener; a null argument leaves the current adapter in
	 * place.
	 */
	private void setCurrentAdapter(CaterListAdapter adapter) {
		if(adapter != null) {
			setListAdapter(adapter);
			list_view.setOnScrollListener(adapter);
			currentAdapter = adapter;
		}
	}
	
	/**
	 * Lazily falls back to a fresh "update" adapter if none is set; after onCreate currentAdapter
	 * is normally already assigned.
	 */
	private CaterListAdapter getCurrentAdapter() {
		if (currentAdapter == null) {
			listAdapter = new CaterListAdapter(CaterDetailActivity_prevue.this,
					getList(), channelType, "", "update");
			currentAdapter = listAdapter;
		}
		return currentAdapter;
	}
	
	class AdapterHandler extends Handler {
		private String orderBy;
		
		public AdapterHandler(String orderBy) {
			this.orderBy = orderBy;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			// Example: if the current adapter's order is "play" with film class "", pressing
			// update clears the cache and builds a new adapter keyed channelType + "" + "update".
			// If the order is already "update", the same adapter is simply set again.
			case 11:
				updateAdapter = getCurrentAdapter();
				
				if (!updateAdapter.getOrderBy().equals("update")) {
					String updateFileClass = updateAdapter.getFileClass();
					// The shared count cache is cleared whenever an adapter with a different order
					// replaces the current one.
					WelcomeActivity.listNumCache.clear();
					updateAdapter = new CaterListAdapter(CaterDetailActivity_prevue.this,
							getList(), channelType, updateFileClass,orderBy);
				}
				setCurrentAdapter(updateAdapter);
				break;
				
			case 12:
				playAdapter = getCurrentAdapter();
				
				if (!playAdapter.getOrderBy().equals("play")) {
					String playFileClass = playAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					playAdapter = new CaterListAdapter(CaterDetailActivity_prevue.this,
							getList(), channelType, playFileClass,orderBy);
				}
				setCurrentAdapter(playAdapter);
				break;
				
			case 13:
				scoreAdapter = getCurrentAdapter();
				
				if (!scoreAdapter.getOrderBy().equals("score")) {
					String scoreFileClass = scoreAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					scoreAdapter = new CaterListAdapter(CaterDetailActivity_prevue.this,
							getList(), channelType, scoreFileClass,orderBy);
				}
				setCurrentAdapter(scoreAdapter);
				break;
			}
		}
	}

	/**
	 * The base-class key is channeltype + fileClass + order, e.g. "5" + "" + "score" gives
	 * "5score". The section methods return fixed values.
	 */
	public class CaterListAdapter extends BaseListAdapter {
		private String filmClass;
		private String order;
		

		public int getSectionForPosition(int position) {
			return 0;
		}
		
		public int getPositionForSection(int section) {
			return 0;
		}

		public Object[] getSections() {
			return null;
		}

		public CaterListAdapter(Activity activity, List<LatestBean> newslist,
				String channeltype, String fileClass,String order) {
			
			super(activity, newslist, channeltype + fileClass + order, 0);		
			this.filmClass = fileClass;
			this.order = order;
		}

		public String getFileClass() {
			return filmClass;
		}
		
		public String getOrderBy() {
			return order;
		}
		
		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			// Reads the outer channelType at request time, together with this adapter's film
			// class, its order and the base class's Pages counter sent as a string.
			return RequestData
					.getCaterList(channelType, filmClass, "", "", "", order, String.valueOf(Pages));
		}
		
		@Override
		public int getAllListCount() {
			// The total comes from a static field in RequestData, so every adapter reads the same
			// last-stored count.
			return RequestData.cater_list_count;
		}
		
		/**
		 * The footer getters and the mode setter hand the activity's shared footer views and state
		 * to the base adapter.
		 */
		@Override
		public View getCustomFooterProgress() {
			return CaterDetailActivity_prevue.this.mListFooterProgress;
		}

		@Override
		public TextView getCustomFooterText() {
			return CaterDetailActivity_prevue.this.mListFooterText;
		}

		@Override
		public View getCustomFooterView() {
			return CaterDetailActivity_prevue.this.mListFooterView;
		}

		@Override
		public ListView getCustomListView() {
			return CaterDetailActivity_prevue.this.list_view;
		}
		
		@Override
		public void setCustomListFooterMode(int mode) {
			CaterDetailActivity_prevue.this.mListFooterMode = mode;
		}

		
		/**
		 * Overridden as a no-op, so scroll-state changes trigger nothing here.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Seeds each new adapter with one placeholder LatestBean whose ID is -10, not with real data.
	 */
	public List<LatestBean> getList() {

		List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		newest.clear();
		newest.add(lb);
		return newest;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared cache so counts from this screen do not carry over once it is
		// destroyed.
		WelcomeActivity.listNumCache.clear();
		super.onDestroy();
	}
	
	
}
