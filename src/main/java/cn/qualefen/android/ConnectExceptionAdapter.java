/*
 * Fills a list with status rows while the network is down: every item, whatever its LatestBean,
 * shows the same footer row, whose spinner and text follow the shared static flag network_loading.
 * A caller sets the flag and then refreshes the list to switch between the loading look and the
 * retry prompt.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.qualefen.model.LatestBean;

import java.util.List;

/**
 * 网络异常时的列表适配器：每项一行，显示"点击重试"提示，network_loading为true时显示加载进度
 */
public class ConnectExceptionAdapter extends ArrayAdapter<LatestBean> {

	/**
	 * 正在检测网络
	 */
	public static boolean network_loading = false;

	private Activity activity;

	public ConnectExceptionAdapter(Activity activity, List<LatestBean> list) {
		super(activity, 0, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_child_footer, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.footer_main_text);
		// The flag is read on each getView call, so a change shows only after the list redraws its
		// rows.
		if (network_loading) {
			convertView.findViewById(R.id.footer_progress).setVisibility(View.VISIBLE);
			tv.setText("正在加载中...");
		} else {
			convertView.findViewById(R.id.footer_progress).setVisibility(View.GONE);
			tv.setText("网络连接失败，点击重试");
		}
		return convertView;
	}
}
