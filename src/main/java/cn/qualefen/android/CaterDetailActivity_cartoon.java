/*
 * Shows one category's items in a list, with a popup grid of ten sub-genres and three sort tabs
 * (update, play, score). A grid or tab click creates an AdapterHandler holding a sort order and
 * sends it a code: 0-9 for a genre index, 21-23 for a sort. handleMessage then picks or builds a
 * CaterListAdapter and installs it through setCurrentAdapter, which also tracks it as
 * currentAdapter. Each adapter starts from getList's single placeholder and loads pages through
 * RequestData using channelType, its genre key and its order. Tapping a row saves the item to
 * history and opens a detail screen chosen by its ChannelName.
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

public class CaterDetailActivity_cartoon extends BaseListActivity {

	/**
	 * The index of each name is the message code the grid sends, because GridAdapter.getItemId
	 * returns the position. Index 3 ("剧情") therefore reaches case 3 in handleMessage.
	 */
	private String[] menu_name_array = { "全部", "历史", "亲子", "剧情", "魔幻",
			"益智", "体育", "励志", "童话", "搞笑" };
	/**
	 * The ten genre adapters are created lazily and kept. updateAdapter, playAdapter and
	 * scoreAdapter are overwritten on every tab click, and currentAdapter is whichever adapter the
	 * list shows.
	 */
	private CaterListAdapter listAdapter, allAdapter, lishiAdapter,
			qinziAdapter, juqingAdapter, mohuanAdapter, yizhiAdapter,
			tiyuAapter, lizhiAapter, tonghuaAapter, gaoxiaoAapter,
			updateAdapter, playAdapter, scoreAdapter, currentAdapter;

	private ListView list_view;
	private String channelType;// 类型
	private CaterBean cater_bean;
	private GridView gridView;
	private Button button;
	private TextView updateTab, playTab, scoreTab;
	private PopupWindow popupWindow;
	/**
	 * This holds the last grid index picked. It starts at 0, so the first popup highlights "全部".
	 */
	private int chosenPosition;
	/**
	 * A new handler replaces this one on every click. Its orderBy is the order any adapter it
	 * builds will use.
	 */
	private AdapterHandler adapterHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caterdetail_movie);
		list_view = getListView();
		TextView titleView = (TextView) findViewById(R.id.cater_detail_title);
		Button returnButton = (Button) findViewById(R.id.detail_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		updateTab = (TextView) findViewById(R.id.update_textView);
		playTab = (TextView) findViewById(R.id.play_textView);
		scoreTab = (TextView) findViewById(R.id.score_textView);
		updateTab.setTextColor(0xff02d8ec);
		playTab.setTextColor(0xffffffff);
		scoreTab.setTextColor(0xffffffff);
		updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
		playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
		// The screen width is split evenly over the three tabs. For example, 720 px gives each tab
		// 240 px.
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		int widthTitle = width / 3;
		updateTab.setWidth(widthTitle);
		playTab.setWidth(widthTitle);
		scoreTab.setWidth(widthTitle);
		updateTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateTab.setTextColor(0xff02d8ec);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xffffffff);
				updateTab.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab.setBackgroundResource(R.drawable.rank_textview_df_bg);
				// The "update" order pairs with code 21. Case 21 rebuilds the current genre's
				// adapter only if its order differs.
				adapterHandler = new AdapterHandler("update");
				adapterHandler.sendEmptyMessage(21);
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
				adapterHandler = new AdapterHandler("play");
				adapterHandler.sendEmptyMessage(22);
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
				adapterHandler.sendEmptyMessage(23);
			}
		});
		View contentView = getLayoutInflater().inflate(R.layout.popup_new, null);
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background combined with focusability lets the popup close on an outside
		// touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		gridView = (GridView) contentView.findViewById(R.id.gridView_popup);
		button = (Button) findViewById(R.id.cater_detail_button);
		button.setOnClickListener(new CaterbuttonClick());
		gridView.setOnItemClickListener(new GridClickListener());

		list_view.setSelectionAfterHeaderView();

		Intent intent = getIntent();
		cater_bean = (CaterBean) intent
				.getSerializableExtra("cn.qualefen.android.detailCater");
		// 根据CaterBean附上子菜单名称
		if (cater_bean != null) {
			String name = cater_bean.name;
			// A null or empty name falls back to the "未知分类" title.
			if (name == null || name.equals("")) {
				titleView.setText("未知分类");
			} else {
				titleView.setText(name);
			}
			// If the intent carries no CaterBean, channelType stays null. Java string
			// concatenation then turns it into "null" inside adapter keys.
			channelType = cater_bean.getEid();
		}
		// The first adapter uses an empty genre and the "update" order, which matches the update
		// tab highlighted above.
		listAdapter = new CaterListAdapter(this, getList(), channelType,
				"", "update");
		setCurrentAdapter(listAdapter);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The footer row is ignored, and so is any tap before an adapter exists.
				if (view == mListFooterView
						|| getCurrentAdapter() == null) {
					return;
				} else if (id > -1) {
					// The row id, not the position, selects the item from the adapter.
					LatestBean lbt = getCurrentAdapter()
							.getItem((int) id);
					if (view.getId() == -5 || id <= -1)
						return;

					Intent detailContent = new Intent();

					detailContent.putExtra("LIST_IMAGE", lbt.listImage);
					detailContent.putExtra("FILM_ID", lbt.ID);
					detailContent.putExtra("FILM_NAME", lbt.name);
					detailContent.putExtra("FILM_SCORE",
							lbt.AverageScore);
					detailContent.putExtra("FILM_TIMELONG",
							lbt.getTimelong());
					detailContent.putExtra("FILM_PLAYTOTAL",
							lbt.getPlayTotal());
					detailContent.putExtra("FILM_DETAILiMAGE",
							lbt.getDetailImage());
					detailContent.putExtra("FILM_FIRSTPLAYPATH",
							lbt.firstPlayPath);
					detailContent.putExtra("FILM_PLAYVOLUME",
							lbt.ChannelName);
					detailContent.putExtra("FILM_PROTAGONIST",
							lbt.star);
					detailContent.putExtra("FILM_TYPE", lbt.catergory);
					detailContent.putExtra("FILM_INTRO",
							lbt.description);
					detailContent.putExtra("FILM_DIRECTOR",
							lbt.director);

					// The history entry is written before the detail screen starts.
					DBManager.saveHistory(CaterDetailActivity_cartoon.this,
							lbt);

					// Only "电视剧" and "动漫" channels go to the TV detail screen. Every other channel
					// name opens DetailContentActivity.
					boolean isMovie = !lbt.ChannelName.equals("电视剧")
							&& !lbt.ChannelName.equals("动漫");
					if (isMovie) {
						detailContent.setClass(
								CaterDetailActivity_cartoon.this,
								DetailContentActivity.class);
					} else {
						detailContent.setClass(
								CaterDetailActivity_cartoon.this,
								DetailContentTVActivity.class);
					}
					startActivity(detailContent);
					// Any tracking exception is swallowed, so the detail screen already started is
					// unaffected.
					try {
						tracker.trackPageView("openDetail" + lbt.name);
					} catch (Exception e) {
					}
				}
			}

		});

	}

	/**
	 * Shows the genre popup anchored below the header button.
	 */
	private final class CaterbuttonClick implements View.OnClickListener {
		public void onClick(View v) {
			// The grid adapter is rebuilt on every open so that the highlight follows the current
			// value of chosenPosition.
			popupWindow.showAsDropDown(button);
			GridAdapter gridAdapter = new GridAdapter(CaterDetailActivity_cartoon.this,
					chosenPosition);
			gridView.setAdapter(gridAdapter);
		}
	}

	/**
	 * Lists the ten genre names and colours the cell at the position captured at construction.
	 */
	private final class GridAdapter extends BaseAdapter {
		private Context context;
		private int chosenPosition;

		public GridAdapter(Context context, int chosenPosition) {
			this.context = context;
			this.chosenPosition = chosenPosition;
		}

		public int getCount() {
			return menu_name_array.length;
		}

		public Object getItem(int position) {
			return menu_name_array[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.grid_item, null);
			}
			TextView tv = (TextView) convertView
					.findViewById(R.id.textView_item);
			tv.setText(menu_name_array[position]);
			if (chosenPosition == position) {
				// The picked genre uses the same accent colour as the active sort tab.
				tv.setTextColor(0xff02d8ec);
			}
			return convertView;
		}
	}

	/**
	 * Records the pick, asks for that genre in "update" order, and closes the popup.
	 */
	private final class GridClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			chosenPosition = position;
			adapterHandler = new AdapterHandler("update");
			// Because the id equals the position, the message code is 0-9.
			adapterHandler.sendEmptyMessage((int) id);
			popupWindow.dismiss();
		}
	}

	/**
	 * Created with the no-argument constructor, the handler binds to the looper of the creating
	 * thread. That is the UI thread here, so switching adapters happens in a later message, not
	 * inside the click.
	 */
	class AdapterHandler extends Handler {
		private String orderBy;

		public AdapterHandler(String orderBy) {
			super();
			this.orderBy = orderBy;
		}

		// 根据消息切换分类或排序的列表适配器
		public void handleMessage(Message msg) {
			// A genre pick (0-9) resets the three tabs to "update", the order a grid click always passes.
			if (msg.what <= 9) {
				updateTab.setTextColor(0xff02d8ec);
				playTab.setTextColor(0xffffffff);
				scoreTab.setTextColor(0xffffffff);
				updateTab
						.setBackgroundResource(R.drawable.rank_arrows_bg);
				playTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
				scoreTab
						.setBackgroundResource(R.drawable.rank_textview_df_bg);
			}
			// Codes outside 0-9 and 21-23 fall to the default case and change nothing.
			switch (msg.what) {
			case 0:
				// Each sub-category adapter is built once and then reused. A second visit
				// therefore shows the order it was first built with.
				if (allAdapter == null) {
					// Case 0 uses the genre string "can be all". The adapter built in onCreate
					// uses "" instead, so the two differ in their key and their request.
					allAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "can be all", orderBy);
				}
				setCurrentAdapter(allAdapter);
				break;
			case 1:
				if (lishiAdapter == null) {
					lishiAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Lishi", orderBy);
				}
				setCurrentAdapter(lishiAdapter);
				break;
			case 2:
				if (qinziAdapter == null) {
					qinziAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Qinzi", orderBy);
				}
				setCurrentAdapter(qinziAdapter);
				break;
			case 3:
				if (juqingAdapter == null) {
					juqingAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Juqing", orderBy);
				}
				setCurrentAdapter(juqingAdapter);
				break;
			case 4:
				if (mohuanAdapter == null) {
					mohuanAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Mohuan", orderBy);
				}
				setCurrentAdapter(mohuanAdapter);
				break;
			case 5:
				if (yizhiAdapter == null) {
					yizhiAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Yizhi", orderBy);
				}
				setCurrentAdapter(yizhiAdapter);
				break;
			case 6:
				if (tiyuAapter == null) {
					tiyuAapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Tiyu", orderBy);
				}
				setCurrentAdapter(tiyuAapter);
				break;
			case 7:
				if (lizhiAapter == null) {
					lizhiAapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Lizhi", orderBy);
				}
				setCurrentAdapter(lizhiAapter);
				break;
			case 8:
				if (tonghuaAapter == null) {
					tonghuaAapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Tonghua", orderBy);
				}
				setCurrentAdapter(tonghuaAapter);
				break;
			case 9:
				if (gaoxiaoAapter == null) {
					gaoxiaoAapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, "Gaoxiao", orderBy);
				}
				setCurrentAdapter(gaoxiaoAapter);
				break;
			case 21:
				// This reuses the current adapter when it is already ordered by update. Otherwise
				// it builds a fresh one for the same genre, clearing listNumCache first. Example:
				// showing lishiAdapter built with "update" and then tapping play gives a new
				// "Lishi"/"play" adapter, while lishiAdapter still keeps the "update" one.
				updateAdapter = getCurrentAdapter();
				if (!updateAdapter.getOrderBy().equals("update")) {
					String update_fileClass = updateAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					updateAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, update_fileClass, orderBy);
				}
				setCurrentAdapter(updateAdapter);
				break;
			case 22:
				playAdapter = getCurrentAdapter();
				// This works the same as case 21 but compares against "play".
				if (!playAdapter.getOrderBy().equals("play")) {
					String play_fileClass = playAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					playAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, play_fileClass, orderBy);
				}
				setCurrentAdapter(playAdapter);
				break;
			case 23:
				scoreAdapter = getCurrentAdapter();
				// This works the same as case 21 but compares against "score".
				if (!scoreAdapter.getOrderBy().equals("score")) {
					String score_fileClass = scoreAdapter.getFileClass();
					WelcomeActivity.listNumCache.clear();
					scoreAdapter = new CaterListAdapter(
							CaterDetailActivity_cartoon.this, getList(),
							channelType, score_fileClass, orderBy);
				}
				setCurrentAdapter(scoreAdapter);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * A null argument is ignored. The adapter becomes both the list's data source and its scroll
	 * listener, so paging follows whichever adapter is current.
	 */
	private void setCurrentAdapter(CaterListAdapter caterListAdapter) {
		if (caterListAdapter != null) {
			setListAdapter(caterListAdapter);
			list_view.setOnScrollListener(caterListAdapter);
			this.currentAdapter = caterListAdapter;
		}
	}

	/**
	 * If no adapter has been set yet, this creates the default one (empty genre, "update" order)
	 * so the tab cases always have an adapter to read.
	 */
	private CaterListAdapter getCurrentAdapter() {
		if (currentAdapter == null) {
			listAdapter = new CaterListAdapter(
					CaterDetailActivity_cartoon.this, getList(), channelType,
					"", "update");
			currentAdapter = listAdapter;
		}
		return currentAdapter;
	}

	/**
	 * Each call returns a new list holding one placeholder bean with ID -10, so adapters never
	 * share a list.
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
		// The cache is cleared when the screen closes, as it is when a sort change rebuilds an
		// adapter.
		WelcomeActivity.listNumCache.clear();
		super.onDestroy();
	}

	/**
	 * Serves one genre and sort combination. It passes a key made of channel, genre and order to
	 * the base adapter and fetches each page from RequestData.
	 */
	public class CaterListAdapter extends BaseListAdapter {
		private String filmClass;
		private String order;

		public CaterListAdapter(Activity context, List<LatestBean> newsList,
				String channel, String filmClass, String order) {
			// The key concatenates the three strings. For example, channel "7" with "Lishi" and
			// "play" gives "7Lishiplay".
			super(context, newsList, channel + filmClass + order, 0);
			this.filmClass = filmClass;
			this.order = order;
		}

		/**
		 * This returns the genre string given at construction. The tab cases reuse it to rebuild
		 * the same genre under a new order.
		 */
		public String getFileClass() {
			return filmClass;
		}

		public String getOrderBy() {
			return order;
		}

		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			// channelType is read from the activity at call time, and Pages comes from the base
			// adapter. The three empty strings are passed unchanged to getCaterList.
			return RequestData.getCaterList(channelType, filmClass, "", "", "",
					order, String.valueOf(Pages));
		}

		@Override
		public int getAllListCount() {
			// The total comes from a static field of RequestData, so every adapter reads the same
			// value.
			return RequestData.cater_list_count;
		}

		@Override
		public View getCustomFooterProgress() {
			// The footer views belong to the activity and are shared by all adapters.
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
			// The footer mode is written to the activity's field, not kept per adapter.
			mListFooterMode = mode;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public int getPositionForSection(int section) {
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
	}
}
