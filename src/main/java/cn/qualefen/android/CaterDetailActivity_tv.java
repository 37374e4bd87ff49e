/*
 * Shows a paged list of titles for one channel, taken from a CaterBean passed in the starting
 * Intent, with a popup grid to choose a category and three tabs to choose an order. Each list is a
 * CaterListAdapter that fetches pages through RequestData using the channel, its category string
 * and its order, and setCurrentAdapter swaps which adapter feeds the ListView and receives its
 * scroll events. Tab and grid clicks post a message code to a new AdapterHandler instead of
 * swapping adapters themselves: codes 0 to 6 pick a category and 11 to 13 pick an order. Selecting
 * a row saves it to history and opens a movie or series detail screen.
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
import cn.qualefen.data.ClassList;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.CaterBean;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

public class CaterDetailActivity_tv extends BaseListActivity {
	private CaterListAdapter listAdapter;
	/**
	 * The adapter now bound to the list, read back by row clicks and by the order messages 11 to
	 * 13.
	 */
	private CaterListAdapter currentAdapter ;
	/**
	 * allAdapter through fanzuiAdapter hold one adapter per grid category, built on the first
	 * selection and reused afterwards, so returning to a category rebinds the same adapter object.
	 */
	private CaterListAdapter allAdapter ;
	private CaterListAdapter shenghuoAdapter ;
	private CaterListAdapter lishiAdapter ;
	private CaterListAdapter junshiAdapter ;
	private CaterListAdapter kehuanAdapter ;
	private CaterListAdapter qingchunAdapter ;
	private CaterListAdapter fanzuiAdapter ;
	/**
	 * Written by handler cases 11 to 13 with whatever adapter the last order tab bound, either the
	 * current one or a rebuilt copy.
	 */
	private CaterListAdapter updateAdapter ;
	private CaterListAdapter playAdapter ;
	private CaterListAdapter scoreAdapter ;
	
	private CaterBean cater_bean;
	private String channelType;
	private TextView updateTab;
	private TextView playTab;
	private TextView scoreTab;
	private ListView list_view;
	/** 小分类 */
    private String[] menu_name_array = {"全部", "生活情感",
			"历史古装", "军事战争", "科幻剧情", "青春偶像",
			"犯罪悬疑"};
	private PopupWindow popupWindow;
	
	private GridView gridView;
	private Button button;
	/**
	 * Index of the last grid category picked, 0 until the grid is used, passed to each new
	 * GridAdapter for highlighting.
	 */
	private int chosenPosition;
	private AdapterHandler adapterHandler = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
		
		setContentView(R.layout.caterdetail_movie);
		list_view = getListView();
		TextView titleView = (TextView) findViewById(R.id.cater_detail_title);
		Button returnButton = (Button) findViewById(R.id.detail_return);
		
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		updateTab = (TextView) findViewById(R.id.update_textView);
		playTab = (TextView) findViewById(R.id.play_textView);
		scoreTab = (TextView) findViewById(R.id.score_textView);
		
		// The update tab starts highlighted because the first adapter built below uses the
		// "update" order.
		updateTab.setTextColor(0xff02d8ec);
		playTab.setTextColor(0xffffffff);
		scoreTab.setTextColor(0xffffffff);
		updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
		playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		
		int w_display=getWindowManager().getDefaultDisplay().getWidth();
		 
    	// Integer division splits the screen evenly across the three tabs, e.g. 1080 px gives 360
    	// each, while 1000 px gives 333 each with 1 px left over.
    	w_display=w_display/3;
    	updateTab.setWidth(w_display);
    	playTab.setWidth(w_display);
    	scoreTab.setWidth(w_display);
		
		updateTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateTab.setTextColor(0xff02d8ec);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xffffffff);
				updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				
				// Case 11 keeps the current category and rebuilds the adapter only when its order
				// is not already "update".
				adapterHandler = new AdapterHandler("update", 0);
				adapterHandler.sendEmptyMessage(11);
				
			}
		});
		playTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateTab.setTextColor(0xffffffff);
				playTab.setTextColor(0xff02d8ec);
				scoreTab.setTextColor(0xffffffff);
				updateTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				playTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				
				adapterHandler = new AdapterHandler("play", 0);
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
				
				adapterHandler = new AdapterHandler("score", 0);
				adapterHandler.sendEmptyMessage(13);
				
			}
		});
		
		// 弹出窗口
		View contentView = getLayoutInflater().inflate(R.layout.popup_new_tv,null);
		// The popup spans the full width under the category button and is only as tall as the grid
		// needs.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景后点击外部可关闭弹出窗口
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Focusable lets the popup take input, so grid taps and outside taps go to it first.
		popupWindow.setFocusable(true);
		
		gridView = (GridView) contentView.findViewById(R.id.gridView_popup);

		button = (Button) findViewById(R.id.cater_detail_button);
		button.setOnClickListener(new CaterbuttonClick());
		
		gridView.setOnItemClickListener(new GridClickListener());
		
		//设置顶部头隐藏
		list_view.setSelectionAfterHeaderView();
		
		Intent intent = getIntent();
		cater_bean = (CaterBean) intent.getSerializableExtra("cn.qualefen.android.detailCater");
		// With no bean in the Intent, the title keeps its layout text and channelType stays null,
		// which is then concatenated into the adapter string and passed to every request.
		if (cater_bean != null) {
			String name = cater_bean.name;
			if (name != null && !name.equals("")){
				titleView.setText(name);
			}else {
				titleView.setText("未知分类");
			}
			// The eid becomes the channel for every list request made by any adapter in this
			// screen.
			channelType= cater_bean.getEid();
		}


		// The first screen uses no category filter ("") and the "update" order. This matches
		// updateTab being highlighted above.
		listAdapter = new CaterListAdapter(this, getList(), this.channelType,"","update");
		this.setCurrentAdapter(listAdapter);

		// 列表项点击监听
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row is part of the list but has no item behind it, so its clicks are
				// ignored.
				if (view == mListFooterView) {
					return;
				}
				if (getCurrentAdapter() == null){
					return;
				}
				
				// The item is looked up by row id rather than by position, and negative ids are
				// skipped.
				if(id > -1){
					LatestBean lbt = getCurrentAdapter().getItem((int) id);
					// Rows whose view id is -5 do not open a detail screen.
					if(view.getId() != -5 && id > -1)
					{
						Intent detailContent = new Intent();
						detailContent.putExtra("LIST_IMAGE", lbt.listImage);
						detailContent.putExtra("FILM_ID", lbt.ID);
						detailContent.putExtra("FILM_NAME", lbt.name);
						detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
						detailContent.putExtra("FILM_TIMELONG", lbt.getTimelong());
						detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
						detailContent.putExtra("FILM_DETAILiMAGE", lbt.getDetailImage());
						detailContent.putExtra("FILM_FIRSTPLAYPATH", lbt.firstPlayPath);
						detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
						detailContent.putExtra("FILM_PROTAGONIST",lbt.star);
						detailContent.putExtra("FILM_TYPE",lbt.catergory);
						detailContent.putExtra("FILM_INTRO",lbt.description);
						detailContent.putExtra("FILM_DIRECTOR", lbt.director);
						
						//存历史播放
						DBManager.saveHistory(CaterDetailActivity_tv.this, lbt);
						
						// Channel names "电视剧" and "动漫" open DetailContentTVActivity; every other
						// channel opens DetailContentActivity.
						boolean isMovie = true;
						if(lbt.ChannelName.equals("电视剧") || lbt.ChannelName.equals("动漫"))
							isMovie = false;
							
						if(isMovie)
							detailContent.setClass(CaterDetailActivity_tv.this,DetailContentActivity.class);
						else detailContent.setClass(CaterDetailActivity_tv.this,DetailContentTVActivity.class);
						
						
						startActivity(detailContent);//启动
						
						// A failing page-view tracking call is swallowed, so it cannot undo the
						// navigation already started.
						try{
							tracker.trackPageView("openDetail"+lbt.name);	}
                        catch (Exception e) {
                        }
					}
				}
			}
		});
	}


	/**
	 * Fetches the category list for the "tv" channel through RequestData.
	 */
	private List<ClassList> getClassList() {
		return RequestData.getClassList("tv");
	}

	/**
	 * A null adapter is ignored and leaves the current binding in place; otherwise the adapter
	 * becomes both the list's data source and its scroll listener, and currentAdapter records it.
	 */
	private void setCurrentAdapter(CaterListAdapter adapter) {
		if (adapter != null) {
			setListAdapter(adapter);
			list_view.setOnScrollListener(adapter);
			currentAdapter = adapter;
		}
	}

	/**
	 * Builds the default adapter (no category, "update" order) if none is bound yet, so callers
	 * always get a non-null adapter; it is created but not bound to the list here.
	 */
	private CaterListAdapter getCurrentAdapter() {
		if(currentAdapter == null){
			listAdapter = new CaterListAdapter(this, getList(), this.channelType,"","update");
			currentAdapter = listAdapter;
		}
		return currentAdapter;
	}
	/**
	 * Every adapter starts from a fresh list holding a single LatestBean whose ID is -10.
	 */
	public List<LatestBean> getList()
	{   List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean newItem = new LatestBean();
		newItem.setID(-10);			
		newest.clear();
		newest.add(newItem);			
	   return newest;
	}


	/**
	 * Each instance fixes one category string and one order; changing either means building a new
	 * instance.
	 */
	public class CaterListAdapter extends BaseListAdapter {
		private String filmClass;
		private String order;
		
		public CaterListAdapter(Activity activity, List<LatestBean> newsList,
				String channel,String filmClass,String order) {
			// The base class gets channel, category and order joined into one string, e.g. channel
			// "12", category "LiShiGuZhuang" and order "play" give "12LiShiGuZhuangplay".
			super(activity, newsList, channel+filmClass+order, 0);
			this.filmClass = filmClass;
			this.order = order;
		}

		public String getFileClass(){
			return filmClass;
		}
		
		public String getOrderBy(){
			return order;
		}
		
		/**
		 * Pages comes from the base class, so the page number it holds at call time is sent as a
		 * string along with this adapter's category and order.
		 */
		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			//参数：频道、分类、三个空筛选条件、排序、页码
			return RequestData.getCaterList(CaterDetailActivity_tv.this.channelType, filmClass, "", "", "", order, String.valueOf(Pages));

		}

		@Override
		public int getAllListCount() {
			// The count is a static field of RequestData, shared by every adapter rather than held
			// per instance.
			return RequestData.cater_list_count;
		}

		@Override
		public View getCustomFooterProgress() {
			
			// The footer getters return the activity's footer fields, so the adapter drives the
			// footer the activity shows.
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
		public ListView getCustomListView() {
			return list_view;		
		}

		@Override
		public void setCustomListFooterMode(int mode) {
			// Writes the footer mode into the activity field rather than into the adapter.
			mListFooterMode = mode;
			
		}

		@Override
		public int getSectionForPosition(int position) {
			
			// No section index is offered: every position maps to section 0 and getSections
			// returns null.
			return 0;
		}

		@Override
		public int getPositionForSection(int section) {
			
			return 0;
		}

		@Override
		public Object[] getSections() {
			
			return null;
		}

		/**
		 * Scroll-state changes are received here because the adapter is the list's scroll
		 * listener, but nothing is done with them.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			
		}

		
		
	}
	/**
	 * Created on the UI thread by click listeners, so with the default constructor handleMessage
	 * also runs on that thread and the adapter swap happens after the click handler returns.
	 */
	class AdapterHandler extends Handler{
		private String orderBy;
		private int position;
		
		public AdapterHandler(String orderBy,int position){
			this.orderBy = orderBy;
			this.position = position;
		}
		
		/**
		 * msg.what selects the action: 0 to 6 match the grid positions of menu_name_array, and 11,
		 * 12 and 13 match the update, play and score tabs.
		 */
		public void handleMessage(Message msg){
			
			switch(msg.what){
			
				// Each category case resets the tabs to "update" because grid clicks always build
				// the handler with that order.
				case 0:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					// The cached adapter is built once with the handler's order, which is always
					// "update" from the grid, and is then reused as is.
					if(allAdapter == null)
						allAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"can be all",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(allAdapter);
					
					break;
				case 1:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(shenghuoAdapter == null)
						shenghuoAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"ShengHouQingGan",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(shenghuoAdapter);
					
					break;
					
				case 2:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(lishiAdapter == null)
						lishiAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"LiShiGuZhuang",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(lishiAdapter);
					
					break;
				case 3:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(junshiAdapter == null)
						junshiAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"JunShiZhanZheng",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(junshiAdapter);
					
					break;
				case 4:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(kehuanAdapter == null)
						kehuanAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"KeHuanJiuQing",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(kehuanAdapter);
					
					break;
				case 5:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(qingchunAdapter == null)
						qingchunAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"Zhonghua",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(qingchunAdapter);
					
					break;
				case 6:
					updateTab.setTextColor(0xff02d8ec);
					playTab.setTextColor(0xffffffff);
					scoreTab.setTextColor(0xffffffff);
					updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
					playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
					if(fanzuiAdapter == null)
						fanzuiAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,"FanZuiXuanYi",this.orderBy);
					
					CaterDetailActivity_tv.this.setCurrentAdapter(fanzuiAdapter);
					
					break;
					
					
					
				// An order change keeps the current category by reading its filmClass, e.g.
				// switching to play while in "JunShiZhanZheng" builds an adapter for that category
				// ordered by play.
				case 11:
					updateAdapter = CaterDetailActivity_tv.this.getCurrentAdapter();
					// When the current adapter already has the requested order, it is rebound
					// unchanged and the cache is left alone.
					if(!updateAdapter.getOrderBy().equals("update")){
						String update_fileClass = updateAdapter.getFileClass();
						// WelcomeActivity.listNumCache is cleared before the rebuilt adapter is
						// created.
						WelcomeActivity.listNumCache.clear();
						updateAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,update_fileClass,this.orderBy);
					}
					CaterDetailActivity_tv.this.setCurrentAdapter(updateAdapter);
					break;
				case 12:
					playAdapter = CaterDetailActivity_tv.this.getCurrentAdapter();
					if(!playAdapter.getOrderBy().equals("play")){
						String play_fileClass = playAdapter.getFileClass();
						WelcomeActivity.listNumCache.clear();
						playAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,play_fileClass,this.orderBy);
					}
					CaterDetailActivity_tv.this.setCurrentAdapter(playAdapter);
					break;
				// Same steps as case 11, for the "score" order.
				case 13:
					scoreAdapter = CaterDetailActivity_tv.this.getCurrentAdapter();
					if(!scoreAdapter.getOrderBy().equals("score")){
						String score_fileClass = scoreAdapter.getFileClass();
						WelcomeActivity.listNumCache.clear();
						scoreAdapter = new CaterListAdapter(CaterDetailActivity_tv.this, getList(), CaterDetailActivity_tv.this.channelType,score_fileClass,this.orderBy);
					}
					CaterDetailActivity_tv.this.setCurrentAdapter(scoreAdapter);
					break;
			}
		}	
	}
	

	@Override
	protected void onDestroy(){
		// The shared WelcomeActivity.listNumCache is cleared when this screen is destroyed.
		WelcomeActivity.listNumCache.clear();
		super.onDestroy();
	}
	/**
	 * The grid adapter is replaced on each open, after the popup is shown below the category
	 * button.
	 */
	private final class CaterbuttonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// 显示弹出框
			popupWindow.showAsDropDown(button);
			
			// The adapter is rebuilt on every open so the last chosen category (chosenPosition) is
			// highlighted.
			GridAdapter gridAdapter = new GridAdapter(CaterDetailActivity_tv.this, chosenPosition);
			gridView.setAdapter(gridAdapter);
		}
	}
	
	/**
	 * Lists the seven category labels in the same order as handler codes 0 to 6 and colours the
	 * chosen one like the active tab.
	 */
	private final class GridAdapter extends BaseAdapter {
		
		private Context context;
		private int chosenPosition;
		
		private String[] menu_name_array = {"全部", "生活情感",
				"历史古装", "军事战争", "科幻剧情", "青春偶像",
				"犯罪悬疑"};

		public GridAdapter(Context context, int chosenPosition) {
			this.context = context;
			this.chosenPosition = chosenPosition;
		}

		// 总数目
		public int getCount() {
			// The count equals the label array length, which sets how many handler codes (0 to 6)
			// the grid can send.
			return menu_name_array.length;
		}

		public Object getItem(int position) {
			return menu_name_array[position];

		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row view is reused and only its text is replaced; a new one is inflated
			// only when none is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.grid_item, null);
			}
			TextView textView_item = (TextView) convertView
					.findViewById(R.id.textView_item);
			
			textView_item.setText(menu_name_array[position]);
			// Only the row at chosenPosition gets the highlight colour 0xff02d8ec.
			if (chosenPosition == position){
				textView_item.setTextColor(0xff02d8ec);
			}
				
			return convertView;
		}
	}
	
	private final class GridClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			
			// chosenPosition is saved first so the next popup opens with this category highlighted. The grid
			// id equals its position, so it selects handler codes 0 to 6.
			chosenPosition = position;
			// The "update" order matches the tab reset done by handler cases 0 to 6.
			adapterHandler = new AdapterHandler("update", (int)id);
			adapterHandler.sendEmptyMessage((int)id);
			
			// 点击后，GridView隐藏。
			popupWindow.dismiss();
		}
	}
}
