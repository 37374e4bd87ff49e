/*
 * Shows a fixed menu of six ranking types and, on tap, opens MoreRankListActivity for the chosen
 * one. getList builds the MoreRankBean entries in code, each pairing an order key such as "week"
 * or "play" with a display name. getAdapter lazily creates one MoreRankAdapter, which serves as
 * both the list adapter and the scroll listener. Each row shows only the rank name, while the
 * whole bean travels in the Intent.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.qualefen.model.MoreRankBean;

import java.util.ArrayList;
import java.util.List;

public class MoreRankActivity extends ListActivity {
	/**
	 * Extra key for the selected MoreRankBean; MoreRankListActivity reads it back with
	 * getSerializableExtra under this same constant.
	 */
	public static final String INTENT_MORE_RANK_NAME = "cn.qualefen.android.rankname";
	private MoreRankAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);

		ListView list_view = this.getListView();
		this.setListAdapter(this.getAdapter());
		// getAdapter returns the instance already created on the previous line, so the adapter and
		// the scroll listener are one object.
		list_view.setOnScrollListener(getAdapter());

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (id > -1) {
					// ArrayAdapter reports an item's position as its id, and this list has no
					// header rows, so the id indexes the adapter directly.
					MoreRankBean rankBean = MoreRankActivity.this.listAdapter.getItem((int) id);
					Intent detailCatergory = new Intent();
					detailCatergory.putExtra(INTENT_MORE_RANK_NAME, rankBean);
					detailCatergory.setClass(MoreRankActivity.this.getListView().getContext(), MoreRankListActivity.class);
					MoreRankActivity.this.getListView().getContext().startActivity(detailCatergory);
				}
			}
		});
	}

	/**
	 * Creates the adapter on first call only; every later call returns the same object.
	 */
	private MoreRankAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new MoreRankAdapter(this, this.getList());
		}
		return listAdapter;
	}

	public class MoreRankAdapter extends ArrayAdapter<MoreRankBean> implements SectionIndexer, AbsListView.OnScrollListener {
		public MoreRankAdapter(Activity activity, List<MoreRankBean> newsList) {
			// The resource id 0 is never inflated because getView below builds its own rows
			// instead of using ArrayAdapter's default view.
			super(activity, 0, newsList);
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null || convertView.getId() != R.layout.without_image) {
				convertView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.without_image, null);
				convertView.setId(R.layout.without_image);
			}
			MoreRankBean rankBean = this.getItem(position);
			TextView live_name = (TextView) convertView.findViewById(R.id.live_name);
			// Only the name is displayed; the order key stays in the bean and is read by the next
			// screen.
			live_name.setText(rankBean.getRank_name());
			return convertView;
		}
	}

	/**
	 * List order is the display order, so a tap sends the bean at that index; for example, tapping
	 * position 2 sends the bean whose order_by is "click".
	 */
	private List<MoreRankBean> getList() {
		List<MoreRankBean> ranks = new ArrayList<MoreRankBean>();
		MoreRankBean weekRank = new MoreRankBean();
		weekRank.setOrder_by("week");
		weekRank.setRank_name("周点击排行");
		ranks.add(weekRank);
		MoreRankBean monthRank = new MoreRankBean();
		monthRank.setOrder_by("month");
		monthRank.setRank_name("月点击排行");
		ranks.add(monthRank);
		MoreRankBean clickRank = new MoreRankBean();
		clickRank.setOrder_by("click");
		clickRank.setRank_name("总点击排行");
		ranks.add(clickRank);
		MoreRankBean updateRank = new MoreRankBean();
		updateRank.setOrder_by("update");
		updateRank.setRank_name("更新排行");
		ranks.add(updateRank);
		MoreRankBean scoreRank = new MoreRankBean();
		scoreRank.setOrder_by("score");
		scoreRank.setRank_name("评分排行");
		ranks.add(scoreRank);
		MoreRankBean playRank = new MoreRankBean();
		playRank.setOrder_by("play");
		playRank.setRank_name("播放次数排行");
		ranks.add(playRank);
		return ranks;
	}

}
