/*
 * Shows the favourites stored through Collect_DBManager as a list, with a browsing layout and an
 * editing layout inside one activity. Each mode inflates its own layout and binds its own
 * ArrayAdapter subclass. Each mode reloads its rows from the database in an AsyncTask when it is
 * entered and on every resume. displayMode records the mode on screen and decides which reload
 * runs and which adapter the menu clears. Thumbnails come from the shared
 * WelcomeActivity.imageCache or are downloaded on a three-thread pool per adapter, and a Handler
 * applies each result only if the row still shows the same image URL. In edit mode a boolean array
 * records checked rows for the delete buttons.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.BaseListActivity;
import cn.qualefen.custompackage.DontPressWithParentImageView;
import cn.qualefen.custompackage.ImageBadge;
import cn.qualefen.db.Collect_DBManager;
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

/**
 * Lists the locally stored favourites, with a normal mode and an edit mode
 * for deleting entries.
 */
public class Local_Collectors_Activity extends BaseListActivity {
	/**
	 * Set to this in onCreate; used as the context for view lookups, intents and the edit-mode
	 * inflater.
	 */
	Activity mActivity;

	private TextView emptyText;
	private CollectAdapter listAdapter;
	private ListView list_view;
	private Button img_return;
	private LayoutInflater inflater;
	/**
	 * List and adapter used by the edit layout; kept apart from the normal-mode pair so each mode
	 * keeps its own rows and image pool.
	 */
	private ListView list_view_edit;
	private CollectAdapter_edit listAdapter_edit;
	private ImageView deleteButton;
	private ImageView deleteAllButton;
	/**
	 * A new instance always starts in NORMAL_MODE, so onCreate always takes the toNormalMode
	 * branch first.
	 */
	private int displayMode = NORMAL_MODE;
	/**
	 * The two mode constants are only compared for equality; their bit patterns carry no other
	 * meaning in this class.
	 */
	private static final int NORMAL_MODE = 0b10000000001;
	private static final int EDIT_MODE = 0b10000000010;

	/**
	 * Closes the activity; attached to the return button of both layouts.
	 */
	private final class ImgOnClickListener implements OnClickListener {
		public void onClick(View v) {
			Local_Collectors_Activity.this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		if (displayMode == NORMAL_MODE) {
			toNormalMode();
		} else {
			toEditMode();
		}

	}

	/**
	 * The reload task is started before the adapter is bound, but onPostExecute is posted to the
	 * main thread, which is busy running this method, so the task only touches listAdapter_edit
	 * after getAdapter_edit below has created it.
	 */
	private void toEditMode() {
		new ReuesListPerResume_edit().execute();
		displayMode = EDIT_MODE;
		// setContentView replaces the whole view tree, so every view reference and listener below
		// must be looked up and set again on each switch.
		setContentView(R.layout.newest_list_edit);

		startAnalytics(this, "/History");

		list_view_edit = getListView();

		inflater = mActivity.getLayoutInflater();
		// In the edit layout this button switches modes; displayMode is already EDIT_MODE here, so
		// a tap calls toNormalMode.
		Button cancel = (Button) mActivity
				.findViewById(R.id.cater_detail_button_return);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (displayMode == NORMAL_MODE) {
					toEditMode();
				} else {
					toNormalMode();
				}

			}
		});
		emptyText = (TextView) mActivity.findViewById(R.id.emptyText);
		img_return = (Button) findViewById(R.id.return_image);
		img_return.setOnClickListener(new ImgOnClickListener());
		deleteAllButton = (ImageView) mActivity
				.findViewById(R.id.editModeDeleteAllButton);
		deleteButton = (ImageView) mActivity
				.findViewById(R.id.editModeDeleteButton);
		deleteAllButton.setOnClickListener(new DeleteAllButtonListener());
		deleteButton.setOnClickListener(new DeleteButtonListener());
		// The edit adapter is created once and reused on later switches, keeping its rows,
		// selection array and image pool.
		listAdapter_edit = getAdapter_edit();

		list_view_edit.setAdapter(listAdapter_edit);
		// The adapter doubles as the scroll listener so it can stop downloads while the list
		// moves.
		list_view_edit.setOnScrollListener(listAdapter_edit);

		list_view_edit.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on mListFooterView do nothing.
				if (view == mListFooterView) {
				} else if (listAdapter_edit != null && id > -1) {
					// ArrayAdapter reports an item's position as its id, so id indexes the adapter
					// directly.
					final LatestBean lbt = listAdapter_edit.getItem((int) id);
					Log.v("id", id + "," + position);
					// Footer rows built by processInvalidItem carry view id -5, so loading or
					// error rows never open a detail page.
					if (view.getId() != -5) {
						Intent detailContent = new Intent();

						detailContent.putExtra("LIST_IMAGE", lbt.listImage);
						detailContent.putExtra("FILM_ID", lbt.ID);
						detailContent.putExtra("FILM_NAME", lbt.name);
						detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
						detailContent.putExtra("FILM_TIMELONG",
								lbt.getTimelong());
						detailContent.putExtra("FILM_PLAYTOTAL",
								lbt.getPlayTotal());
						detailContent.putExtra("FILM_DETAILiMAGE",
								lbt.getDetailImage());
						detailContent.putExtra("FILM_FIRSTPLAYPATH",
								lbt.firstPlayPath);
						detailContent.putExtra("FILM_PLAYVOLUME",
								lbt.ChannelName);
						detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
						detailContent.putExtra("FILM_TYPE", lbt.catergory);
						detailContent.putExtra("FILM_INTRO", lbt.description);
						detailContent.putExtra("FILM_DIRECTOR", lbt.director);
						
						// TV series and anime open the episode detail page
						boolean isMovie = true;
						// Comparing from the constant side means a null ChannelName simply counts
						// as a movie.
						if("电视剧".equals(lbt.ChannelName) || "动漫".equals(lbt.ChannelName)) {
							isMovie = false;
						}
						
						if (isMovie) {
							detailContent.setClass(mActivity,
									DetailContentActivity.class);
						} else {
							detailContent.setClass(mActivity,
									DetailContentTVActivity.class);
						}

						mActivity.startActivity(detailContent);

						// Tracking errors are swallowed; the detail activity has already been
						// started and must not be affected.
						try {
							tracker.trackPageView("openDetail" + lbt.name);
						} catch (Exception e) {
						}
					}
				}
			}

			// Builds a dialog titled with the bean's name that either opens the same detail page
			// as a tap or deletes the favourite.
			private void delete(final LatestBean lbt, final Intent detailContent) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Local_Collectors_Activity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("我的收藏");
				builder.setMessage(lbt.name);

				builder.setPositiveButton("进入详情页",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								boolean isMovie = true;
								if("电视剧".equals(lbt.ChannelName) || "动漫".equals(lbt.ChannelName)) {
									isMovie = false;
								}
									
								if (isMovie) {
									detailContent.setClass(mActivity,
											DetailContentActivity.class);
								} else {
									detailContent.setClass(mActivity,
											DetailContentTVActivity.class);
								}

								mActivity.startActivity(detailContent);
							}
						});

				builder.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The row is deleted in the database by its ID as text, then
								// removed from the adapter, so the list matches storage without a
								// reload.
								Collect_DBManager.deleteFilm_id(
										Local_Collectors_Activity.this,
										lbt.ID + "");
								listAdapter_edit.remove(lbt);
								listAdapter_edit.notifyDataSetChanged();
							}
						});

				builder.create().show();
			}
		});

	}

	/**
	 * Mirror of toEditMode for the browsing layout; the reload task started below likewise runs
	 * after this method has bound listAdapter.
	 */
	private void toNormalMode() {
		displayMode = NORMAL_MODE;
		setContentView(R.layout.newest_list_button);

		startAnalytics(this, "/History");

		list_view = getListView();
		img_return = (Button) findViewById(R.id.return_image);
		img_return.setOnClickListener(new ImgOnClickListener());

		new ReuesListPerResume().execute();

		emptyText = (TextView) findViewById(R.id.emptyText);
		list_view = getListView();
		inflater = getLayoutInflater();

		// The edit button switches to edit mode, since displayMode is NORMAL_MODE while this
		// layout is shown.
		Button editbtn = (Button) findViewById(R.id.cater_detail_button);
		editbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (displayMode == NORMAL_MODE) {
					toEditMode();
				} else {
					toNormalMode();
				}

			}
		});

		// Created once on first entry; later switches back reuse the same adapter and its image
		// state.
		listAdapter = getAdapter();

		list_view.setAdapter(listAdapter);
		list_view.setOnScrollListener(listAdapter);

		list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view == mListFooterView) {
				} else if (listAdapter != null && id > -1) {
					final LatestBean lbt = listAdapter.getItem((int) id);
					if (view.getId() != -5) {
						Intent detailContent = new Intent();

						detailContent.putExtra("LIST_IMAGE", lbt.listImage);
						detailContent.putExtra("FILM_ID", lbt.ID);
						detailContent.putExtra("FILM_NAME", lbt.name);
						detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
						detailContent.putExtra("FILM_TIMELONG",
								lbt.getTimelong());
						detailContent.putExtra("FILM_PLAYTOTAL",
								lbt.getPlayTotal());
						detailContent.putExtra("FILM_DETAILiMAGE",
								lbt.getDetailImage());
						detailContent.putExtra("FILM_FIRSTPLAYPATH",
								lbt.firstPlayPath);
						detailContent.putExtra("FILM_PLAYVOLUME",
								lbt.ChannelName);
						detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
						detailContent.putExtra("FILM_TYPE", lbt.catergory);
						detailContent.putExtra("FILM_INTRO", lbt.description);
						detailContent.putExtra("FILM_DIRECTOR", lbt.director);

						// TV series and anime open the episode detail page
						boolean isMovie = true;
						if("电视剧".equals(lbt.ChannelName) || "动漫".equals(lbt.ChannelName)) {
							isMovie = false;
						}
						
						if (isMovie) {
							detailContent.setClass(Local_Collectors_Activity.this,
									DetailContentActivity.class);
						} else {
							detailContent.setClass(Local_Collectors_Activity.this,
									DetailContentTVActivity.class);
						}

						startActivity(detailContent);

						try {
							tracker.trackPageView("openDetail" + lbt.name);
						} catch (Exception e) {
						}
					}
				}
			}

			// Same dialog as in edit mode, but removes the bean from the normal-mode adapter.
			private void delete(final LatestBean lbt, final Intent detailContent) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Local_Collectors_Activity.this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle("我的收藏");
				builder.setMessage(lbt.name);

				builder.setPositiveButton("进入详情页",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								boolean isMovie = true;
								if("电视剧".equals(lbt.ChannelName) || "动漫".equals(lbt.ChannelName)) {
									isMovie = false;
								}
									
								if (isMovie) {
									detailContent.setClass(Local_Collectors_Activity.this,
											DetailContentActivity.class);
								} else {
									detailContent.setClass(Local_Collectors_Activity.this,
											DetailContentTVActivity.class);
								}

								startActivity(detailContent);
							}
						});

				builder.setNegativeButton("删除",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Collect_DBManager.deleteFilm_id(
										Local_Collectors_Activity.this,
										lbt.ID + "");
								listAdapter.remove(lbt);
								listAdapter.notifyDataSetChanged();
							}
						});

				builder.create().show();
			}
		});

	}

	/**
	 * onPause and onRestart only delegate to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Stops the thumbnail pools of both modes.
		listAdapter.clearImageFetching();
		if (listAdapter_edit != null) {
			listAdapter_edit.clearImageFetching();
		}
		super.onDestroy();
	}

	/**
	 * Reloads the current mode's rows on every resume so favourites changed on other screens show
	 * up; on first start this runs after the task that onCreate started, so the list is read
	 * twice.
	 */
	@Override
	protected void onResume() {
		if (displayMode == NORMAL_MODE) {
			new ReuesListPerResume().execute();
		} else {
			new ReuesListPerResume_edit().execute();
		}
		super.onResume();
	}

	/**
	 * Reads all favourites off the main thread and then replaces the normal adapter's rows on the
	 * main thread.
	 */
	public class ReuesListPerResume extends AsyncTask<Void, Void, Boolean> {
		private List<LatestBean> latn;

		@Override
		protected Boolean doInBackground(Void... params) {
			// The whole list is read each time; doInBackground always reports true and
			// onPostExecute ignores the result.
			latn = Collect_DBManager.getContent(Local_Collectors_Activity.this);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The placeholder row and any earlier rows are dropped before the fresh ones are
			// added.
			listAdapter.clear();
			// When runOnUiThread is called on the main thread, as onPostExecute is, the Runnable
			// runs at once, so the rows are added before the empty-text check below.
			Local_Collectors_Activity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (LatestBean lb : latn) {
						listAdapter.add(lb);
					}
				}
			});
			// The empty case sets the text, and rows clear an earlier "no favourites" message.
			if (latn == null || latn.size() == 0) {
				emptyText.setText("您还没有收藏过视频?");
				emptyText.invalidate();
			} else {
				emptyText.setText("");
			}

		}

	}
	/**
	 * Same reload for the edit adapter; it also resizes the selection array.
	 */
	public class ReuesListPerResume_edit extends AsyncTask<Void, Void, Boolean> {
		private List<LatestBean> latn;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			latn = Collect_DBManager.getContent(Local_Collectors_Activity.this);
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// Cleared now, refilled through runOnUiThread, so the refill happens after this method
			// returns. The selection array is sized anew for the reloaded rows.
			listAdapter_edit.clear();
			listAdapter_edit.itemStatus = new boolean[latn.size()];
			Local_Collectors_Activity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (LatestBean lb : latn) {
						listAdapter_edit.add(lb);
					}
				}
			});
			if (latn == null || latn.size() == 0) {
				emptyText.setText("您还没有收藏过视频?");
				emptyText.invalidate();
			} else {
				emptyText.setText("");
			}
			
		}
		
	}

	/**
	 * Seeds a new adapter with one bean whose ID is -10, which processAndReturnView draws as a
	 * footer row until the first reload clears it.
	 */
	public List<LatestBean> getList() {
		List<LatestBean> list = new ArrayList<LatestBean>();
		LatestBean placeholder = new LatestBean();
		placeholder.setID(-10);
		list.add(placeholder);
		return list;
	}

	/**
	 * Lazily creates the normal adapter; toNormalMode depends on this to reuse one instance across
	 * mode switches.
	 */
	private CollectAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new CollectAdapter(this, getList());
		}
		return listAdapter;
	}

	private CollectAdapter_edit getAdapter_edit() {
		if (listAdapter_edit == null) {
			listAdapter_edit = new CollectAdapter_edit(this, getList());
		}
		return listAdapter_edit;
	}

	/**
	 * Adds the clear menu from R.menu.clear on top of whatever the superclass adds.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.clear, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_clear:
			// Clears the shown mode's adapter together with the whole table; the edit adapter's
			// selection array keeps its old size.
			(displayMode == EDIT_MODE ? listAdapter_edit : listAdapter).clear();
			// The whole favourites table is dropped, whichever mode is on screen.
			Collect_DBManager.deleteTable(this);
			if (emptyText != null) {
				emptyText.setText("您还没有收藏过视频?");
				emptyText.invalidate();
			}
			return true;
		default:
			// Other menu items are left to the default handling.
			return false;
		}
	}

	/**
	 * Builds normal-mode rows and, as its list's scroll listener, downloads missing thumbnails
	 * only while the list is idle. Placeholder beans with ID -10 become footer rows; every other
	 * bean becomes a list_row view held through ViewHolder.
	 */
	public class CollectAdapter extends ArrayAdapter<LatestBean> implements
			OnScrollListener {

		/**
		 * Time of the last idle transition from SystemClock.elapsedRealtime; 0 means none yet.
		 */
		public long lastScrollTime = 0;
		/**
		 * Image views still showing the default picture; they are fetched again on each accepted
		 * idle transition and leave the set when the handler receives their result.
		 */
		private HashSet<ImageView> mItemsMissingImages = new HashSet<ImageView>();

		public ImageQuickLoaderHandler imageQuickLoaderHandler;

		public CollectAdapter(Activity activity, List<LatestBean> newsList) {
			super(activity, 0, newsList);
			imageQuickLoaderHandler = new ImageQuickLoaderHandler();
		}

		/**
		 * Created in the adapter constructor on the main thread, so results posted from pool
		 * threads are handled on the main thread, where views may be changed.
		 */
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
						// The tag is read under the lock because the view may have been rebound
						// to another bean while the image was downloading. The drawable is applied
						// only if the row still shows the fetched image URL.
						if (lb.listImage.equals(update_lb.listImage)) {
							imageView.setImageDrawable(lb.thumDrawable);
						}

						mItemsMissingImages.remove(imageView);

					}
				}
			}

			/**
			 * Fetchers only send messages with what 0, so this drops every queued result not yet
			 * applied.
			 */
			public void clearImageFecthing() {
				this.removeMessages(0);
			}

		};

		/**
		 * Only scroll state changes matter; positions are ignored.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		private int mScrollState;

		/**
		 * Example: the first stop at t=1000 ms records 1000 and fetches; a stop at 1150 is 150 ms
		 * after it, under 200, so 1150 is recorded and nothing is fetched; a stop at 1500 is 350
		 * ms after that and fetches.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;

			if (scrollState != SCROLL_STATE_IDLE) {

				// Once scrolling starts, the pool is shut down and queued results are dropped;
				// views keep their place in mItemsMissingImages for the next idle pass.
				this.clearImageFetching();

			} else {

				// Skip reloading when scrolling stops again within 200 ms
				if (lastScrollTime == 0) {
					lastScrollTime = SystemClock.elapsedRealtime();
				} else {
					if (SystemClock.elapsedRealtime() - lastScrollTime < (1000 / 5)) {
						lastScrollTime = SystemClock.elapsedRealtime();
						return;
					}
				}
				lastScrollTime = SystemClock.elapsedRealtime();

				processMissingImageItems();
			}

		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {

			LatestBean newsBean = getItem(position);

			return processAndReturnView(newsBean, rowView);

		}

		/**
		 * A null bean is handled like the -10 placeholder.
		 */
		private View processAndReturnView(LatestBean newsBean, View rowView) {
			View returnView = null;

			int id = newsBean == null ? -10 : newsBean.ID;

			switch (id) {
			case -10:
				returnView = processInvalidItem(newsBean, rowView);
				break;

			default:
				// Returns a list item
				returnView = processValidItem(newsBean, rowView);
				break;
			}

			return returnView;
		}

		/**
		 * The recycled view is discarded and a footer is inflated each time; id -5 marks it for
		 * the click handlers and keeps processValidItem from reusing it.
		 */
		private View processInvalidItem(LatestBean newsBean, View rowView) {
			rowView = null;

			if ("empty".equals(newsBean.getName())) {
				rowView = inflater.inflate(R.layout.list_child_footer, null);
				rowView.findViewById(R.id.footer_progress).setVisibility(
						View.GONE);
				((TextView) rowView.findViewById(R.id.footer_main_text))
						.setText("error");
				rowView.setId(-5);
			} else {
				rowView = inflater.inflate(R.layout.list_child_footer, null);
				rowView.findViewById(R.id.footer_progress).setVisibility(
						View.VISIBLE);
				((TextView) rowView.findViewById(R.id.footer_main_text))
						.setText("正在加载中...");
				rowView.setId(-5);
			}

			return rowView;
		}

		private View processValidItem(LatestBean newsBean, View rowView) {

			// The layout resource id is stored as the view id to mark views that hold a ViewHolder
			// tag; any other recycled view, such as a -5 footer, is inflated afresh.
			if (null == rowView || rowView.getId() != R.layout.list_row) {
				rowView = inflater.inflate(R.layout.list_row, null);
				rowView.setId(R.layout.list_row);

				ViewHolder holder = new ViewHolder();

				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.timelong = (TextView) rowView.findViewById(R.id.timelong);
				holder.ratingBar = (RatingBar) rowView
						.findViewById(R.id.ratingBar);
				holder.imageView = (ImageBadge) rowView
						.findViewById(R.id.image);
				holder.dpwpImageView = (DontPressWithParentImageView) rowView
						.findViewById(R.id.bronewest);
				rowView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();
			ImageView iv = holder.imageView;
			// The bean is tagged on the image view so the fetcher knows what to download and the
			// handler can tell whether the row has since been rebound.
			iv.setTag(newsBean);
			this.loadImageQuick(iv);

			holder.title.setText(newsBean.name);
			holder.timelong.setText("时长：" + newsBean.timelong);
			holder.ratingBar.setRating(newsBean.getAverageScore());

			// Setting a listener makes the image clickable, so taps on it are consumed here and do
			// not reach the list's item click.
			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.dpwpImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The play button hands the bean's ID, first play path and channel name to
					// Utility's player helper, with 0 as its second argument.
					Utility.getUtilityInstance().utilPlay(
							Local_Collectors_Activity.this, 0,
							newsBean.ID, newsBean.firstPlayPath,
							newsBean.ChannelName);
				}
			});

			return rowView;
		}

		public void loadImageQuick(ImageView imageView) {
			LatestBean lb = (LatestBean) imageView.getTag();
			Drawable photo = null;
			SoftReference<Drawable> ref_photo = WelcomeActivity.imageCache
					.get(lb.listImage);
			if (ref_photo != null) {
				photo = ref_photo.get();
				if (photo == null) {
					// An entry whose drawable was collected is removed so later lookups miss
					// cleanly instead of finding an empty reference.
					WelcomeActivity.imageCache.remove(lb.listImage);
				}
			}

			if (photo != null) {
				imageView.setImageDrawable(photo);
			} else {
				imageView.setImageDrawable(BaseListActivity.defaultListImage);
				if (lb.listImage != null
						&& lb.listImage.contains("http://")) {
					mItemsMissingImages.add(imageView);
					// Views bound during a scroll are only recorded; processMissingImageItems
					// fetches them when scrolling stops.
					if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						sendFetchImageMessage(imageView);
					}
				}

			}

		}

		/**
		 * shutdownNow interrupts running fetchers and discards queued ones; nulling the field lets
		 * the next sendFetchImageMessage build a fresh pool.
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
		 * Each missing view gets a new fetcher, even if one for it is still running.
		 */
		private void processMissingImageItems() {
			for (ImageView iv : mItemsMissingImages) {
				sendFetchImageMessage(iv);
			}
		}

		private ImageDbFetcher mImageFetcher;
		/**
		 * Pool of three threads created on demand; creation, use and shutdown all lock the
		 * adapter.
		 */
		private ExecutorService sImageFetchThreadPool;

		private void sendFetchImageMessage(ImageView view) {

			// The field only ever holds the most recently created fetcher; each one is handed
			// straight to the pool.
			mImageFetcher = new ImageDbFetcher(view);
			synchronized (this) {
				if (sImageFetchThreadPool == null) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}

				sImageFetchThreadPool.execute(mImageFetcher);

			}
		}

		/**
		 * Downloads one thumbnail on a pool thread and posts the drawable with its view to
		 * imageQuickLoaderHandler.
		 */
		private class ImageDbFetcher implements Runnable {
			private ImageView mImageView;

			public ImageDbFetcher(ImageView imageView) {
				this.mImageView = imageView;
			}

			@Override
			public void run() {
				// Thread.interrupted also clears the flag; a fetcher interrupted by shutdownNow
				// before starting gives up here.
				if (Thread.interrupted()) {
					return;
				}

				Drawable pic = null;
				// The tag is read when the task runs, so the download follows whatever bean the
				// view shows then, not when it was queued.
				LatestBean lb = (LatestBean) mImageView.getTag();
				if (lb != null) {
					Log.e("lnnnnn", lb.listImage);
					try {
						InputStream in = new URL(lb.listImage).openStream();
						try {
							pic = Drawable.createFromStream(in, "src");
						} finally {
							in.close();
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (pic != null) {
						// The drawable is stored on the bean so the handler can take it from the
						// message.
						lb.thumDrawable = pic;
						// The cache is shared across screens, so the put is done under the map's
						// lock.
						synchronized (WelcomeActivity.imageCache) {
							WelcomeActivity.imageCache.put(lb.listImage,
									new SoftReference<Drawable>(pic));
						}
						// A download interrupted by clearImageFetching is cached but its result is
						// not posted.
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
	 * Row children looked up once at inflation and stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView title; // Title
		TextView timelong; // Time
		RatingBar ratingBar; // Star rating
		ImageBadge imageView; // Images
		DontPressWithParentImageView dpwpImageView;
	}

	/**
	 * Edit-mode counterpart of ViewHolder, with the selection checkbox instead of the play button.
	 */
	static class ViewHolder_edit {
		TextView title; // Title
		TextView timelong; // Time
		RatingBar ratingBar; // Star rating
		ImageBadge imageView; // Images
		CheckBox checkBox;
	}

	/**
	 * Deletes the checked rows after a confirmation dialog, both from the database and from the
	 * edit adapter.
	 */
	class DeleteButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			final int[] selectedItemIndexes = listAdapter_edit
					.getSelectedItemIndexes();
			final int size = selectedItemIndexes.length;
			Log.e("size", size + "");
			// With nothing checked only a toast is shown and no dialog opens.
			if (size == 0) {
				Toast.makeText(getApplicationContext(), "Nothing to delete",
						Toast.LENGTH_SHORT).show();
			} else {
				new AlertDialog.Builder(Local_Collectors_Activity.this)
						.setTitle("删除")
						.setCancelable(false)
						.setMessage("确定要删除吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										// Each removal shifts the later items up by one
										int count = 0;
										for (int x = 0; x < size
												&& listAdapter_edit != null; x++) {
											Log.e("x", x + "");
											Log.e("selectedItemIndexes[x]",
													selectedItemIndexes[x] + "");
											int selectedIndex = selectedItemIndexes[x];
											Log.e("z", selectedIndex + "");
											// Indexes arrive in ascending order, so subtracting
											// the number already removed finds the shifted bean:
											// with {1,3} checked, item 1 is removed first and the
											// old item 3 is then read at 3-1=2.
											LatestBean lbt = listAdapter_edit
													.getItem(selectedIndex - count);
											Log.e("lbt", lbt.getName() + ","
													+ lbt.getID());
											count++;
											Collect_DBManager.deleteFilm_id(
													Local_Collectors_Activity.this,
													lbt.ID + "");
											listAdapter_edit.remove(lbt);

											// The selection flag is flipped at the index taken
											// before any removal.
											listAdapter_edit
													.toggle(selectedItemIndexes[x]);
											listAdapter_edit
													.notifyDataSetChanged();
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Cancel closes the dialog and leaves every selection as
										// it was.
										dialog.cancel();
									}
								}).show();
			}
		}
	}

	/**
	 * Empties the edit list and drops the whole favourites table at once, with no confirmation
	 * dialog.
	 */
	class DeleteAllButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			listAdapter_edit.clear();
			Collect_DBManager.deleteTable(Local_Collectors_Activity.this);
			if (emptyText != null) {
				emptyText.setText("您还没有收藏过视频?");
				emptyText.invalidate();
			}
		}
	}

	/**
	 * Edit-mode twin of CollectAdapter with the same thumbnail pipeline; rows carry checkboxes
	 * whose states live in itemStatus, indexed by adapter position.
	 */
	public class CollectAdapter_edit extends ArrayAdapter<LatestBean> implements
			OnScrollListener {
		public long lastScrollTime = 0;
		private HashSet<ImageView> mItemsMissingImages = new HashSet<ImageView>();

		public ImageQuickLoaderHandler imageQuickLoaderHandler;
		/**
		 * One flag per row position: written by the checkbox listeners, read when rows are bound,
		 * and scanned by getSelectedItemIndexes.
		 */
		boolean[] itemStatus;

		public CollectAdapter_edit(Activity activity, List<LatestBean> newsList) {
			super(activity, 0, newsList);
			imageQuickLoaderHandler = new ImageQuickLoaderHandler();
			// This database read runs synchronously on the thread building the adapter, which is
			// the main thread from toEditMode.
			List<LatestBean> latn = Collect_DBManager
					.getContent(Local_Collectors_Activity.this);
			// The selection array is sized from the database row count at construction, and again
			// by each reload of the edit list.
			itemStatus = new boolean[latn.size()];
		}

		/**
		 * Flips one flag and refreshes the list so the checkbox shown for that row is redrawn.
		 */
		public void toggle(int position) {
			if (itemStatus[position]) {
				itemStatus[position] = false;
			} else {
				itemStatus[position] = true;
			}
			notifyDataSetChanged();
		}

		/**
		 * Two passes: count the set flags, then fill an exactly sized array in ascending order;
		 * {false,true,false,true} gives [1,3], and a null or empty array gives an empty result.
		 */
		public int[] getSelectedItemIndexes() {
			if (itemStatus == null || itemStatus.length == 0) {
				return new int[0];
			}
			final int size = itemStatus.length;
			int counter = 0;
			for (int i = 0; i < size; i++) {
				if (itemStatus[i]) {
					counter++;
				}
			}
			final int arr[] = new int[counter];
			int index = 0;
			for (int i = 0; i < size; i++) {
				if (itemStatus[i]) {
					arr[index++] = i;
				}
			}
			return arr;
		}

		/**
		 * Same result check as in CollectAdapter: a drawable is applied only if the view still
		 * shows the URL it was fetched for.
		 */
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
						// The tag is read under the lock because the view may have been rebound
						// while downloading. The drawable is applied only if the URL still matches
						// the fetched one.
						if (lb.listImage.equals(update_lb.listImage)) {
							imageView.setImageDrawable(lb.thumDrawable);
						}

						mItemsMissingImages.remove(imageView);

					}
				}
			}

			public void clearImageFecthing() {
				this.removeMessages(0);
			}

		};

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		private int mScrollState;

		/**
		 * Same 200 ms rule as CollectAdapter: a stop too soon after the last one records the time
		 * and skips fetching.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			mScrollState = scrollState;

			if (scrollState != SCROLL_STATE_IDLE) {

				this.clearImageFetching();

			} else {

				// Skip reloading when scrolling stops again within 200 ms
				if (lastScrollTime == 0) {
					lastScrollTime = SystemClock.elapsedRealtime();
				} else {
					if (SystemClock.elapsedRealtime() - lastScrollTime < (1000 / 5)) {
						lastScrollTime = SystemClock.elapsedRealtime();
						return;
					}
				}
				lastScrollTime = SystemClock.elapsedRealtime();

				processMissingImageItems();
			}

		}

		@Override
		public View getView(int position, View rowView, ViewGroup parent) {

			LatestBean newsBean = getItem(position);

			return processAndReturnView(newsBean, rowView, position);

		}

		/**
		 * As in CollectAdapter, except the position is passed on so the checkbox can be tied to
		 * its flag.
		 */
		private View processAndReturnView(LatestBean newsBean, View rowView,
				int position) {
			View returnView = null;

			int id = newsBean == null ? -10 : newsBean.ID;

			switch (id) {
			case -10:
				returnView = processInvalidItem(newsBean, rowView);
				break;

			default:
				// Returns a list item
				returnView = processValidItem(newsBean, rowView, position);
				break;
			}

			return returnView;
		}

		/**
		 * Footer rows get id -5, so the item click handler skips them and processValidItem does
		 * not reuse them.
		 */
		private View processInvalidItem(LatestBean newsBean, View rowView) {
			rowView = null;

			if ("empty".equals(newsBean.getName())) {
				rowView = inflater.inflate(R.layout.list_child_footer, null);
				rowView.findViewById(R.id.footer_progress).setVisibility(
						View.GONE);
				((TextView) rowView.findViewById(R.id.footer_main_text))
						.setText("error");
				rowView.setId(-5);
			} else {
				rowView = inflater.inflate(R.layout.list_child_footer, null);
				rowView.findViewById(R.id.footer_progress).setVisibility(
						View.VISIBLE);
				((TextView) rowView.findViewById(R.id.footer_main_text))
						.setText("正在加载中...");
				rowView.setId(-5);
			}

			return rowView;
		}

		private View processValidItem(LatestBean newsBean, View rowView,
				int position) {

			// list_row_edit doubles as the view id marking views that hold a ViewHolder_edit tag.
			if (null == rowView || rowView.getId() != R.layout.list_row_edit) {
				rowView = inflater.inflate(R.layout.list_row_edit, null);
				rowView.setId(R.layout.list_row_edit);

				ViewHolder_edit holder = new ViewHolder_edit();

				holder.title = (TextView) rowView.findViewById(R.id.title);
				holder.timelong = (TextView) rowView.findViewById(R.id.timelong);
				holder.ratingBar = (RatingBar) rowView
						.findViewById(R.id.ratingBar);
				holder.imageView = (ImageBadge) rowView
						.findViewById(R.id.image);
				holder.checkBox = (CheckBox) rowView
						.findViewById(R.id.checkBoxEdit);
				rowView.setTag(holder);
			}

			ViewHolder_edit holder = (ViewHolder_edit) rowView.getTag();
			ImageView iv = holder.imageView;
			iv.setTag(newsBean);
			this.loadImageQuick(iv);

			holder.title.setText(newsBean.name);
			holder.timelong.setText("时长：" + newsBean.timelong);
			holder.ratingBar.setRating(newsBean.getAverageScore());

			holder.imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// The listener is replaced before setChecked: otherwise a recycled checkbox would
			// report the change to its old listener and overwrite the flag of the row it showed
			// before.
			holder.checkBox
					.setOnCheckedChangeListener(new MyCheckBoxChangedListener(
							position));
			if (itemStatus[position]) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}

			return rowView;
		}

		/**
		 * Holds the position the row was bound to and writes the checkbox state into that slot of
		 * itemStatus.
		 */
		class MyCheckBoxChangedListener implements
				OnCheckedChangeListener {
			int position;

			MyCheckBoxChangedListener(int position) {
				this.position = position;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				System.out.println(position + "Checked?:" + isChecked);
				if (isChecked) {
					itemStatus[position] = true;
				} else {
					itemStatus[position] = false;
				}
			}

		}

		/**
		 * Same cache-then-download logic as CollectAdapter.loadImageQuick.
		 */
		public void loadImageQuick(ImageView imageView) {
			LatestBean lb = (LatestBean) imageView.getTag();
			Drawable photo = null;
			SoftReference<Drawable> ref_photo = WelcomeActivity.imageCache
					.get(lb.listImage);
			if (ref_photo != null) {
				photo = ref_photo.get();
				if (photo == null) {
					WelcomeActivity.imageCache.remove(lb.listImage);
				}
			}

			if (photo != null) {
				imageView.setImageDrawable(photo);
			} else {
				imageView.setImageDrawable(BaseListActivity.defaultListImage);
				if (lb.listImage != null
						&& lb.listImage.contains("http://")) {
					mItemsMissingImages.add(imageView);
					if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
						sendFetchImageMessage(imageView);
					}
				}

			}

		}

		/**
		 * Stops this adapter's own pool and pending results; the normal adapter's pool is
		 * separate.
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

		private ImageDbFetcher mImageFetcher;
		private ExecutorService sImageFetchThreadPool;

		private void sendFetchImageMessage(ImageView view) {

			mImageFetcher = new ImageDbFetcher(view);
			synchronized (this) {
				if (sImageFetchThreadPool == null) {
					sImageFetchThreadPool = Executors.newFixedThreadPool(3);
				}

				sImageFetchThreadPool.execute(mImageFetcher);

			}
		}

		/**
		 * Downloads one thumbnail for this adapter, exactly as CollectAdapter's fetcher does.
		 */
		private class ImageDbFetcher implements Runnable {
			private ImageView mImageView;

			public ImageDbFetcher(ImageView imageView) {
				this.mImageView = imageView;
			}

			@Override
			public void run() {
				if (Thread.interrupted()) {
					return;
				}

				Drawable pic = null;
				LatestBean lb = (LatestBean) mImageView.getTag();
				if (lb != null) {
					Log.e("lnnnnn", lb.listImage);
					try {
						InputStream in = new URL(lb.listImage).openStream();
						try {
							pic = Drawable.createFromStream(in, "src");
						} finally {
							in.close();
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (pic != null) {
						lb.thumDrawable = pic;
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

}
