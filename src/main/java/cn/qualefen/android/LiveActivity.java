package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.image.ImageLoader;
import cn.qualefen.image.ImageLoaderHandler;
import cn.qualefen.model.LiveBean;
import cn.qualefen.model.PlayUrlBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveActivity extends BaseListActivity {
	/**
	 * Intent extra key under which playStream hands the chosen stream URL to Streaming.
	 */
	public final static String INTENT_LIVE_STREAMURL = "cn.qualefen.android.streamUrl";
	public final static String INTENT_DETAIL_PAGE = "cn.qualefen.android.detailPa";
	private ListView list_view;
	private LiveAdapter liveAdapter;
	private List<LiveBean> live_item_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		list_view = this.getListView();
		View headerView = getLayoutInflater().inflate(
				R.layout.cater_detail_header, null);
		TextView titleView = (TextView) headerView
				.findViewById(R.id.cater_detail_title);
		Button returnButton = (Button) headerView.findViewById(R.id.detail_return);
		returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiveActivity.this.finish();
			}
		});
		titleView.setText("直播");
		list_view.addHeaderView(headerView);
		tracker.trackPageView("/Live");
		if (RequestData.BOOL_SHOW_AD_LIST) {
			View ad_view = getLayoutInflater().inflate(R.layout.ad_admob, null);
			list_view.addHeaderView(ad_view);
		}
		list_view.setSelectionAfterHeaderView();
		liveAdapter = getAdapter();
		setListAdapter(liveAdapter);
		// The adapter doubles as the scroll listener, so its onScroll decides when the next page
		// is requested.
		list_view.setOnScrollListener(liveAdapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tracker.trackPageView("Play_Live");
				// Header rows report id -1, and the loading row carries view id -5, so taps on
				// either are ignored. For other rows the id is the adapter position, because
				// ArrayAdapter returns the position as item id, so it can index getItem directly
				// despite the headers.
				if (id > -1 && view.getId() != -5) {
					LiveBean live = liveAdapter.getItem((int) id);
					final int liveId = live.getId();

					// The play url is fetched off the UI thread.
					new AsyncTask<Void, Void, List<PlayUrlBean>>() {
						@Override
						protected List<PlayUrlBean> doInBackground(Void... params) {
							return RequestData.getPlayUrl(liveId);
						}

						@Override
						protected void onPostExecute(List<PlayUrlBean> playUrls) {
							if (playUrls.size() > 0) {
								String play_url = playUrls.get(0).getUri();
								if (play_url == null || play_url == ""
										|| !(play_url.contains("rtsp://"))) {
									Toast.makeText(LiveActivity.this,
											"该节目暂时不能播放", Toast.LENGTH_LONG).show();
								} else {
									playStream(play_url);
								}
							}
						}
					}.execute();
				}
			}
		});
	}

	/**
	 * Creates the adapter on first call only; later calls return the same instance.
	 */
	private LiveAdapter getAdapter() {
		if (liveAdapter == null)
			liveAdapter = new LiveAdapter(this, getList());
		return liveAdapter;
	}

	/**
	 * Starts the page-1 request and returns at once a list holding just the placeholder. The
	 * adapter keeps this same list, so its clear and add in ReuestLive also change live_item_list.
	 */
	private List<LiveBean> getList() {
		live_item_list=new ArrayList<LiveBean>();
		ReuestLive rl = new ReuestLive();
		rl.execute();
		// placeholder entry shown as the loading footer until data arrives
		LiveBean lb = new LiveBean();
		lb.id = -1;
		live_item_list.add(lb);
		return live_item_list;
	}

	private class ReuestLive extends AsyncTask<Void, Void, Boolean> {
		List<LiveBean> list_lb = new ArrayList<LiveBean>();

		public ReuestLive() {

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Pages are numbered from 1, so this is the first page; the empty strings are passed
			// as they stand.
			list_lb = RequestData.getLive("live", "", "", "", String.valueOf(1));
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On null the placeholder stays, so the loading row keeps showing. Otherwise clear()
			// removes the placeholder before page 1's rows are added.
			if (list_lb != null) {
				if (live_item_list.size() >0)
					liveAdapter.clear();
				for (LiveBean temp : list_lb) {
					liveAdapter.add(temp);
				}
			}
		}
	}

	public class LiveAdapter extends ArrayAdapter<LiveBean> implements
			SectionIndexer, AbsListView.OnScrollListener {
		/**
		 * Built rows keyed by list position; getView reuses these instead of convertView. The
		 * loading row is never stored, so position 0 is rebuilt once real data replaces it.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		/** Whether a page request is under way. */
		private boolean paging;

		public LiveAdapter(Activity activity, List<LiveBean> newsList) {
			super(activity, 0, newsList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = viewMap.get(position);
			if (rowView == null) {
				LayoutInflater inflater = ((Activity) getContext())
						.getLayoutInflater();
				rowView = inflater.inflate(R.layout.live_list_row, null);
				LiveBean live = getItem(position);
				if (live.id == -1) {
					rowView = inflater.inflate(R.layout.list_child_footer, null);
					rowView.findViewById(R.id.footer_progress).setVisibility(View.VISIBLE);
					TextView tv = (TextView)rowView.findViewById(R.id.footer_main_text);
					tv.setText("正在加载中...");
					rowView.setId(-5);
				} else {
					TextView tv = (TextView) rowView.findViewById(R.id.live_name);
					tv.setText(live.getName());
					ImageView imageView = (ImageView) rowView.findViewById(R.id.live_image);
					// A cached entry whose soft reference was cleared is loaded again.
					if (WelcomeActivity.imageCache.containsKey(live.getPic_URL())) {
						SoftReference<Drawable> softReference = WelcomeActivity.imageCache.get(live.getPic_URL());
						if (softReference.get() != null) {
							imageView.setImageDrawable(softReference.get());
						} else {
							ImageLoader.start(live.getPic_URL(),new ImageLoaderHandler(imageView));
						}
					} else {
						ImageLoader.start(live.getPic_URL(),new ImageLoaderHandler(imageView));
					}
					viewMap.put(position, rowView);
				}
			
			}
			return rowView;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// A page is requested only while fewer rows are held than RequestData.live_count, and
			// only once the first visible position reaches count minus visible count. Example:
			// with retValueNumEach 10 and 20 rows held, page 20 / 10 + 1 = 3 is asked for.
			if (getCount() < RequestData.live_count) {
				if(firstVisibleItem >= getCount() - visibleItemCount && !paging){
					final int rquest_page_num = getCount() / RequestData.retValueNumEach + 1;
					// The page is fetched off the UI thread; no other page is asked for meanwhile.
					paging = true;
					new AsyncTask<Void, Void, List<LiveBean>>() {
						@Override
						protected List<LiveBean> doInBackground(Void... params) {
							return RequestData.getLive("live", "", "", "",String.valueOf(rquest_page_num));
						}

						@Override
						protected void onPostExecute(List<LiveBean> live_addBean) {
							paging = false;
							// A failed request gives null and adds nothing; so does a page that no longer
							// follows the rows held (the first page came meanwhile, replacing the loading row).
							if (live_addBean != null && getCount() / RequestData.retValueNumEach + 1 == rquest_page_num) {
								for (LiveBean mb : live_addBean) {
									add(mb);
								}
							}
						}
					}.execute();
				}
			}
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * No sections are offered: every position maps to section 0, and getSections gives null.
		 */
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

	/**
	 * Builds and launches the intent with the list view's context, passing the URL under
	 * INTENT_LIVE_STREAMURL.
	 */
	private void playStream(String url) {
		Intent intent_play = new Intent();
		intent_play.putExtra(INTENT_LIVE_STREAMURL, url);
		intent_play.setClass(getListView().getContext(), Streaming.class);
		getListView().getContext().startActivity(intent_play);
	}
}
