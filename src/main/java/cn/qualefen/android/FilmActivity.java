/*
 * Shows a scrolling list of film entries that the adapter loads page by page through
 * RequestData.getFilmList, with an ad gallery header, an optional ad header and a loading footer.
 * FilmAdapter reads the activity's list view and footer views and writes the footer mode back into
 * the activity, so the two share that footer state. The list starts with one placeholder bean
 * whose ID is -10. Tapping a real row copies the bean's fields into an Intent and opens a movie or
 * a TV detail screen, chosen by the channel name.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListAdapter;
import cn.qualefen.data.RequestData;
import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

public class FilmActivity extends BaseListActivity {
	private ListView list_view;
	/**
	 * Backing list handed to the adapter; getList seeds it with the placeholder.
	 */
	private List<LatestBean> latestbeanList = new ArrayList<LatestBean>();
	private FilmAdapter listAdapter;

	public static final String INTENT_DETAIL_PAGE = "cn.qualefen.android.detailPa";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		list_view = getListView();
		tracker.trackPageView("/Movie");
	
		// Header views go on before setListAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		addAdGallery(list_view);

		// 是否显示AD广告
		if (RequestData.BOOL_SHOW_AD_LIST) {
			addAdMob(list_view);
		}

		initFooterView();
		list_view.setSelectionAfterHeaderView();
		listAdapter = getAdapter();
		setListAdapter(listAdapter);
		// The adapter is also the scroll listener, so scroll events reach the base adapter's
		// paging logic.
		list_view.setOnScrollListener(listAdapter);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mListFooterView) {
					return;
				}
				// Header rows report a negative id, so they open nothing.
				if (id < 0) return;
				LatestBean lbt = listAdapter.getItem((int) id);
				// Status rows (loading or error) carry view id -5 and are not films.
				if (view.getId() == -5) {
					return;
				}
				if (id > -1) {
					Intent detailContent = new Intent();
					detailContent.putExtra("LIST_IMAGE", lbt.listImage);
					detailContent.putExtra("FILM_ID", lbt.ID);
					detailContent.putExtra("FILM_NAME", lbt.name);
					detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
					detailContent.putExtra("FILM_TIMELONG", lbt.getTimelong());
					detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
					detailContent.putExtra("FILM_DETAILiMAGE",
							lbt.getDetailImage());
					detailContent.putExtra("FILM_FIRSTPLAYPATH",
							lbt.firstPlayPath);

					detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
					detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
					detailContent.putExtra("FILM_TYPE", lbt.catergory);
					detailContent.putExtra("FILM_INTRO", lbt.description);
					detailContent.putExtra("FILM_DIRECTOR", lbt.director);

					// Only the channels "电视剧" and "动漫" open the TV detail screen; any other
					// channel, for example "电影", opens the movie screen.
					boolean isMovie = (!lbt.ChannelName.equals("电视剧"))
							&& (!lbt.ChannelName.equals("动漫"));

					if (isMovie) {
						detailContent.setClass(FilmActivity.this,
								DetailContentActivity.class);

					} else {
						detailContent.setClass(FilmActivity.this,
								DetailContentTVActivity.class);
					}

					startActivity(detailContent);
					// A failed tracking call is swallowed so it cannot disturb the detail screen
					// that was already started.
					try {
						tracker.trackPageView("openDetail" + lbt.name);
					} catch (Exception e) {

					}

				}

			}
		});
	}

	/**
	 * Built once; later calls return the same adapter, so getList runs only once.
	 */
	private FilmAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new FilmAdapter(this, getList(), "movie",
					RequestData.film_count);
		}
		return listAdapter;
	}

	private List<LatestBean> getList() {
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		latestbeanList.add(lb);
		return latestbeanList;
	}

	/**
	 * Fills in the base adapter's hooks: the movie channel, the total count, the page fetch and
	 * the enclosing activity's list and footer views.
	 */
	public class FilmAdapter extends BaseListAdapter {

		public FilmAdapter(Activity activity, List<LatestBean> newsList,
				String channel, int num) {
			super(activity, newsList, channel, num);
			this.channel = channel;
			mInflater = ((Activity) getContext()).getLayoutInflater();
		}

		@Override
		public int getAllListCount() {
			return RequestData.film_count;
		}

		@Override
		public List<LatestBean> getListFromPageAndChannel() {
			// Pages is the base adapter's current page; the three empty strings leave the other
			// filters unset.
			return RequestData.getFilmList(channel, "", "", "", String.valueOf(Pages));
		}

		@Override
		public ListView getCustomListView() {
			return list_view;
		}

		@Override
		public View getCustomFooterProgress() {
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
		public void setCustomListFooterMode(int mode) {
			// Writes the mode into the activity's field so the activity and the adapter see the
			// same footer state.
			mListFooterMode = mode;

		}

	}

}
