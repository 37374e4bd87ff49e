/*
 * Same ad gallery, banner, footer and analytics setup as the list base screen, but built on a
 * plain Activity. The gallery header goes on an ExpandableListView and the banner on a ListView.
 * ADAdapter wraps the shared ad list. When WelcomeActivity.s_ad is empty, six placeholders fill it
 * and RequestAD refills the adapter after a worker-thread fetch. Preferences and the default list
 * image are held in this class's own static fields. Selecting an item updates the caption and
 * backdrop; clicking a loaded item saves history and opens a detail screen.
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
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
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
 * 與BaseListActivity相同,但繼承Activity<br>
 * gallery Ad加到ExpandableListView
 */
public class BaseListActivity_1 extends Activity implements GoogleAnalytize{
	
	/**
	 * footer刷新view mode(顯示。有 有更多內容顯示，內容已顯示完，正在加載中)
	 */
	public int mListFooterMode;
	/**
	 * footer進度條
	 */
	public View mListFooterProgress;
	/**
	 * footer顯示內容
	 */
	public TextView mListFooterText;
	/**
	 * footer刷新view
	 */
	public View mListFooterView = null;
	
	/**
	 * Static and shared by every instance; each onCreate loads it again.
	 */
	public static Drawable defaultListImage;
	public LayoutInflater mInflater;
	/**
	 * Assigned in startAnalytics; null until onCreate runs, which onDestroy guards against.
	 */
	public GoogleAnalyticsTracker tracker;
	//ad
	private ADAdapter adAdapter;
	public Gallery gallery;
	private ImageView gallery_iamge;
	private TextView ad_video_name;
	/**
	 * Backs the gallery. It holds either six placeholders or the cached WelcomeActivity.s_ad list,
	 * and the listeners read it by gallery position.
	 */
	private List<AdBean> ad = new ArrayList<AdBean>();
	
	/**
	 * Six header backdrops, chosen by position modulo six, so position 7 shows entry 1.
	 */
	private int[] image_id = {
			R.drawable.gallery_image_one,R.drawable.gallery_image_two,
			R.drawable.gallery_image_three,R.drawable.gallery_image_four,
			R.drawable.gallery_image_five,R.drawable.gallery_image_six
	};
	
	/**
	 * Static. RequestAD reads the UID from whichever instance ran onCreate last.
	 */
	public static SharedPreferences settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The session starts before super.onCreate and logs the package name as the page.
		this.startAnalytics(this,getPackageName());
		super.onCreate(savedInstanceState);
		// The footer is prepared in its loading state but not added to any list here.
		initFooterView();
		BaseListActivity_1.settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
		defaultListImage= getResources().getDrawable(R.drawable.photo);
	}
	
	/**
	 * 初始化footer
	 */
	public void initFooterView() {
		// Inflated once per instance, so a repeat call only resets the text and progress.
		if (mListFooterView == null) {
			mListFooterView = getLayoutInflater().inflate(R.layout.list_child_footer, null);
		}
		mListFooterProgress = mListFooterView.findViewById(R.id.footer_progress);
		mListFooterText = (TextView) mListFooterView.findViewById(R.id.footer_main_text);
		mListFooterProgress.setVisibility(View.VISIBLE);
		mListFooterText.setText("正在加载中...");
	}
	@Override
	protected void onDestroy() {
		// Queued hits are sent before the session is stopped.
		if(tracker!=null){
			tracker.dispatch();
			tracker.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void startAnalytics(Context context,String localClassName) {
		tracker=GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-00000000-0",context);
		tracker.trackPageView(localClassName);
	}
	
	/**
	 * 加載AD Gallery
	 * @return List<AdBean>
	 */
	private List<AdBean> getAdList(){
		if(WelcomeActivity.s_ad==null || WelcomeActivity.s_ad.size()<=0){
			 for(int i=0;i<6;i++){//ad長度為6
	    		AdBean ab = new AdBean();
	    		ab.LinkUrl = "url://";
	    		ad.add(ab);
	    	}
			//開啟非同步任務加載ad
			// The task replaces the adapter contents when it finishes. clear and add on an
			// ArrayAdapter change the list it was built with, which is this same ad list, so ad
			// stays in step with what the gallery shows.
			new RequestAD().execute();
			return ad;
		}else{
			// The cached list is used directly, so no request starts and the listeners index
			// WelcomeActivity.s_ad.
			ad = WelcomeActivity.s_ad;
			return WelcomeActivity.s_ad;
		}
	}
	
	/**
	 * 顯示gallery Ad
	 */
	public void addAdGallery(ExpandableListView lv){
		// The adapter survives repeat calls, so only the first call can trigger a fetch; each call
		// inflates a new header.
		if(adAdapter==null){
			adAdapter = new ADAdapter(BaseListActivity_1.this, getAdList());
		}
		View gv = this.getLayoutInflater().inflate(R.layout.ad_gallery, null);
		gallery_iamge = (ImageView)gv.findViewById(R.id.gallery_image);
		// The first backdrop is entry 2, the same one the setSelection(2) below would pick.
		gallery_iamge.setBackgroundResource(image_id[2]);
		
		ad_video_name = (TextView)gv.findViewById(R.id.ad_video_name);
		// Alpha 125 on the 0 to 255 scale leaves the caption background roughly half transparent.
		ad_video_name.getBackground().setAlpha(125);
		
		gallery = (Gallery)gv.findViewById(R.id.gallery);
		gallery.setAdapter(adAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent, View v,
					int position, long id) {
				// Views tagged -5 by getView are placeholders, and taps on them do nothing.
				if(v.getId()!=-5){
					AdBean adb = ad.get(position);
					LatestBean lbt = adb.getPhoneFilemInfo();
					boolean isMovie = true;
					// Either listed channel name routes to DetailContentTVActivity; every other
					// value, null included, routes to DetailContentActivity.
					if("电视剧".equals(lbt.ChannelName) || "动漫".equals(lbt.ChannelName)){
						isMovie = false;
					}
					Intent detailContent;
					if(isMovie){
						detailContent = new Intent(BaseListActivity_1.this, DetailContentActivity.class);
					}else{
						detailContent = new Intent(BaseListActivity_1.this, DetailContentTVActivity.class);
					}
					
					detailContent.putExtra("LIST_IMAGE",lbt.listImage);
					detailContent.putExtra("FILM_ID",lbt.ID);
					detailContent.putExtra("FILM_NAME",lbt.name);
					detailContent.putExtra("FILM_SCORE",lbt.AverageScore);
					detailContent.putExtra("FILM_TIMELONG",lbt.getTimelong());
					detailContent.putExtra("FILM_PLAYTOTAL",lbt.getPlayTotal());
					detailContent.putExtra("FILM_DETAILiMAGE",lbt.getDetailImage());
					detailContent.putExtra("FILM_FIRSTPLAYPATH",lbt.firstPlayPath);
					detailContent.putExtra("FILM_PLAYVOLUME",lbt.ChannelName);
					detailContent.putExtra("FILM_PROTAGONIST",lbt.star);
					detailContent.putExtra("FILM_TYPE",lbt.catergory);
					detailContent.putExtra("FILM_INTRO",lbt.description);
					detailContent.putExtra("FILM_DIRECTOR",lbt.director);
					//saveHistory
					DBManager.saveHistory(BaseListActivity_1.this, lbt);
					startActivity(detailContent);
					//將進入詳情頁面的紀錄紀錄在統計表裡
					try{
						// Exceptions are dropped here, after history is saved and the detail
						// screen has started.
						tracker.trackPageView("AD open"+lbt.name+"detail");
					}catch(Exception e){
					}
					
				}
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean comes from the current selection, and the backdrop from position modulo
				// six. Nothing changes while the bean has no film info.
				AdBean adb = ad.get(gallery.getSelectedItemPosition());
				LatestBean lbt = adb.getPhoneFilemInfo();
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
			// Selects index 2 at start; any exception is discarded, and the header is still added.
			gallery.setSelection(2);
		}catch(Exception e){}
		lv.addHeaderView(gv);
	}
	
	/**
	 * 展示AdView
	 * @param lv listview-ListView
	 */
	public void addAdMob(ListView lv){
		mInflater = this.getLayoutInflater();
		View ad_view = mInflater.inflate(R.layout.ad_admob, null);
		AdView adView = (AdView) ad_view.findViewById(R.id.list_ad);
		adView.loadAd(new AdRequest());
		// Every call adds another banner header with its own ad request.
		lv.addHeaderView(ad_view);
	}
	
	/**
	 * 加載ad到gallery
	 *
	 */
	public class ADAdapter extends ArrayAdapter<AdBean> {
		
		/**
		 * Shares its list with the ArrayAdapter, so adapter clear and add change what getCount
		 * reports.
		 */
		private List<AdBean> newsList = new ArrayList<AdBean>();
		private Context mContext;
		private int mGalleryItemBackground;
		
		public ADAdapter(Context context, List<AdBean> newsList) {
			super(context,0,newsList);
			this.newsList = newsList;
			this.mContext = context;
			TypedArray attr = context.obtainStyledAttributes(R.styleable.gallery1);
			// The typed array is recycled right after its one value is read.
			this.mGalleryItemBackground = attr.getResourceId(R.styleable.gallery1_android_galleryItemBackground, 0);
			attr.recycle();
		}

		public int getCount() {
			// Six while placeholders are shown, otherwise the size of the fetched list.
			return this.newsList.size();
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;	
			// A recycled view is always an ImageView made here, so the cast below holds.
			if (convertView == null) {
				iv = new ImageView(mContext);
				convertView = iv;
			}else{
				iv = (ImageView)convertView; 
			}
			if(newsList!=null){
				// Placeholders show default art, set the caption to loading, and get id -5 so
				// clicks skip them.
				if(newsList.get(position)!=null && newsList.get(position).LinkUrl!=null
						&& newsList.get(position).LinkUrl.equals("url://")){
	        		iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_ad));
	        		iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	            	iv.setScaleType(ImageView.ScaleType.FIT_XY);
	    			ad_video_name.setText("加载中...");
	    			convertView.setId(-5);
					return convertView;
				}
				if (newsList!=null && newsList.size() > 0  && newsList.get(position)!=null) {
					String imageUrl = newsList.get(position).getLinkSrc();
					// Default art shows first; loadImage then uses the cache or starts a download.
					iv.setImageResource(R.drawable.default_ad);
					loadImage(iv,imageUrl,position);
					
					iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					// The caption reflects the gallery's selected item rather than the item drawn
					// here.
					AdBean adb = ad.get(gallery.getSelectedItemPosition());
					LatestBean lbt = adb.getPhoneFilemInfo();
					if(lbt!=null){
						ad_video_name.setText(lbt.name);
					}else{
						ad_video_name.setText("加载中...");
					}
					// Id 100 marks a loaded ad, which clicks will open.
					convertView.setId(100);
	    		}
			}
			return convertView;
		}
		
		/**
		 * 檢查URL是否在緩存中,在就加載緩存,不在就開啟非同步加載
		 * @param imageView ImageView
		 * @param imageUrl String
		 * @see imageCacheAD
		 * @see AdImageLoader
		 */
        public void loadImage(ImageView imageView, String imageUrl,int position) {
        	// The cache is used only if the soft reference still holds its drawable; otherwise the
        	// image is fetched again.
        	if(WelcomeActivity.imageCacheAD.containsKey(imageUrl)){
        		SoftReference<Drawable> softReference = WelcomeActivity.imageCacheAD.get(imageUrl);
        		if(softReference!=null){
        			Drawable cached = softReference.get();
        			if(cached!=null){
        				imageView.setImageDrawable(softReference.get());
        				return;
        			}
        		}
        	}
            // On a miss, AdImageLoader gets the URL and a handler tied to this view.
            AdImageLoader.start(imageUrl, new ImageLoaderHandler(imageView));
        }
	}
	
	/**
	 * 加載ad和newest信息
	 *
	 */
	public class RequestAD extends AsyncTask<Void,Void,Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// Worker thread; onPostExecute ignores this result.
			return request_ad();
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// On the UI thread, any non-null list, even an empty one, replaces the adapter
			// contents; null keeps the placeholders.
			if(WelcomeActivity.s_ad!=null){
				adAdapter.clear();
				for (AdBean ad : WelcomeActivity.s_ad){
					adAdapter.add(ad);
				}
				adAdapter.notifyDataSetChanged();
			}
		}
		
		public boolean request_ad(){
			// The UID is sent with the request and stays empty when preferences are not open or
			// hold no UID.
			String guid="";
			if(BaseListActivity_1.settings!=null){
				guid = BaseListActivity_1.settings.getString("UID", "");
			}
			// Stored in the shared cache, so getAdList on any screen skips the request afterwards.
			WelcomeActivity.s_ad = RequestData.getAdInfo(guid);
			if(WelcomeActivity.s_ad==null){
				return false;
			}
			// True only when at least one ad came back.
			return (WelcomeActivity.s_ad.size() >= 1);
		}
		
		public void request_newest(){
			
			// Overwrites the shared WelcomeActivity.s_newest with the latest-listing result.
			WelcomeActivity.s_newest = RequestData.getLastest("latest","","","",String.valueOf(1));
		}
	}
	
}
