/*
 * Shows a paged list of LatestBean items for the ranking passed in the Intent, under a header with
 * a title and a back button. The MoreRankBean extra supplies the title and order_by, and order_by
 * is handed to OrderAdapter. OrderAdapter fetches each page with RequestData.getOrderList and
 * reaches the activity's list view and footer views through its getCustom* methods. Tapping a row
 * copies the item's fields into an Intent and opens the TV detail screen for two channel names, or
 * the movie detail screen for any other channel.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.MoreRankBean;

import java.util.ArrayList;
import java.util.List;

public class MoreRankListActivity extends BaseListActivity {
	private ListView list_view;
	private OrderAdapter listAdapter;
	private MoreRankBean rank_bean;
	/**
	 * Order key passed to RequestData.getOrderList; it stays null when the Intent carries no rank
	 * bean.
	 */
	private String order_by;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);

		list_view = this.getListView();
		View headerView = getLayoutInflater().inflate(R.layout.cater_detail_header, null);
		TextView titleView = (TextView) headerView.findViewById(R.id.cater_detail_title);
		Button returnButton = (Button) headerView.findViewById(R.id.detail_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MoreRankListActivity.this.finish();
			}
		});
		list_view.setSelectionAfterHeaderView();

		rank_bean = (MoreRankBean) getIntent().getSerializableExtra(MoreRankActivity.INTENT_MORE_RANK_NAME);
		if (rank_bean != null) {
			String name = rank_bean.getRank_name();
			// A missing or empty rank name falls back to a fixed placeholder title.
			if (name == null || name.isEmpty())
				titleView.setText("未知分类");
			else
				titleView.setText(name);
			order_by = rank_bean.getOrder_by();
		}
		
		// The header is added before setListAdapter, because older Android versions reject
		// addHeaderView once an adapter is set.
		list_view.addHeaderView(headerView);
		this.setListAdapter(this.getAdapter(order_by));
		// The adapter already exists at this point, so this returns the same instance and its
		// order argument has no effect.
		list_view.setOnScrollListener(getAdapter(order_by));

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view == mListFooterView) {
					return; // 点击列表底部时不响应
				}

				// ListView's header-wrapping adapter reports id -1 for header and footer rows, so
				// the id > -1 check skips them.
				if (listAdapter != null && id > -1) {
					LatestBean lbt = listAdapter.getItem((int) id);

					if (view.getId() == -5) {

					} else {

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
						detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
						detailContent.putExtra("FILM_TYPE", lbt.catergory);
						detailContent.putExtra("FILM_INTRO", lbt.description);
						detailContent.putExtra("FILM_DIRECTOR", lbt.director);
						// ChannelName must be non-null here because equals is called on it. Either
						// of the two named channels selects the TV detail screen.
						boolean isMovie = true;
						if (lbt.ChannelName.equals("电视剧") || lbt.ChannelName.equals("动漫"))
							isMovie = false;
						if (isMovie == true) {
							detailContent.setClass(MoreRankListActivity.this, DetailContentActivity.class);
						} else {
							detailContent.setClass(MoreRankListActivity.this, DetailContentTVActivity.class);
						}
						MoreRankListActivity.this.startActivity(detailContent);
						// A tracking failure is swallowed so that it cannot interrupt the detail
						// screen that has already been started.
						try {
							tracker.trackPageView("openDetail" + lbt.name);
						} catch (Exception ex) {
							// Ignoring the exception
						}

					}
				}
			}
		});
	}

	/**
	 * The adapter is built only once, so any order passed on a later call is ignored.
	 */
	private OrderAdapter getAdapter(String order) {
		if (listAdapter == null) {
			listAdapter = new OrderAdapter(this, getList(order), order, RequestData.order_list_count);
		}
		return listAdapter;
	}

	/**
	 * Returns a one-element list holding a bean with ID -10; the order argument is never read.
	 */
	public List<LatestBean> getList(String order) {
		List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		newest.add(lb);
		return newest;
	}

	public class OrderAdapter extends BaseListAdapter {
		int num;
		private String order;

		public OrderAdapter(Activity activity, List<LatestBean> newsList, String order, int num) {
			super(activity, newsList, order, num);
			// Stored locally because getListFromPageAndChannel needs the order for every page
			// request.
			this.order = order;
			this.num = num;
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

		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			// The page number comes from the inherited Pages field as a string, while the other
			// filter arguments are fixed.
			return RequestData.getOrderList("can be all", "", "", "", order, String.valueOf(Pages));
		}

		@Override
		public void setCustomListFooterMode(int mode) {
			// Writes the footer mode into the activity's field, so the activity and the adapter
			// share the same state.
			mListFooterMode = mode;
		}

		@Override
		public ListView getCustomListView() {
			// list_view is assigned in onCreate before the adapter is created, so it is already
			// set whenever the adapter can call this.
			return list_view;
		}

		@Override
		public View getCustomFooterProgress() {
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
		public int getAllListCount() {
			// Reads the same static count that getAdapter passed in as num.
			return RequestData.order_list_count;
		}
	}

}
