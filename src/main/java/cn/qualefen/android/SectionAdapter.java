/*
 * Shows SectionBean entries as rows of name and drawable in the live_list_row layout. Every built
 * row is kept in a position-keyed map and handed back on later calls. The SectionIndexer and
 * scroll methods do no work and return 0 or null.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.qualefen.model.SectionBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SectionAdapter extends ArrayAdapter<SectionBean> implements SectionIndexer, AbsListView.OnScrollListener{
	 /**
	  * Entries are only added, never removed, so each position keeps its first-built row, and
	  * convertView is never used.
	  */
	 private Map<Integer,View> viewMap = new HashMap<Integer,View>();
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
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

	public SectionAdapter(Activity activity, List<SectionBean> sections) {
		// Resource 0 is passed because getView inflates its own layout instead of using
		// ArrayAdapter's default row.
		super(activity, 0, sections);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = viewMap.get(position);
		if(rowView == null){
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.live_list_row, null);
        	SectionBean section = getItem(position);
        	TextView textView = (TextView)rowView.findViewById(R.id.live_name);
        	textView.setText(section.name);
        	ImageView imageView = (ImageView)rowView.findViewById(R.id.live_image);
        	imageView.setImageDrawable(section.pic);
        	viewMap.put(position, rowView);
		}
		return rowView;
	}

}
