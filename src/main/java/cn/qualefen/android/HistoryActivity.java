/*
 * Lists the films the user has viewed, read from DBManager, and reloads them on every resume with
 * an AsyncTask. A menu item wipes the history table. HistoryAdapter draws the rows and loads
 * thumbnails lazily. It checks the shared soft-reference cache WelcomeActivity.imageCache first,
 * then downloads missing images on a pool of three threads, and only while the list is idle.
 * Downloaded images come back through a Handler on the UI thread, which sets each image only if
 * the view still shows the same bean. A scroll, or destroying the screen, shuts the pool down and
 * drops any pending results.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.custompackage.DontPressWithParentImageView;
import cn.qualefen.custompackage.ImageBadge;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryActivity extends BaseListActivity {

	private ListView list_view;
	private HistoryAdapter listAdapter;
	private LayoutInflater inflater;
	private TextView emptyText;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newest_list);
		this.startAnalytics(this, "/History");
		emptyText = (TextView) this.findViewById(R.id.emptyText);
		list_view = getListView();
		inflater = this.getLayoutInflater();
		// The back-button header appears only when the activity is started with the extra title
		// "add"; the null check comes first so a missing extra is skipped.
		if (this.getIntent().getStringExtra("title") != null
				&& this.getIntent().getStringExtra("title").equals("add")) {
			View headerView = inflater.inflate(
					R.layout.cater_detail_header, null);
			TextView title = (TextView) headerView
					.findViewById(R.id.cater_detail_title);
			Button returnButton = (Button) headerView
					.findViewById(R.id.detail_return);
			returnButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HistoryActivity.this.finish();
				}
			});
			list_view.setSelectionAfterHeaderView();
			title.setText("我的足迹");
			// Added before setListAdapter below, as ListView requires on older platforms.
			list_view.addHeaderView(headerView);
		}

		listAdapter = getAdapter();
		setListAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mListFooterView) {
					return;
				}
				if (listAdapter == null) {
					return;
				}

				// The header row has id -1 and is excluded here.
				if (id > -1) {
					Intent detailContent = new Intent();

					// ArrayAdapter uses each item's position as its id, and the header wrapper
					// subtracts header rows. So id indexes listAdapter directly: with the header
					// shown, list position 1 has id 0.
					final LatestBean lbt = listAdapter.getItem((int) id);
					// Loading and error rows are given id -5 in processInvalidItem.
					if (view.getId() == -5)
						return;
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

					// The constant-first equals also accepts a null ChannelName, which counts as a
					// movie.
					boolean isMovie = !"电视剧".equals(lbt.ChannelName)
							&& !"动漫".equals(lbt.ChannelName);

					if (isMovie) {
						detailContent.setClass(HistoryActivity.this,
								DetailContentActivity.class);

					} else {
						detailContent.setClass(HistoryActivity.this,
								DetailContentTVActivity.class);
					}

					startActivity(detailContent);
					try {
						tracker.trackPageView("openDetail" + lbt.name);
					} catch (Exception e) {

					}
				}

			}

			// Shows a dialog for one entry. The positive button always opens the movie detail
			// screen with the prepared Intent. The negative button deletes the film from the
			// database and then from the adapter.
			private void delete(final LatestBean lbt,
					final Intent detailContent) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HistoryActivity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("我的足迹");
				builder.setMessage(lbt.name);
				builder.setPositiveButton("进入详细页",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								detailContent.setClass(HistoryActivity.this,
										DetailContentActivity.class);
								startActivity(detailContent);
							}
						});
				builder.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DBManager.deleteFilm_id(HistoryActivity.this,
										lbt.ID + "");
								listAdapter.remove(lbt);
								listAdapter.notifyDataSetChanged();
							}
						});

				builder.create().show();
			}

		});

	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the image pool's threads with the screen.
		listAdapter.clearImageFetching();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one after onCreate, so the placeholder row is
		// replaced by the stored history.
		new ReuesListPerResume().execute();
		super.onResume();
	}

	/**
	 * Reads history on a background thread; latn is written in doInBackground and read in
	 * onPostExecute on the UI thread.
	 */
	public class ReuesListPerResume extends AsyncTask<Void, Void, Boolean> {
		private List<LatestBean> latn;

		@Override
		protected Boolean doInBackground(Void... params) {
			latn = DBManager.getHistory(HistoryActivity.this);
			return true;
		}

		protected void onPostExecute(Boolean result) {
			// Clearing first also removes the ID -10 placeholder that getList seeded.
			listAdapter.clear();
			// onPostExecute already runs on the UI thread, so runOnUiThread runs the additions
			// right away, before the empty check below.
			HistoryActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (LatestBean lb : latn) {
						listAdapter.add(lb);
					}
				}
			});
			if (latn == null || latn.size() == 0) {
				emptyText.setText("您还没有浏览过视频?");
				emptyText.invalidate();
			} else {
				emptyText.setText("");
			}
		}
	}

	private HistoryAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new HistoryAdapter(this, getList());
		}
		return listAdapter;
	}

	/**
	 * The single ID -10 bean draws as the "loading" footer row until the first reload finishes.
	 */
	public List<LatestBean> getList() {
		List<LatestBean> newest = new ArrayList<LatestBean>();
		LatestBean lb = new LatestBean();
		lb.setID(-10);
		newest.add(lb);
		return newest;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.clear, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Empties both the on-screen list and the database table, then shows the empty prompt.
		case R.id.menu_clear:
			listAdapter.clear();
			DBManager.deleteTable(this);
			if (emptyText != null) {
				emptyText.setText("您还没有浏览过视频?");
				emptyText.invalidate();
			}
			handled = true;
			break;
		}
		// Returning false for other items lets the default menu handling run.
		return handled;
	}

	/**
	 * Draws history rows and acts as the list's scroll listener, which starts or stops thumbnail
	 * downloads.
	 */
	public class HistoryAdapter extends ArrayAdapter<LatestBean> implements
			AbsListView.OnScrollListener {
		public long lastScrollTime = 0;

		public HistoryAdapter(Activity activity, List<LatestBean> newsList) {
			super(activity, 0, newsList);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;
			// Idle events are debounced by 200 ms. If the list goes idle at t=1000, images are
			// fetched. Idle again at t=1150 is only 150 ms later, so the time is updated and
			// nothing is fetched. Idle at t=1400 is 250 ms later, so images are fetched again.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lastScrollTime == 0) {
					lastScrollTime = SystemClock.elapsedRealtime();

				} else if (SystemClock.elapsedRealtime() - lastScrollTime < 200) {

					lastScrollTime = SystemClock.elapsedRealtime();
					return;
				}

				lastScrollTime = SystemClock.elapsedRealtime();

				processMissingImageItems();
			} else {

				// Any movement stops downloads, but mItemsMissingImages is kept, so the next idle
				// state requests those images again.
				clearImageFetching();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {
			return processAndReturnView(getItem(position), rowView);
		}

		private View processAndReturnView(LatestBean newsBean, View rowView) {
			// ID -10 marks a placeholder or status row rather than a film.
			int id = newsBean == null ? -10 : newsBean.ID;
			View view = null;
			switch (id) {
			case -10:
				view = processInvalidItem(newsBean, rowView);
				break;
			default:
				view = processValidItem(newsBean, rowView);
				break;
			}
			return view;
		}

		private View processInvalidItem(LatestBean newsBean, View rowView) {
			View view;
			// The name "empty" selects the error row and anything else selects the loading row.
			// Both are freshly inflated and given id -5, which the click handler ignores.
			if ("empty".equals(newsBean.getName())) {
				view = inflater
						.inflate(R.layout.list_child_footer, null);
				view.findViewById(R.id.footer_progress).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.footer_main_text))
						.setText("error");
				view.setId(-5);

			} else {
				view = inflater
						.inflate(R.layout.list_child_footer, null);

				view.findViewById(R.id.footer_progress).setVisibility(
						View.VISIBLE);
				((TextView) view.findViewById(R.id.footer_main_text))
						.setText("正在加载中...");
				view.setId(-5);
			}
			return view;
		}

		private View processValidItem(final LatestBean newsBean, View rowView) {
			// The layout id is stored as the view id, so a recycled status row (id -5) is never
			// reused as a film row.
			if (rowView == null || rowView.getId() != R.layout.list_row) {
				rowView = inflater.inflate(R.layout.list_row, null);
				rowView.setId(R.layout.list_row);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.timelong = (TextView) rowView.findViewById(R.id.timelong);
				holder.ratingBar = (RatingBar) rowView
						.findViewById(R.id.ratingBar);
				holder.imageView = (ImageBadge) rowView.findViewById(R.id.image);
				holder.dpwpImageView = (DontPressWithParentImageView) rowView
						.findViewById(R.id.bronewest);
				rowView.setTag(holder);

			}
			ViewHolder holder = (ViewHolder) rowView.getTag();
			ImageView iv = holder.imageView;
			// The tag ties the view to its bean; the fetcher reads the URL from it, and the
			// handler compares against it later.
			iv.setTag(newsBean);
			loadImageQuick(iv);

			holder.title.setText(newsBean.name);
			holder.timelong.setText("时长：" + newsBean.timelong);

			holder.ratingBar.setRating(newsBean.getAverageScore());
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.dpwpImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.getUtilityInstance().utilPlay(HistoryActivity.this,
							0, newsBean.ID, newsBean.firstPlayPath,
							newsBean.ChannelName);
				}
			});
			return rowView;

		}

		public void loadImageQuick(ImageView imageView) {
			LatestBean lb = (LatestBean) imageView.getTag();

			Drawable photo = null;
			SoftReference<Drawable> ref = WelcomeActivity.imageCache.get(lb.listImage);
			if (ref != null) {
				photo = ref.get();
				if (photo == null) {
					WelcomeActivity.imageCache.remove(lb.listImage);
				}
			}

			if (photo != null) {
				imageView.setImageDrawable(photo);
			} else {
				imageView.setImageDrawable(defaultListImage);
				if (lb.listImage != null
						&& lb.listImage.contains("http://")) {
					mItemsMissingImages.add(imageView);
					if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						sendFetchImageMessage(imageView);
					}
				}
			}

		}

		/**
		 * Runs on the fetch pool: it downloads the tagged bean's image, stores it on the bean and
		 * in the shared cache, and posts message 0 with the view and bean to the handler.
		 */
		private class ImageDbFetcher implements Runnable {
			private ImageView mImageView;

			public ImageDbFetcher(ImageView imageView) {
				mImageView = imageView;
			}

			@Override
			public void run() {

				if (!Thread.interrupted()) {
					Drawable pic = null;
					LatestBean lb = (LatestBean) mImageView.getTag();
					if (lb != null) {
						Log.e("lnnnnn", lb.listImage);
						try {
							InputStream in = new URL(lb.listImage).openStream();
							try {
								pic = Drawable.createFromStream(in, "src");
							} finally {
								// Closing in finally releases the stream even when decoding
								// throws.
								in.close();
							}
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						if (pic != null) {
							lb.thumDrawable = pic;
							synchronized (WelcomeActivity.imageCache) {
								WelcomeActivity.imageCache.put(lb.listImage,
										new SoftReference<Drawable>(pic));
							}
							// Checked again because shutdownNow may interrupt the thread during
							// the download; the image stays cached but no result is posted.
							if (!Thread.interrupted()) {
								Message msg = new Message();
								msg.what = 0;
								msg.obj = new Object[] { mImageView, lb };
								imageQuickLoaderHandler.sendMessage(msg);
							}
						}

					}

				}

			}

		}

		/**
		 * Created on the UI thread together with the adapter, so handleMessage runs on the UI
		 * thread.
		 */
		public ImageQuickLoaderHandler imageQuickLoaderHandler = new ImageQuickLoaderHandler();

		public class ImageQuickLoaderHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				// The view and the bean its picture was fetched for.
				Object[] fetched = (Object[]) msg.obj;
				ImageView imageView = (ImageView) fetched[0];
				LatestBean lb = (LatestBean) fetched[1];
				synchronized (imageView) {
					LatestBean update_lb = (LatestBean) imageView.getTag();

					if (update_lb != null) {
						// The view may have been recycled for another bean while the download ran;
						// the image is applied only if the URLs still match.
						if (lb.listImage.equals(update_lb.listImage)) {
							imageView.setImageDrawable(lb.thumDrawable);

						}

						mItemsMissingImages.remove(imageView);
					}
				}

			}

			/**
			 * Drops posted results that have not been handled yet; all of them use what 0.
			 */
			public void clearImageFecthing() {
				removeMessages(0);
			}

		}

		/**
		 * Image views still waiting for a picture; being a set, a view that is queued twice is
		 * stored once.
		 */
		private HashSet<ImageView> mItemsMissingImages = new HashSet<ImageView>();
		private ImageDbFetcher mImageFetcher;
		private int mScrollState;

		/**
		 * shutdownNow interrupts running fetchers, and the next request creates a new pool.
		 */
		public void clearImageFetching() {
			synchronized (this) {
				if (sImageFetchThreadPool != null) {
					sImageFetchThreadPool.shutdownNow();
					sImageFetchThreadPool = null;
				}
			}
			imageQuickLoaderHandler.clearImageFecthing();
		}

		private void processMissingImageItems() {
			for (ImageView iv : mItemsMissingImages) {
				sendFetchImageMessage(iv);
			}
		}

		/**
		 * The pool is created lazily with three threads and shared by all requests until it is
		 * cleared.
		 */
		private void sendFetchImageMessage(ImageView view) {
			mImageFetcher = new ImageDbFetcher(view);
			synchronized (this) {
				if (sImageFetchThreadPool == null) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}
				sImageFetchThreadPool.execute(mImageFetcher);
			}

		}

		private ExecutorService sImageFetchThreadPool;

	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView title;
		TextView timelong;
		RatingBar ratingBar;
		ImageBadge imageView;
		DontPressWithParentImageView dpwpImageView;
	}

}
