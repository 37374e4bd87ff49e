/*
 * An ArrayAdapter of LatestBean rows that loads more pages in the background as the user reaches
 * the end of the list, and fetches row thumbnails off the UI thread. onScroll checks that the last
 * row is visible and that the page count stored per channel in WelcomeActivity.listNumCache allows
 * another page. If so, ManageRequestList starts a ReuesListPerPage task once the refresh interval
 * has passed; its onPostExecute appends the items, advances Pages and posts footer-state codes to
 * MessageListHandler. Rows whose image is not in WelcomeActivity.imageCache join a missing set
 * and, while scrolling is idle, are downloaded by ImageDbFetcher on a shared pool, which posts
 * back to ImageQuickLoaderHandler.
 */
package cn.qualefen.abstr;

import android.app.Activity;
import android.app.ListActivity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.qualefen.android.R;
import cn.qualefen.android.WelcomeActivity;
import cn.qualefen.custompackage.ActionItem;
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
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseListAdapter extends ArrayAdapter<LatestBean> implements
		SectionIndexer, OnScrollListener {
	
	/**
	 * 用于每次请求列表时的刷新间隔控制 
	 */
	public long mLastRefreshTime = 0;
	/**
	 * Time of the last idle scroll state, 0 until the first one; used to skip a missing-image pass
	 * when two idle states come within 200 ms.
	 */
	public long lastScrollTime = 0;
	public static final String TAG = "BaseListAdapter";
	/**
	 * Static, so shared by every adapter instance; created lazily in sendFetchImageMessage, then
	 * shut down and set to null whenever scrolling starts.
	 */
	private static ExecutorService sImageFetchThreadPool = null;
	/**
	 * A page request starts only once more than this many milliseconds have passed since the last
	 * page result.
	 */
	public static final long REFRESH_INTERVAL_MS = 1000;
	public ListActivity activity;
	private ActionItem quickAction_Collect;
	private ActionItem quickAction_Share;
	private ActionItem quickAction_Comment;
	private ActionItem quickAction_Grade;
	/**
	 * Static and overwritten by each adapter constructed, with the inflater of that adapter's
	 * activity.
	 */
	public static LayoutInflater mInflater;
	public static final int LOAD_STOP = 1;
	public static final int LOAD_OVER = 2;
	public static final int MSG_ERROR_BANNER = 3;
	public static final int MSG_REQUERY_LIST = 4;
	public static final int LOAD_RECONNECT = 5;
	/**
	 * track list scrolling
	 */
	private int mScrollState;

	/**
	 * Image views still showing the default image; a view leaves the set only when
	 * ImageQuickLoaderHandler applies a fetched image to it.
	 */
	private HashSet<ImageView> mItemsMissingImages = new HashSet<ImageView>();

	private ImageDbFetcher mImageFetcher;
	public String channel;
	/**
	 * Index of the next page, starting at 1; it grows after each non-empty page and stops onScroll
	 * requests once it exceeds the stored page count.
	 */
	public int Pages = 1;
	public final MessageListHandler mHandler = new MessageListHandler();
	public final ManageRequestList manageRequestList = new ManageRequestList();
	/**
	 * Reads the bean from the view's tag when it runs, not when it is queued, so a recycled view
	 * is fetched for whatever item it shows at that moment.
	 */
	private class ImageDbFetcher implements Runnable {
		private ImageView mImageView;

		public ImageDbFetcher(ImageView imageView) {
			mImageView = imageView;
		}

		public void run() {
			// Thread.interrupted clears the flag, so the later check only sees an interrupt from
			// shutdownNow that arrives during the download.
			if (!Thread.interrupted()) {
				Drawable pic = null;
				LatestBean lb = (LatestBean) mImageView.getTag();
				if (lb != null) {
					// A bad URL or an I/O failure is printed and leaves pic null, so nothing is
					// cached or posted and the view stays missing until the next idle pass.
					try (InputStream in = new URL(lb.listImage).openStream()) {
						pic = Drawable.createFromStream(in, "src");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (pic != null) {
						lb.thumDrawable = pic;
						// Pool threads write the shared cache concurrently; SoftReference values
						// may be cleared by the collector, which loadImageQuick later detects and
						// removes.
						synchronized (WelcomeActivity.imageCache) {
							WelcomeActivity.imageCache.put(lb.listImage,
									new SoftReference<Drawable>(pic));
						}
						if (!Thread.interrupted()) {
							// Posted to the handler built in the constructor, so the view is
							// touched on that handler's thread rather than on the pool thread.
							Message msg = new Message();
							msg.what = 0; // message type
							msg.obj = new Object[] { mImageView, lb }; // the view and the item fetched for it
							imageQuickLoaderHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	public ImageQuickLoaderHandler imageQuickLoaderHandler;

	public class ImageQuickLoaderHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			ImageView imageView = (ImageView) ((Object[]) msg.obj)[0];
			LatestBean lb = (LatestBean) ((Object[]) msg.obj)[1];
			// The tag is read now so the drawable is set, and the view leaves the missing set, only
			// if the view still shows an item with the fetched image URL.
			synchronized (imageView) {
				LatestBean update_lb = (LatestBean) imageView.getTag();
				if (update_lb != null && update_lb.listImage.equals(lb.listImage)) {
					imageView.setImageDrawable(lb.thumDrawable);
					mItemsMissingImages.remove(imageView);
				}
			}
		}

		/**
		 * Drops pending results (what 0), so images fetched before scrolling began are not applied
		 * afterwards.
		 */
		public void clearImageFecthing() {
			removeMessages(0);
		}
	}

	/**
	 * Total item count over all pages, used in onPostExecute to derive the page count when it is
	 * positive.
	 */
	public abstract int getAllListCount();

	/**
	 * The activity must be a ListActivity or the cast throws. Both handlers are created in field
	 * initialisers and here, so construct this on a thread with a Looper.
	 */
	public BaseListAdapter(Activity activity, List<LatestBean> newsList,
			String chan, int p) {
        super(activity, 0, newsList);
		this.activity = (ListActivity) activity;
		channel = chan;
        mInflater = ((Activity) getContext()).getLayoutInflater();
        imageQuickLoaderHandler = new ImageQuickLoaderHandler();
	}

	/**
	 * tell the class the next function is getting List from internet or other
	 * place.
	 */
	public abstract List<LatestBean> getListFromPageAndChannel();

	public abstract ListView getCustomListView();

	public abstract View getCustomFooterView();

	public abstract TextView getCustomFooterText();

	public abstract View getCustomFooterProgress();

	public abstract void setCustomListFooterMode(int mode);

	/**
	 * Keeps at most one task of its own pending; onPostExecute calls clearTask at the end of a
	 * result to allow the next request.
	 */
	class ManageRequestList {
		private ReuesListPerPage requestListPerPageObject = null;

		protected void clearTask() {
			requestListPerPageObject = null;
		}

		/**
		 * dur is the remaining wait in ms, and only a negative value starts a task. Example: last
		 * result at 10,000 ms and now at 10,400 gives 1000 − 400 = 600, so no request; at 11,200
		 * it gives −200, so a task starts.
		 */
		protected void getList(long dur) {
			if (requestListPerPageObject == null && dur < 0) {
				requestListPerPageObject = new ReuesListPerPage();
				requestListPerPageObject.execute();
			}
		}

	}

	/**
	 * Since some message may shown on screen. Use this class to handle message
	 * sent from other thread.
	 * 
	 */
	class MessageListHandler extends Handler {

		/**
		 * LOAD_RECONNECT restores the loading text only when the footer currently shows the
		 * failure text. MSG_REQUERY_LIST starts a task directly, bypassing ManageRequestList and
		 * the refresh interval.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_STOP:// stop load
				if (getCustomFooterView() != null) {
					getCustomFooterText()
							.setText("加载失败，请检查网络后重试");
					getCustomFooterProgress().setVisibility(View.GONE);
					setCustomListFooterMode(-1);
				}
				break;
			case LOAD_RECONNECT:
				if (getCustomFooterView() != null
						&& getCustomFooterText().getText() != null
						&& getCustomFooterText().getText().equals(
								"加载失败，请检查网络后重试")) {
					getCustomFooterText().setText("正在加载中...");
					getCustomFooterProgress().setVisibility(View.VISIBLE);
					setCustomListFooterMode(-1);
					Log.e("==========", "===========load_reconnect====");
				}
				break;
			case LOAD_OVER:// load over
				if (getCustomListView() != null
						&& getCustomListView().getFooterViewsCount() > 0) {
					try {
						getCustomListView().removeFooterView(getCustomFooterView());
					} catch (java.lang.ClassCastException e) {
						Log.e("BaseListAdapterFooter",
								"java.lang.ClassCastException");
					}

				}
				break;

			default:
				break;
			case MSG_REQUERY_LIST:
				new ReuesListPerPage().execute();
				break;

			}
		}

		/**
		 * Posts an error banner message to this handler.
		 * 
		 * @param message
		 */
		public void showErrorBanner(String message) {
			Message msg = Message.obtain();
			msg.what = MSG_ERROR_BANNER;
			msg.obj = message;
			sendMessage(msg);
		}
	}

	/**
	 * Fetches the next page of the list in the background.
	 */
	private class ReuesListPerPage extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Written in doInBackground on a worker thread and read in onPostExecute on the UI thread.
		 */
		private List<LatestBean> pageItems;

		@Override
		protected Boolean doInBackground(Void... params) {
			// A null result is handled as a failure and an empty list as a page with no data.
			pageItems = getListFromPageAndChannel();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// update list ui
			if (pageItems == null) {
				// This path never calls clearTask.
				Utility.getUtilityInstance().showAlertDialogAndExit(
						activity);

			} else {
				// Done once per channel, as the ceiling of total / 15. Example: 31 items gives 31
				// / 15 = 2 plus 1 for the remainder, so 3 pages; 30 items gives exactly 2.
				if (getCustomListRequestCount(channel) == -1
						&& getAllListCount() > 0) {
					int requestTimes = getAllListCount()
							/ 15
							+ ((getAllListCount() % 15 == 0) ? 0
									: 1);
					WelcomeActivity.listNumCache.put(channel, requestTimes);
				}
				// A single item is the placeholder row; it is replaced by real data, or by an
				// "empty" marker (ID -10) when the page is empty, in which case the footer and
				// page number stay as they are and a scroll a second later may ask again.
				if (getCount() == 1) {
					if (pageItems != null && pageItems.size() > 0) {
						clear();
					} else {
						clear();
						LatestBean lb_temp = new LatestBean();
						lb_temp.setID(-10);
						lb_temp.setName("empty");
						add(lb_temp);
						mLastRefreshTime = SystemClock.elapsedRealtime();
						manageRequestList.clearTask();
						return;
					}
				}
				// onPostExecute already runs on the UI thread, where runOnUiThread runs the
				// Runnable at once, so the items are added before the footer steps below.
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							for (LatestBean lb : pageItems) {
								add(lb);
							}
						}
					});
				} else {
					for (LatestBean lb : pageItems) {
						add(lb);
					}
				}

				// A LOAD_OVER that onScroll sent before this page arrived must not remove its footer.
				mHandler.removeMessages(LOAD_OVER);
				// Puts back a footer that an earlier LOAD_OVER removed.
				if (getCustomListView().getFooterViewsCount() == 0
						&& (getCustomFooterView() != null)) {
					getCustomListView().addFooterView(getCustomFooterView());
				}
				// An empty page shows the failure footer and leaves Pages unchanged. Example: with
				// a count of 3 and Pages 3, LOAD_OVER removes the footer and Pages becomes 4, so
				// onScroll stops requesting. With an unknown count of −1, Pages never matches, so
				// LOAD_RECONNECT is sent.
				if(pageItems.size()<1){
					mHandler.sendEmptyMessage(LOAD_STOP);
				}else if (Pages == getCustomListRequestCount(channel)) {
					mHandler.sendEmptyMessage(LOAD_OVER);
					Pages++;
				} else {
					mHandler.sendEmptyMessage(LOAD_RECONNECT);
					Pages++;
				}
				mLastRefreshTime = SystemClock.elapsedRealtime();
				manageRequestList.clearTask();

			}

		}

	}

	static class FooterViewHolder {

		public ProgressBar progress;
		public TextView main;
	}

	/**
	 * Returns −1 while no page count is stored for the channel.
	 */
	public int getCustomListRequestCount(String channel) {
		return WelcomeActivity.listNumCache.containsKey(channel) ? WelcomeActivity.listNumCache
				.get(channel)
				: -1;
	}

	/**
	 * With an unknown page count, requests continue with no upper limit whenever the last row is
	 * visible.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// With no page count stored yet, every scroll callback sends LOAD_OVER to remove the footer;
		// a page that arrives before it is handled drops it.
		int requstTimes = getCustomListRequestCount(channel);
		if (requstTimes == -1) {
			mHandler.sendEmptyMessage(LOAD_OVER);
		}
		if (view.getLastVisiblePosition() == totalItemCount - 1
				&& (requstTimes == -1 || Pages <= requstTimes)) {
			long dur = REFRESH_INTERVAL_MS
					- (SystemClock.elapsedRealtime() - mLastRefreshTime);
			manageRequestList.getList(dur);
		}

	}

	/**
	 * Any moving state shuts down the pool and drops pending results. Example: idle at 5,000 ms,
	 * then idle again at 5,150 ms: 150 < 200, so the time is updated and no fetch pass runs. The
	 * very first idle state always fetches.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		mScrollState = scrollState;
		// trigger cleanup
		if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			clearImageFetching();
		} else {
			if (lastScrollTime == 0) {
				lastScrollTime = SystemClock.elapsedRealtime();
			} else {
				if ((SystemClock.elapsedRealtime() - lastScrollTime) < 200) {
					lastScrollTime = SystemClock.elapsedRealtime();
					return; // prevent quickly scroll twice
				}
			}
			lastScrollTime = SystemClock.elapsedRealtime();
			processMissingImageItems();
		}

	}
	/**
	 * shutdownNow interrupts running fetchers and discards queued ones; the next
	 * sendFetchImageMessage creates a new pool.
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

	/**
	 * Submits one fetch per missing view; views stay in the set until a result is applied, so
	 * repeated passes can fetch the same view again.
	 */
	private void processMissingImageItems() {
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	/**
	 * @see android.widget.SectionIndexer#getPositionForSection(int)
	 */
	
	public int getPositionForSection(int position) {
		return 0;
	}

	/**
	 * @see android.widget.SectionIndexer#getSectionForPosition(int)
	 */
	
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * @see android.widget.SectionIndexer#getSections()
	 */
	
	public Object[] getSections() {
		return null;
	}

	 /**
	  * The parent is not used; rendering depends only on the item and the recycled view.
	  */
	 public View getView(int position, View rowView, ViewGroup parent) {
	       return processAndReturnView(getItem(position), rowView);
	   }

	private View processAndReturnView(LatestBean newsBean,
			View rowView) {
		View view = null;
		// A null item or ID −10 gets a placeholder row; every other ID gets a normal row.
		int id = (newsBean == null) ? -10 : newsBean.ID;
		switch (id) {
		case -10: {
			view = processInvalidItem(newsBean, rowView);
			break;
		}
		default: {
			view = processValidItem(newsBean, rowView);
			break;
		}
		}
		return view;
	}

	/**
	 * Always inflates a fresh view and ignores rowView. The id −5 keeps processValidItem from
	 * reusing it, because that method reuses only views whose id is R.layout.list_row. A name of
	 * "empty" shows an error text without progress; anything else shows the loading text with
	 * progress.
	 */
	private View processInvalidItem(LatestBean newsBean,
			View rowView) {
		View view = null;
		if ("empty".equals(newsBean.getName())) {
			view = mInflater.inflate(R.layout.list_child_footer, null);
			view.findViewById(R.id.footer_progress).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.footer_main_text))
					.setText("error");
			view.setId(-5);
		} else {
			view = mInflater.inflate(R.layout.list_child_footer, null);
			view.findViewById(R.id.footer_progress).setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.footer_main_text))
					.setText("正在加载中...");
			view.setId(-5);
		}
		return view;
	}

	private View processValidItem(final LatestBean newsBean,
			View rowView) {
		// The layout resource id is stored as the view id to mark rows built here as reusable.
		if (rowView == null || rowView.getId() != R.layout.list_row) {
			rowView = mInflater.inflate(R.layout.list_row, null);
			rowView.setId(R.layout.list_row);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.title);
			holder.timelong = (TextView) rowView.findViewById(R.id.timelong);
			holder.ratingBar = (RatingBar) rowView
					.findViewById(R.id.ratingBar);
			holder.imageView = (ImageBadge) rowView.findViewById(R.id.image);
			holder.dpwpImageView = (DontPressWithParentImageView)
				rowView.findViewById(R.id.bronewest);
			rowView.setTag(holder);

		}
		ViewHolder holder = (ViewHolder) rowView.getTag();
		ImageView iv = holder.imageView;
		// Set before loadImageQuick, which reads it. The fetcher and the handler also compare it,
		// so a fetch for a previous item is not applied after rebinding.
		iv.setTag(newsBean);
		loadImageQuick(iv);
		holder.title.setText(newsBean.name);
		holder.timelong.setText("时长：" +newsBean.timelong);
		holder.ratingBar.setRating(newsBean.getAverageScore());
		holder.imageView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		holder.dpwpImageView.setOnClickListener(new OnClickListener() {
		    
		    public void onClick(View v) {
			//果实图标播放
			
			DBManager.saveHistory(getContext(), newsBean);
			// The item is saved to history before playback starts.
			Utility.getUtilityInstance().utilPlay(activity, 0, newsBean.ID,
			        newsBean.firstPlayPath,newsBean.ChannelName);
		    }
		});
	
		return rowView;
	}
	
	public void loadImageQuick(ImageView imageView) {
		LatestBean lb = (LatestBean) imageView.getTag();
		Drawable photo = null;
		SoftReference<Drawable> ref = WelcomeActivity.imageCache
				.get(lb.listImage);
		if (ref != null) {
			photo = ref.get();
			if (photo == null) {
				WelcomeActivity.imageCache.remove(lb.listImage);
			}
		}
		if (photo != null) {
			imageView.setImageDrawable(photo);
		} else {
			imageView.setImageDrawable(BaseListActivity.defaultListImage);
			if (lb.listImage != null && lb.listImage.contains("http://")) {
				mItemsMissingImages.add(imageView);
				if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE)
					sendFetchImageMessage(imageView);
			}
		}
	}

	/**
	 * Only the latest fetcher is kept in mImageFetcher; the lock guards lazy creation of the
	 * three-thread pool.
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
	
	static class ViewHolder {
		TextView title;
		TextView timelong;
		RatingBar ratingBar;
		ImageBadge imageView;
		DontPressWithParentImageView dpwpImageView;
	}

}
