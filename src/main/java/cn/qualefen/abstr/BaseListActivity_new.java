/*
 * Base Activity for list screens that sets up analytics, a loading footer, shared settings and a
 * default list image in onCreate, and lets callers add a looping ad gallery or an AdMob banner as
 * ListView header views. The gallery reads its ads from WelcomeActivity.s_ad. If that list is
 * empty, six placeholder beans are shown while RequestAD fetches ads in the background and refills
 * the adapter on the UI thread. Tapping a loaded ad saves it to history and opens a movie or TV
 * detail screen. The ad list, the adapter and the gallery's title and background views are shared
 * between the adapter and the listeners.
 */
package cn.qualefen.abstr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualefen.android.DetailContentActivity;
import cn.qualefen.android.DetailContentTVActivity;
import cn.qualefen.android.R;
import cn.qualefen.android.WelcomeActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.DBManager;
import cn.qualefen.image.AdImageLoader;
import cn.qualefen.image.ImageLoaderHandler;
import cn.qualefen.model.AdBean;
import cn.qualefen.model.LatestBean;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The static settings and default image are reassigned by every instance's onCreate, so all
 * instances share the most recent values.
 */
public class BaseListActivity_new extends Activity implements GoogleAnalytize {

	/* FooterView. */
	public View mListFooterView = null;
	/* Footer展示模式. */
	public int mListFooterMode;
	/* Footer - ProgressBar */
	public View mListFooterProgress;
	/* Footer - TextView */
	public TextView mListFooterText;
	/* 默认图 */
	public static Drawable defaultListImage;
	/* 配置信息. */
	public static SharedPreferences settings;
	/* 轮播图片. */
	public Gallery gallery;
	private ImageView gallery_iamge;
	private TextView ad_video_name;
	private LinearLayout gallery_layout;
	public LayoutInflater mInflater;
	private ADAdapter adAdapter;
	public GoogleAnalyticsTracker tracker;
	/**
	 * Starts empty. getAdList either appends placeholders to it or replaces it with
	 * WelcomeActivity.s_ad. The listeners index it modulo its size.
	 */
	private List<AdBean> ad = new ArrayList<AdBean>();
	/**
	 * Six backgrounds cycled by gallery position, e.g. position 8 gives 8 % 6 = 2, the third
	 * image.
	 */
	private int[] image_id = { R.drawable.gallery_image_one,
			R.drawable.gallery_image_two, R.drawable.gallery_image_three,
			R.drawable.gallery_image_four, R.drawable.gallery_image_five,
			R.drawable.gallery_image_six };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so tracker is set for the rest of the lifecycle; onDestroy
		// still null-checks it.
		startAnalytics(this,this.getPackageName());
		super.onCreate(savedInstanceState);
		initFooterView();
		// Static so RequestAD can read the UID from it in the background.
		settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		defaultListImage = getResources().getDrawable(R.drawable.photo);
	}

	/**
	 * 初始化底部状态栏.
	 */
	public void initFooterView() {
		// The footer is inflated only on the first call. Later calls just reset the progress bar
		// and text to the loading state.
		if (mListFooterView == null)
			mListFooterView = getLayoutInflater().inflate(
					R.layout.list_child_footer, null);
		mListFooterProgress = mListFooterView.findViewById(R.id.footer_progress);
		mListFooterText = (TextView) mListFooterView.findViewById(R.id.footer_main_text);
		mListFooterProgress.setVisibility(View.VISIBLE);
		mListFooterText.setText("正在加载中...");
	}
	
	@Override
    protected void onDestroy() {
    	if(tracker!=null){
            // Dispatch comes before stop so that queued hits are sent first.
            tracker.dispatch();// 强制把Tracker等待发送的作统计分析的数据发送到服务器。
            tracker.stop();// 停止tracker。
        }
        super.onDestroy();
    }

	@Override
	public void startAnalytics(Context context, String page) {
		tracker = GoogleAnalyticsTracker.getInstance();  
        // 启动GoogleAnalyticsTracker。
        tracker.start("UA-XXXXXXXX-X", context);  
        // 使用tracker追踪页面。
        tracker.trackPageView(page);
	}

	/**
	 * 读取轮播数据
	 */
	private List<AdBean> getAdList() {
		// A null or empty shared list leads to placeholders plus a background request.
		if (WelcomeActivity.s_ad == null || WelcomeActivity.s_ad.size() <= 0) {
			for (int i = 0; i < 6; i++) {
				AdBean ab = new AdBean();
				ab.LinkUrl = "url://";
				ad.add(ab);
			}
			// 开启线程
			new RequestAD().execute();
			return ad;
		} else {
			// ad becomes the same object as the shared static list, not a copy.
			ad = WelcomeActivity.s_ad;
			return WelcomeActivity.s_ad;
		}
	}

	/**
	 * 轮播图像
	 * 
	 * @param lv
	 *            ： 主列表.
	 */
	public void addAdGallery(ListView lv) {
		
		// The adapter is created once per activity; later calls reuse it and its data.
		if(adAdapter==null)
			adAdapter = new ADAdapter(this,getAdList());
		View gv = this.getLayoutInflater().inflate(R.layout.ad_gallery, null);
		gallery_iamge = (ImageView)gv.findViewById(R.id.gallery_image);
		
		// The initial background is the third image, matching the selection of index 2 made below.
		gallery_iamge.setBackgroundResource(image_id[2]);
		
		ad_video_name = (TextView) gv.findViewById(R.id.ad_video_name);

		gallery = (Gallery) gv.findViewById(R.id.gallery);

		gallery.setAdapter(adAdapter);
		// With a count of Integer.MAX_VALUE, this starts near the middle, at 1073741823, so the
		// user can scroll far in both directions.
		gallery.setSelection(adAdapter.getCount()/2);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The id -5 marks a placeholder. For real ads, e.g. position 1073741823 with six
				// ads picks 1073741823 % 6 = 3.
				if(v.getId()!=-5){
					// Position is the virtual index, wrapped onto the loaded ads.
					AdBean adb = ad.get(position % ad.size());
					LatestBean lbt = adb.getPhoneFilemInfo();

					boolean isMovie = true;
					Intent detailContent;
					// TV series and anime channels open the TV detail screen. Any other channel
					// name, null included, opens the movie screen.
					if ("电视剧".equals(lbt.ChannelName)
							|| "动漫".equals(lbt.ChannelName))
						isMovie = false;
					if (isMovie) {
						// 跳转
						detailContent = new Intent(BaseListActivity_new.this,
								DetailContentActivity.class);
					} else {
						detailContent = new Intent(BaseListActivity_new.this,
								DetailContentTVActivity.class);
					}

				
					detailContent.putExtra("LIST_IMAGE", lbt.listImage);
					detailContent.putExtra("FILM_ID", lbt.ID);
					detailContent.putExtra("FILM_NAME", lbt.name);
					detailContent.putExtra("FILM_SCORE", lbt.AverageScore);
					detailContent.putExtra("FILM_TIMELONG", lbt.getTimelong());
					detailContent.putExtra("FILM_PLAYTOTAL", lbt.getPlayTotal());
					detailContent.putExtra("FILM_DETAILiMAGE",lbt.getDetailImage());
					detailContent.putExtra("FILM_FIRSTPLAYPATH",lbt.firstPlayPath);
					// FILM_PLAYVOLUME carries the channel name, not a volume.
					detailContent.putExtra("FILM_PLAYVOLUME", lbt.ChannelName);
					detailContent.putExtra("FILM_PROTAGONIST", lbt.star);
					detailContent.putExtra("FILM_TYPE", lbt.catergory);
					detailContent.putExtra("FILM_INTRO", lbt.description);
					detailContent.putExtra("FILM_DIRECTOR", lbt.director);
					
					// 保存历史记录
					DBManager.saveHistory(BaseListActivity_new.this, lbt);

					startActivity(detailContent);
					// Tracking errors are swallowed so they cannot interrupt the navigation that
					// already started.
					try{
						tracker.trackPageView("AD open"+lbt.name+"detail"); 
					}catch(Exception exception){
						
					}
				}

			}

		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The ad is chosen by the gallery's selected position, while the background uses
				// the callback position. Both are taken modulo their array sizes.
				AdBean adb = ad.get(gallery.getSelectedItemPosition()% ad.size());
				LatestBean lbt = adb.getPhoneFilemInfo();
				// Placeholders have no film info, so their loading text stays.
				if(lbt!=null){
					gallery_iamge.setBackgroundResource(image_id[position % image_id.length]);
					ad_video_name.setText(lbt.name);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		try{
			// Any exception from the selection is ignored.
			gallery.setSelection(2);
		}catch(Exception exception){
			
		}

		// 3.加入List-header里..
		lv.addHeaderView(gv);
	}

	/**
	 * 加入AdMob供应者.
	 * @param lv  主列表.
	 */
	public void addAdMob(ListView lv) {
		mInflater = getLayoutInflater();
		View ad_view = mInflater.inflate(R.layout.ad_admob, null);
		AdView adView = (AdView) ad_view.findViewById(R.id.list_ad);
		// The banner loads with a default request and is added as another header below any earlier
		// ones.
		adView.loadAd(new AdRequest());
		lv.addHeaderView(ad_view);
	}

	/**
	 * 初始广告轮播器。
	 */
	public class ADAdapter extends ArrayAdapter<AdBean> {

		/**
		 * This is the same list passed to super, so clear and add through the adapter change it.
		 */
		private List<AdBean> newsList = new ArrayList<AdBean>();
		private int mGalleryItemBackground;
		private Context mContext;

		public ADAdapter(Context context, List<AdBean> newsList) {

			super(context, 0, newsList);
			this.newsList = newsList;

			// 资源ID自定义
			mContext = context;
			TypedArray attr = context.obtainStyledAttributes(R.styleable.gallery1);
			mGalleryItemBackground = attr.getResourceId(R.styleable.gallery1_android_galleryItemBackground, 0);
			attr.recycle();
		}

		@Override
		public int getCount() {
			// The reported count is effectively infinite so the gallery loops. Real positions are
			// wrapped with modulo on the list size.
			return Integer.MAX_VALUE;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public AdBean getItem(int position) {
			return super.getItem(position % newsList.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ivAd;

			if (convertView == null) {
				ivAd = new ImageView(mContext);
			} else {
				ivAd = (ImageView) convertView;
			}
			// 防止position为负值
			if (position < 0) {
				// With six ads, position -1 becomes 5.
				position += newsList.size();
			}
			
			// Placeholder branch: shows the default image and loading text, then tags the view
			// with -5.
			if (newsList != null
					&& newsList
							.get(position % newsList.size()) != null
					&& newsList
							.get(position % newsList.size()).LinkUrl != null
					&& newsList
							.get(position % newsList.size()).LinkUrl
							.equals("url://")) {
				ivAd.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.default_ad));
				ivAd.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
				// This writes the activity's title view, so addAdGallery must assign ad_video_name
				// before the gallery first draws.
				ad_video_name.setText("加载中...");
				ivAd.setId(-5);
			}else if (newsList != null && newsList.size() > 0
					&& newsList.get(position % newsList.size()) != null) {

				final String imageUrl = newsList.get(
						position % newsList.size()).getLinkSrc();

				// The default image stays until loadImage sets a cached or downloaded drawable.
				ivAd.setImageResource(R.drawable.default_ad);
				loadImage(ivAd, imageUrl, position
						% newsList.size());
				ivAd.setLayoutParams(new Gallery.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
				// The title follows the gallery's current selection, not the position of the view
				// being built.
				AdBean adb = ad.get(gallery.getSelectedItemPosition()% newsList.size());
				LatestBean lbt = adb.getPhoneFilemInfo();
				if(lbt!=null){
					ad_video_name.setText(lbt.name);
				}else{
					ad_video_name.setText("加载中...");
				}
				// The id 100 marks a real ad, which the click listener accepts.
				ivAd.setId(100);
			}
			return ivAd;
		}

		public void loadImage(ImageView imageView, String imageUrl, int position) {
			// The cache maps URLs to SoftReferences. If the GC has cleared the drawable, the code
			// falls through to a fresh download.
			if (WelcomeActivity.imageCacheAD.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = WelcomeActivity.imageCacheAD.get(imageUrl);
				if (softReference != null) {
					Drawable cached = softReference.get();
					if (cached != null) {
						imageView.setImageDrawable(softReference.get());
						return;
					}
				}
			}
			// The handler receives the loaded image for this view. A recycled view may be reused
			// for another position before it arrives.
			AdImageLoader.start(imageUrl, new ImageLoaderHandler(imageView));
		}

	}

	/**
	 * Fetches ads off the UI thread and refills the gallery adapter when finished.
	 */
	public class RequestAD extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on a worker thread, so the network request does not block the UI.
			return request_ad();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. Replaces the placeholders with the fetched ads only if the
			// request produced at least one ad; on failure or an empty list the placeholders stay.
			if (result) {
				adAdapter.clear();
				for (AdBean ad : WelcomeActivity.s_ad) {
					adAdapter.add(ad);	
				}
				adAdapter.notifyDataSetChanged();
			}
		}

		public boolean request_ad() {
			// An empty GUID is sent when settings is unset or has no UID.
			String guid = "";
			if (settings != null)
				guid = settings.getString("UID", "");
			// The shared static list is overwritten even when the result is null or empty.
			WelcomeActivity.s_ad = RequestData.getAdInfo(guid);
			// Returns true only when at least one ad arrived.
			return WelcomeActivity.s_ad != null && WelcomeActivity.s_ad.size() >= 1;
		}

		/**
		 * Stores the first page of the "latest" list in WelcomeActivity.s_newest.
		 */
		public void request_newest() {
			// 最新
			WelcomeActivity.s_newest = RequestData.getLastest("latest", "", "",
					"", String.valueOf(1));
		}
	}
}
