/*
 * Shows one page of episode numbers as a grid: each map in the list fills one cell with the text
 * of its "button" entry, and a cell view the grid passes back is reused instead of inflated again.
 */
package cn.qualefen.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 剧集宫格适配器：每个map一格，显示其"button"值（集数）
 */
public class MyGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public MyGridViewAdapter(Context context, List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cell, parent, false);
		}
		((TextView) convertView.findViewById(R.id.button)).setText(String.valueOf(list.get(position).get("button")));
		return convertView;
	}

	/**
	 * 当前页第一格的集数文字（如第二页为"13"），调用方据此算出页的起点
	 * @return
	 */
	public String getViewText() {
		// Throws on an empty list, since the first map is read without a check.
		return String.valueOf(list.get(0).get("button"));
	}
}
