/*
 * Shows a home screen of four film categories as an expandable list, filled from one index
 * request, with list thumbnails that load in the background. onCreate starts a worker thread that
 * splits the fetched films by channel into four eight-row groups and posts them to handler, which
 * builds MyExpandableListViewAdapter and opens the first group. Rows whose picture is not cached
 * are queued in mItemsMissingImages and fetched on a shared three-thread pool only while scrolling
 * is idle. Each fetcher stores the image in the shared cache and posts back to
 * ImageQuickLoaderHandler, which sets the picture only if the row still shows the same film.
 */
package cn.qualefen.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.abstr.BaseListActivity_new;
import cn.qualefen.custompackage.ActionItem;
import cn.qualefen.custompackage.DontPressWithParentImageView;
import cn.qualefen.custompackage.ImageBadge;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.model.LatestBean;
import cn.qualefen.util.Utility;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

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

public class ExpandableListViewActivity extends  BaseListActivity_new {

	private ExpandableListView expandableListView;
	private LinearLayout loading;
	public static LayoutInflater mInflater;
	private RelativeLayout relativeLayout;
	
	private LinearLayout admodLayout;

	/**
	 * Caches the child views of one list_row so that recycled rows skip findViewById; it is stored
	 * as the row's tag in processValidItem.
	 */
	static class ViewHolder {
		TextView title;
		TextView timelong;
		RatingBar ratingBar;
		ImageBadge imageView;
		DontPressWithParentImageView dpwpImageView;
	}

	public final static String INTENT_DETAIL_PAGE = "cn.qualefen.android.detailPa";

	public final static String FILM_ID = "FILM_ID";
	public final static String LIST_IMAGE = "LIST_IMAGE";
	public final static String FILM_NAME = "FILM_NAME";
	public final static String FILM_SCORE = "FILM_SCORE";
	public final static String FILM_TIMELONG = "FILM_TIMELONG";
	public final static String FILM_PLAYTOTAL = "FILM_PLAYTOTAL";
	public final static String FILM_DETAILiMAGE = "FILM_DETAILiMAGE";
	public final static String FILM_FIRSTPLAYPATH = "FILM_FIRSTPLAYPATH";
	/**
	 * The key string differs from the constant's name; the click handler stores the film's channel
	 * name under it.
	 */
	public final static String FILM_CHANNEL = "FILM_PLAYVOLUME";
	public final static String FILM_PROTAGONIST = "FILM_PROTAGONIST";
	public final static String FILM_TYPE = "FILM_TYPE";
	public final static String FILM_INTRO = "FILM_INTRO";
	public final static String FILM_DIRECTOR = "FILM_DIRECTOR";

	/**
	 * Static, so one pool serves every instance; it is created lazily in sendFetchImageMessage and
	 * discarded by clearImageFetching, always under a lock on this.
	 */
	private static ExecutorService sImageFetchThreadPool;

	/**
	 * Holds the last AbsListView scroll state; loadImageQuick starts a download at once only when
	 * this equals SCROLL_STATE_IDLE.
	 */
	private int mScrollState;
	// 当用户出现手指拖动，同时出现手抬起的动作时，监听器反应两次OnScrollStateChanged
	// 小于200ms的时间间隔要进行处理
	public long lastScrollTime = 0;

	// 用于需要从网络去获取图片的列表条目
	private HashSet<ImageView> mItemsMissingImages = new HashSet<ImageView>();

	public ImageQuickLoaderHandler imageQuickLoaderHandler;

	private List<LatestBean> huobao;

	private List<LatestBean> xinpian;

	private List<LatestBean> dongman;

	private List<LatestBean> juji;

	private MyExpandableListViewAdapter adapter;

	/**
	 * Menu item ids used both when the menu is built and in onOptionsItemSelected, so the two
	 * switches must stay in step.
	 */
	private final int MENU_ABOUT = 273;
	private final int MENU_FAVOURITES = 274;
	private final int MENU_EXIT = 275;

	private ActionItem quickAction_Collect;
	private ActionItem quickAction_Grade;
	private ActionItem quickAction_Share;
	private ActionItem quickAction_Comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_listview);
		mInflater = getLayoutInflater();
		loading = (LinearLayout)findViewById(R.id.loading_layout);
		relativeLayout = (RelativeLayout)findViewById(R.id.relativelayout);
		admodLayout = (LinearLayout)findViewById(R.id.admodlayout);
		expandableListView = (ExpandableListView)findViewById(R.id.list);
		if (!WelcomeActivity.connect_conition) {
			processNetworkException();
		} else {
			
			addAdGallery(expandableListView);

			if (RequestData.BOOL_SHOW_AD_LIST) {
				addAdMob(expandableListView);
			}

			imageQuickLoaderHandler = new ImageQuickLoaderHandler();

			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// Footer and placeholder rows carry id -5 (set in processInvalidItem)
							// and are ignored. Child ids are child positions, so the id > -1 test
							// passes for every real row.
							if (v != mListFooterView) {
								LatestBean lbt = (LatestBean) adapter.getChild(
										groupPosition, childPosition);
								if (v.getId() == -5) {
									return false;
								}

								if (id > -1) {

									// Films whose channel is neither TV series nor animation open
									// DetailContentActivity; those two channels open
									// DetailContentTVActivity.
									boolean isMovie = !lbt.ChannelName
											.equals("电视剧") && !lbt.ChannelName.equals("动漫");

									Intent gotoDetalPage = null;
									if (isMovie) {
										gotoDetalPage = new Intent(
												ExpandableListViewActivity.this,
												DetailContentActivity.class);
									} else {
										gotoDetalPage = new Intent(
												ExpandableListViewActivity.this,
												DetailContentTVActivity.class);
									}

									gotoDetalPage.putExtra(
											ExpandableListViewActivity.LIST_IMAGE,
											lbt.listImage);
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_ID,
											lbt.ID);
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_NAME,
											lbt.name);
									gotoDetalPage
											.putExtra(
													ExpandableListViewActivity.FILM_SCORE,
													lbt.AverageScore);
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_TIMELONG,
											lbt.getTimelong());
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_PLAYTOTAL,
											lbt.getPlayTotal());
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_DETAILiMAGE,
											lbt.getDetailImage());
									gotoDetalPage
											.putExtra(
													ExpandableListViewActivity.FILM_FIRSTPLAYPATH,
													lbt.firstPlayPath);

									gotoDetalPage
											.putExtra(
													ExpandableListViewActivity.FILM_CHANNEL,
													lbt.ChannelName);
									gotoDetalPage
											.putExtra(
													ExpandableListViewActivity.FILM_PROTAGONIST,
													lbt.star);
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_TYPE,
											lbt.catergory);
									gotoDetalPage
											.putExtra(
													ExpandableListViewActivity.FILM_INTRO,
													lbt.description);
									gotoDetalPage.putExtra(
											ExpandableListViewActivity.FILM_DIRECTOR,
											lbt.director);

									// The film is written to the history table before the detail
									// page starts; tracking failures are swallowed so they never
									// block navigation.
									DBManager.saveHistory(
											ExpandableListViewActivity.this,
											lbt);
									startActivity(gotoDetalPage);
									try{
										tracker.trackPageView("openDetail"+lbt.name);
									}catch(Exception e){
										
									}
									

								}

							}

							return false;
						}
					});

			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {

							return false;
						}
					});

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the UI thread because it is a network request; the UI is only
					// touched later through handler.
					List<LatestBean> indexBean = RequestData
							.getIndexFilmList(String.valueOf(10));

					Log.e("IndexListSize", String.valueOf(indexBean.size()));
					
					int num13 =0;int num12 =0;int num14=0;int num44 =0;

					// Sorts films by channel string into four 20-slot arrays in arrival order;
					// channels other than 12, 13, 44 and 14 are dropped.
					for(int i=0;i<indexBean.size();i++){
						Log.e("IndexList", String.valueOf(indexBean.get(i).getChannel()));
						if("13".equals(indexBean.get(i).getChannel())){
							lb13[num13++] = indexBean.get(i);
						}else if("12".equals(indexBean.get(i).getChannel())){
							lb12[num12++] = indexBean.get(i);
						}else if("44".equals(indexBean.get(i).getChannel())){
							lb44[num44++] = indexBean.get(i);
						}else if("14".equals(indexBean.get(i).getChannel())){
							lb14[num14++] = indexBean.get(i);
						}
					}
					
					
					// Takes the first eight films of each channel. Row order maps to group headers
					// by index: channel 12 to the first heading, 13 to the second, 44 to the
					// third, 14 to the fourth. If a channel returned only five films, slots 5 to 7
					// stay null and appear as loading rows.
					LatestBean[][] groupFilms = {
							{lb12[0], lb12[1], lb12[2],
									lb12[3], lb12[4], lb12[5],
									lb12[6], lb12[7] },
							{lb13[0], lb13[1], lb13[2],
									lb13[3], lb13[4], lb13[5],
									lb13[6], lb13[7] },
							{lb44[0], lb44[1], lb44[2],
									lb44[3], lb44[4], lb44[5],
									lb44[6], lb44[7] },
							{lb14[0], lb14[1], lb14[2],
									lb14[3], lb14[4], lb14[5],
									lb14[6], lb14[7] },
					};
					
					// Passes the grid to the main thread; message code 1 is the only one handler
					// acts on.
					Message message = new Message();
					message.what = 1;
					message.obj = groupFilms;
					handler.sendMessage(message);
				}
			}).start();

			 // 创建广告Banner
	        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

	        // 将广告Banner添加到Linearlayout中
	        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
	            RelativeLayout.LayoutParams.WRAP_CONTENT);
	        admodLayout.addView(adView, mLayoutParams);

	        // 创建 广告请求
	        AdRequest request = new AdRequest();

	        // 设置广告以测试模式请求。
	        request.setTesting(true);

	        // 请求获得广告。
	        adView.loadAd(request);
		}
	}

	/**
	 * Written by the worker thread in onCreate before the message is posted, then read only
	 * through groupFilms.
	 */
	LatestBean[] lb13 = new LatestBean[20];
	LatestBean[] lb12 = new LatestBean[20];
	LatestBean[] lb44 = new LatestBean[20];
	LatestBean[] lb14 = new LatestBean[20];
	
	/**
	 * Row data for the adapter, one inner array per group; it must be set before
	 * MyExpandableListViewAdapter is created, as every child lookup indexes it.
	 */
	private LatestBean[][] groupFilms ;

	private Handler handler = new Handler() {

		// Runs on the main thread. A non-null grid leaves the loop on its first pass; a null one
		// keeps looping until 20000 ms pass and then closes the activity.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				long timeStart = SystemClock.elapsedRealtime();
				while (true) {
					groupFilms = (LatestBean[][]) msg.obj;
					if (groupFilms != null) {
						break;
					} else {
						Log.e("SHIJIAN", (SystemClock.elapsedRealtime() - timeStart)+"");
						if (SystemClock.elapsedRealtime() - timeStart > 20000) {
							finish();
							return;
						}
					}
					loading.setVisibility(View.VISIBLE);
				}
				//删除加载控件
				loading.setVisibility(View.INVISIBLE);

				// The adapter is created only after groupFilms is set, because getChildrenCount and
				// getChild read it directly.
				adapter = new MyExpandableListViewAdapter();
				expandableListView.setAdapter(adapter);
				expandableListView.setGroupIndicator(null);

				// Opens the first category so that its eight films show without a tap.
				expandableListView.expandGroup(0);
				break;
			}
		}
	};

	/**
	 * Used when there is no connection: it binds whatever the adapter field holds at this point of
	 * onCreate, which has not yet been assigned there, so no network loading begins.
	 */
	private void processNetworkException() {
		LatestBean lb = new LatestBean();
		List<LatestBean> list_lb = new ArrayList<LatestBean>();
		list_lb.add(lb);

		expandableListView = (ExpandableListView) this
				.findViewById(R.id.list);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);

	}

	/**
	 * Any movement cancels pending downloads; becoming idle restarts them for every row still
	 * missing a picture.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 0: 空闲, 1: 手指拖动, 2: 抛动
		this.mScrollState = scrollState;

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			clearImageFetching();
		} else {
			// 出现手抬起的动作，要限制下时间
			if (lastScrollTime == 0) {
				lastScrollTime = SystemClock.elapsedRealtime();
			} else {
				// Idle events less than 200 ms apart count as one. E.g. idle at 1000 ms fetches;
				// idle again at 1150 ms (150 ms later) only moves the stamp and returns; idle at
				// 1500 ms (350 ms later) fetches again.
				if (SystemClock.elapsedRealtime() - lastScrollTime < 200) {
					lastScrollTime = SystemClock.elapsedRealtime();
					return;
				}
			}
			lastScrollTime = SystemClock.elapsedRealtime();
			processMissingImageItems();
		}
	}

	// 删除当前list中，清除“由于滚动过快，还在等待下载的图片进程”
	public void clearImageFetching() {
		// shutdownNow interrupts running fetchers, and nulling the field makes the next
		// sendFetchImageMessage build a fresh pool.
		synchronized (this) {
			if (sImageFetchThreadPool != null) {
				sImageFetchThreadPool.shutdownNow();
				sImageFetchThreadPool = null;
			}
		}
		// Also drops finished results still queued as what 0, so views do not receive images from
		// a cancelled pass.
		imageQuickLoaderHandler.clearImageFecthing();
	}

	/**
	 * A null child, or a bean whose ID is -10, becomes a placeholder row; every other bean becomes
	 * a normal film row.
	 */
	private View processAndReturnView(LatestBean newsBean, View rowView) {
		int viewType = newsBean == null ? -10 : newsBean.ID;
		View result = null;
		switch (viewType) {
		case -10:
			result = processInvalidItem(newsBean, rowView);
			break;
		default:
			result = processValidItem(newsBean, rowView);
			break;

		}

		return result;

	}

	/**
	 * Both branches inflate a fresh footer row tagged with id -5, which makes child clicks ignore
	 * it. A bean named "empty" shows an error text without a spinner; otherwise a spinner and a
	 * loading text show.
	 */
	private View processInvalidItem(final LatestBean newsBean, View rowView) {
		final View result;

		Log.e("LatestBean", newsBean + "-" + (newsBean == null ? null : newsBean.getName()));
		if (newsBean != null && "empty".equals(newsBean.getName())) {
			rowView = mInflater.inflate(R.layout.list_child_footer, null);

			rowView.findViewById(R.id.footer_progress)
					.setVisibility(View.GONE);
			TextView loadingTextView = (TextView) rowView
					.findViewById(R.id.footer_main_text);
			loadingTextView.setText("error");
			rowView.setId(-5);
			result = rowView;

		} else {
			rowView = mInflater.inflate(R.layout.list_child_footer, null);

			rowView.findViewById(R.id.footer_progress).setVisibility(
					View.VISIBLE);
			TextView loadingTextView = (TextView) rowView
					.findViewById(R.id.footer_main_text);
			loadingTextView.setText("正在加载中...");
			rowView.setId(-5);
			result = rowView;
		}

		return result;
	}

	private View processValidItem(final LatestBean newsBean, View rowView) {

		// A recycled placeholder has id -5, not R.layout.list_row, so it is inflated again instead
		// of being reused with a missing holder.
		if (rowView == null || rowView.getId() != R.layout.list_row) {
			rowView = getLayoutInflater().inflate(R.layout.list_row, null);
			rowView.setId(R.layout.list_row);

			// Using the ViewHolder pattern. Instead of calling findViewById
			// each time
			// we recycle a view, we call it once and put the returned values
			// into an object,
			// then save that object in the view as a tag. After the first
			// creation of the
			// view, we can get view objects by calling holder.title.
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.title);
			holder.timelong = (TextView) rowView.findViewById(R.id.timelong);
			holder.ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
			holder.imageView = (ImageBadge) rowView.findViewById(R.id.image);
			holder.dpwpImageView = (DontPressWithParentImageView) rowView
					.findViewById(R.id.bronewest);

			rowView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		ImageView iv = holder.imageView;
		// Tagging the image view with the current film lets background fetchers and the result
		// handler tell which film the recycled view now shows.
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
		// The play button saves history and starts playback directly, bypassing the detail page.
		holder.dpwpImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DBManager.saveHistory(getBaseContext(), newsBean);
				Utility.getUtilityInstance().utilPlay(
						ExpandableListViewActivity.this, 0, newsBean.ID,
						newsBean.firstPlayPath, newsBean.ChannelName);

			}
		});
		return rowView;
	}

	/**
	 * Looks up the film's list image URL in the shared cache of soft references; a cleared
	 * reference is removed so the next lookup starts clean.
	 */
	private void loadImageQuick(ImageView imageView) {
		LatestBean news = (LatestBean) imageView.getTag();
		SoftReference<Drawable> sRef = null;
		Drawable drawable = null;

		sRef = WelcomeActivity.imageCache.get(news.listImage);
		if (sRef != null) {
			// 1,检查SoftReference的对象是否已经回收。
			drawable = sRef.get();
			if (drawable == null) {
				// 2,由于SoftReference的对象已经回收，所以我们删除HashMap中无效的key。
				WelcomeActivity.imageCache.remove(news.listImage);
			}
		}

		// 如果drawable为空，需要异步加载了。
		if (drawable != null) {
			// 将drawable设置给ImageView
			imageView.setImageDrawable(drawable);
		} else {
			// 设置一张默认图片
			imageView.setImageDrawable(BaseListActivity_new.defaultListImage);
			// 发送消息说明本item是需要加载图片的。
			if (news.listImage != null && news.listImage.contains("http://")) {

				mItemsMissingImages.add(imageView);

				// During scrolling the view just waits in mItemsMissingImages until
				// processMissingImageItems runs when scrolling stops.
				if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					sendFetchImageMessage(imageView);
				}
			}
		}
	}

	/**
	 * Resubmits every view still waiting for a picture; entries leave the set only when
	 * ImageQuickLoaderHandler delivers a result.
	 */
	private void processMissingImageItems() {
		for (ImageView iv : mItemsMissingImages) {
			sendFetchImageMessage(iv);
		}
	}

	/**
	 * The mImageFetcher field is overwritten on each call, so it only holds the most recently
	 * submitted task.
	 */
	private void sendFetchImageMessage(ImageView imageView) {
		// 当前的滚动状态是空闲状态，所以正常进行ImageLoader线程的图片下载处理过程

		mImageFetcher = new ImageDbFetcher(imageView);
		synchronized (this) {
			if (sImageFetchThreadPool == null) {
				sImageFetchThreadPool = Executors.newFixedThreadPool(3);
			}
			sImageFetchThreadPool.execute(mImageFetcher);
		}
	}

	/**
	 * Runs on the main thread and receives what-0 messages whose obj holds the image view a fetcher
	 * just served and the film whose image it downloaded.
	 */
	public class ImageQuickLoaderHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			ImageView imageView = (ImageView) ((Object[]) msg.obj)[0];
			LatestBean lb = (LatestBean) ((Object[]) msg.obj)[1];

			synchronized (imageView) {

				LatestBean update_lb = (LatestBean) imageView.getTag();
				if (update_lb != null) {
					// The picture is applied only if the view's film still has the same image URL,
					// so a recycled row never shows another film's picture.
					if (update_lb.listImage.equals(lb.listImage)) {
						imageView.setImageDrawable(lb.thumDrawable);
					}
					// The view leaves the waiting set whenever it still has a tag, even when its
					// film has changed, so it is fetched again only when loadImageQuick next
					// queues it.
					mItemsMissingImages.remove(imageView);
				}

			}
		}

		/**
		 * 清空消息队列
		 */
		public void clearImageFecthing() {
			removeMessages(0);
		}

	}

	/**
	 * Downloads one list image on a pool thread for whatever film is tagged on the view when the
	 * task runs, not when it was queued.
	 */
	private class ImageDbFetcher implements Runnable {
		private ImageView mImageView;

		public ImageDbFetcher(ImageView imageView) {
			super();
			mImageView = imageView;
		}

		@Override
		public void run() {

			// An interrupt from shutdownNow before start skips the download; a second check after
			// it skips posting the result.
			if (!Thread.interrupted()) {

				Drawable pic = null;
				LatestBean lb = (LatestBean) mImageView.getTag();
				if (lb != null) {
					try {

						// Failed downloads only print a trace, leave pic null and post nothing, so
						// the view stays queued for the next idle pass.
						InputStream in = new URL(lb.listImage).openStream();
						pic = Drawable.createFromStream(in, "src");
						in.close();

					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (pic != null) {
						// The image goes on the bean for the handler to apply and into the shared
						// cache so later rows with the same URL show it at once.
						lb.thumDrawable = pic;
						// 将下载的图片保存到缓存中
						synchronized (WelcomeActivity.imageCache) {
							WelcomeActivity.imageCache.put(lb.listImage,
									new SoftReference<Drawable>(pic));
						}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and asks for confirmation instead of closing the screen; other keys go
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			alertExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void alertExit() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setIcon(R.drawable.icon);
		ab.setTitle("退出提示");
		ab.setMessage("您真的要退出吗?");
		ab.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface di, int i) {
				ExpandableListViewActivity.this.finish();
				// After finish the whole process is killed, so the app exits instead of returning
				// to earlier screens.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		ab.setNegativeButton("取消", null);
		ab.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds About, My favourites and Exit entries.
		menu.add(0, MENU_ABOUT, 0, "关于");
		menu.add(0, MENU_FAVOURITES, 0, "我的收藏");
		menu.add(0, MENU_EXIT, 0, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			Intent intent = new Intent(this, MoreAboutActivity.class);
			startActivity(intent);
			break;
		case MENU_FAVOURITES:
			Intent intent2 = new Intent(this, Local_Collectors_Activity.class);
			startActivity(intent2);
			break;
		case MENU_EXIT:
			// Exit finishes and kills the process at once, without the confirmation that Back
			// shows.
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
		return true;
	}

	private ImageDbFetcher mImageFetcher;

	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		/**
		 * Group headers, indexed like the rows of groupFilms; both must have the same length and order.
		 */
		private String[] groupTitles = { "火爆大片", "剧集连播", "新片预告", "动漫精选" };

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids here are plain positions; this is consistent only while groups and rows do not
		 * change after the adapter is set.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled header view when given one; every field is set on each call, so
			// no stale text or icon remains.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.groupview, null);
			}

			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			textView.setPadding(0,0,0,0);
			textView.setTextSize(20);
			textView.setText(getGroup(groupPosition).toString());
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageview);
			// The arrow icon swaps between two drawables to show whether the group is open.
			if (isExpanded) {
				imageView.setBackgroundResource(R.drawable.btn_browser2);
			} else {
				imageView.setBackgroundResource(R.drawable.btn_browser);
			}

			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupTitles.length;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupTitles[groupPosition];
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has eight rows, the width of every row built in onCreate.
			return groupFilms[groupPosition].length;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View rowView, ViewGroup parent) {
			// May receive a null child, which processAndReturnView renders as a loading row.
			return processAndReturnView(
					(LatestBean) getChild(groupPosition, childPosition), rowView);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Returns the position, which the child-click listener tests with id > -1.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groupFilms[groupPosition][childPosition];
		}

	}

}
