/*
 * Lists the tag strings returned by RequestData.getTag and, on tap, opens SearchResultActivity
 * with the tapped tag as the search keyword. One MoreSubjectAdapter serves as both the list
 * adapter and the scroll listener. Rows are built once per position and kept in a per-position
 * map, instead of being recycled through convertView.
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

import cn.qualefen.data.RequestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSubjectActivity extends ListActivity {
	public static final String INTENT_MORE_SUBJECT_NAME = "cn.qualefen.android.subjectname";
	/**
	 * Extra key that carries the tapped tag string to SearchResultActivity.
	 */
	public static final String INTENT_KEYWORDS = "cn.qualefen.android.keywords";
	private MoreSubjectAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);

		final ListView list_view = this.getListView();
		// getAdapter sets the field itself; assigning its result here as well leaves the same
		// instance.
		listAdapter = this.getAdapter();
		this.setListAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (id > -1) {
					// No header rows are added and ArrayAdapter ids equal positions, so the id
					// selects the tapped tag.
					String keyword = (String) list_view.getItemAtPosition((int) id);
					Intent intent = new Intent();
					intent.putExtra(INTENT_KEYWORDS, keyword);
					intent.setClass(MoreSubjectActivity.this, SearchResultActivity.class);
					MoreSubjectActivity.this.startActivity(intent);
				}
			}
		});
	}

	private MoreSubjectAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new MoreSubjectAdapter(this, this.getList());
		}
		return listAdapter;
	}

	public class MoreSubjectAdapter extends ArrayAdapter<String> implements SectionIndexer, AbsListView.OnScrollListener {
		public MoreSubjectAdapter(Activity activity, List<String> newsList) {
			super(activity, 0, newsList);
		}

		// 按位置缓存已生成的行视图
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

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
			// The first request for a position inflates and fills a row, and later requests return
			// that same view. Its text is therefore set only once per position, and convertView is
			// never used.
			View rowView = viewMap.get(position);
			if (rowView == null) {
				rowView = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.without_image, null);
				String tag = this.getItem(position);
				TextView live_name = (TextView) rowView.findViewById(R.id.live_name);
				live_name.setText(tag);
				viewMap.put(position, rowView);
			}

			return rowView;
		}
	}

	/**
	 * Called from onCreate through getAdapter, so the tags are fetched before the list is first
	 * shown and stay fixed afterwards.
	 */
	private List<String> getList() {
		return RequestData.getTag("can be all");
	}
}
