/*
 * Plays a film as a chain of segment videos in a full-screen VideoView, with a sliding drawer
 * whose grid lists every segment. onCreate starts the first URL passed in the Intent right away.
 * At the same time, LoadVolumeInfor fetches the list of volume feed addresses in the background.
 * Its result starts a chain of LoadSection tasks, one per volume, and each task parses a feed and
 * appends numbered segments to video_list, which SectionAdapter draws. Tapping a grid cell or
 * reaching the end of a segment goes through playNextUrl, and sectionNum records the playing index
 * so onCompletion can advance. onPause and onResume carry the playback position across
 * interruptions.
 */
package cn.qualefen.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.qualefen.abstr.BaseActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.image.ImageLoader;
import cn.qualefen.image.ImageLoaderHandler;
import cn.qualefen.model.SectionBean;
import cn.qualefen.xmladdress.Episode;
import cn.qualefen.xmlparser.Message;
import cn.qualefen.xmlparser.RssParser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 影片播放页面
 */
public class MovieActivity extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	
	private VideoView videoview;
	/**
	 * 标识符  0表示视频正常播放流程  1表示视频从侧滑栏进入
	 */
	private int flag;
	/**
	 * 侧边面板
	 */
	private SlidingDrawer slidingDrawer;
	/**
	 * 专辑目录
	 */
	private GridView gridView;
	/**
	 * 分段适配器
	 */
	private SectionAdapter mAdapter;
	/**
	 * 影片分段数据
	 */
	private List<SectionBean> video_list = new ArrayList<SectionBean>(); 
	/**
	 * 专辑图标
	 */
	public static Drawable defaultListImage;
	/**
	 * 图片缓存区
	 */
	public static Map<String,SoftReference<Drawable>> imageCache = new HashMap<String,SoftReference<Drawable>>();
	
	/**
	 * Shared by onCreate and SectionAdapter.getView; getView fetches the inflater from its context
	 * if this is still null.
	 */
	private LayoutInflater mInflater;
	/**
	 *侧边面板提手按钮 
	 */
	private Button slideHandleButton;
	/**
	 * 影片的url
	 */
	private String film_url = "";
	/**
	 * 传入影片ID
	 */
	private String playID = "";
	/**
	 * 加载栏目提示语
	 */
	private String LOAD_HINT = "正在加载中...";
	/**
	 * 线程池
	 */
	public static ThreadPoolExecutor executor;
	
	/**
	 * URL played on entry, read from the launching Intent; grid taps replace it only through
	 * playNextUrl.
	 */
	private String first_url;
	
	private ProgressDialog progressDialog = null;
	/**
	 * 专辑信息 url info
	 */
	private List<Episode> volumeInformation=new ArrayList<Episode>();
	/**
	 * 当前请求的专辑
	 */
	private int volumenum=0;
	
	/**
	 * Index into video_list of the segment now playing; it stays 0 while first_url plays, so the
	 * first completion moves on to entry 1.
	 */
	private int sectionNum = 0;
	/**
	 * 播放位置
	 */
	private int voideCurrentPosition = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//取消状态栏
		super.onCreate(savedInstanceState);
		// Window features and flags are set before setContentView; requestWindowFeature in
		// particular throws if called after content has been set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.movie);
		Intent intent_get = getIntent();
		if (video_list!=null) {
			video_list.clear();
		}
		if (intent_get!=null) {
			playID = intent_get.getStringExtra("cn.qualefen.android.detailID");
			first_url = intent_get.getStringExtra("cn.qualefen.android.playFirstURL");
			flag = 0;
		}else{
			flag = 0;
		}
		film_url = "http://phone.service.tvsite.example/app.ashx?action=getfilmurl&filmid="+playID+"&ishd=false";
		
		//初始化布局与资源
		mInflater = this.getLayoutInflater();
		defaultListImage = getResources().getDrawable(R.drawable.photo);
		// The cache is static, so clearing it here also empties it for any other code reading
		// MovieActivity.imageCache.
		imageCache.clear();
		slideHandleButton = (Button) this.findViewById(R.id.slideHandleButton);
		slidingDrawer = (SlidingDrawer) this.findViewById(R.id.SlidingDrawer);
		
		//面板开关时更新提手按钮图标
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				slidingDrawer.open();
				// The handle shows openarrow while the drawer is open and closearrow while it is
				// closed.
				slideHandleButton.setBackgroundResource(R.drawable.openarrow);
			}
		});
		
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				slidingDrawer.close();
				slideHandleButton.setBackgroundResource(R.drawable.closearrow);
			}
		});
		
		gridView = (GridView) findViewById(R.id.expandList);
		// Must run before the adapter is built so the placeholder row is in the list the adapter
		// wraps. The task's onPostExecute uses mAdapter, but it runs on the main thread and so
		// cannot run before onCreate returns and mAdapter is assigned.
		initialData();//初始化video_list
		
		mAdapter = new SectionAdapter(this, video_list);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getView stamps each row with a layout id, so rows are told apart by view id. The
				// loading placeholder is ignored, a footer opens the browser, and any other row
				// plays its segment.
				if (view.getId() != R.layout.list_head && view.getId() != R.layout.load) {//避免选中刷新 or 加载更多
					if (view.getId()==R.layout.footer) {
						Uri uri = Uri.parse("http://www.tvsite.example/3g/android/");  
						Intent it = new Intent(Intent.ACTION_VIEW, uri);  
						startActivity(it);
					} else {
						playNextUrl(video_list.get(position).playUrl,position);
					}
				}
			}
		});
		//加载视频
		videoview = (VideoView) findViewById(R.id.player);
		//正常播放流程
		if(flag == 0){
			// The dialog stays up until onPrepared dismisses it; being cancelable lets the user
			// back out while the stream buffers.
			progressDialog = ProgressDialog.show(MovieActivity.this, "", "加载视频中...", true);
			progressDialog.setCancelable(true);
		    videoview.setVideoPath(first_url);
		    MediaController mediaController = new MediaController(this);
		    videoview.setMediaController(mediaController);
		    videoview.setOnCompletionListener(this);
			videoview.setOnPreparedListener(this);
			videoview.setOnErrorListener(this);
		}else{
			slidingDrawer.open();
			Toast.makeText(this, "请选择段落后播放", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 集合初始化  
	 */
	public void initialData(){
		// Placeholder row: LoadSection recognises it by its LOAD_HINT name and removes it once
		// real segments arrive.
		SectionBean sectionBean = new SectionBean();
		sectionBean.name = LOAD_HINT;
		video_list.add(sectionBean);
		
        LoadVolumeInfor lvi=new LoadVolumeInfor();
        lvi.execute();
        
	}
	/**
	 * 在当前Activity中跳播
	 * @param videoPath
	 * @param position
	 */
	private void playNextUrl(String videoPath,int position){
		// Recording the position first is what lets onCompletion continue from the chosen segment
		// rather than from the previous one.
		sectionNum = position;
		progressDialog = ProgressDialog.show(MovieActivity.this, "", "加载视频中...", true);
	    videoview.setVideoPath(videoPath);
	    MediaController mediaController = new MediaController(this);
	    videoview.setMediaController(mediaController);
	    videoview.setOnCompletionListener(this);
		videoview.setOnPreparedListener(this);
		// onPrepared calls start again once the new stream is ready, which also dismisses the
		// dialog shown above.
		videoview.start();
	    // Closing the drawer uncovers the player after a segment is picked from the grid.
	    slidingDrawer.close();
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Dismisses whichever dialog the most recent load showed.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		videoview.start();
	}
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.e("percent", String.valueOf(percent));
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (video_list != null) {
			// With three segments: sectionNum 0 advances to 1, then to 2; at 2 the test 2 < 2
			// fails and the activity finishes.
			if (sectionNum < video_list.size() - 1) {//如果还没到最后继续播下一个
				String tempPlayUrl = video_list.get(++sectionNum).playUrl;
				// A following entry whose URL is null or does not end in .mp4 ends the activity
				// instead of playing.
				if (tempPlayUrl != null && tempPlayUrl.endsWith(".mp4")) {//只播放mp4结尾的视频
					playNextUrl(tempPlayUrl, sectionNum);
				} else {
					finish();
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "网络异常，请重试", Toast.LENGTH_LONG).show();
		// A segment that fails to load never reaches onPrepared, so its dialog is dismissed here.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		if (mp != null) {
			// The player belongs to the video view: the view stops and releases it, so the next
			// setVideoPath opens a new one.
			videoview.stopPlayback();
		}
		return false;
	}
	
	/**
	 * 网络加载专辑信息栏目
	 * */
	private class LoadVolumeInfor extends AsyncTask<Void, Void, Boolean>{
		public LoadVolumeInfor() {}
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
			  // playID is parsed as an integer. Any exception here, including a null or
			  // non-numeric ID, is swallowed, and volumeInformation stays this screen's empty list.
			  volumeInformation=RequestData.getVolumeUrl(Integer.valueOf(playID));
			  for(Episode e:volumeInformation){
				  Log.e("xml url ", e.xmlUrl);
			  }
			}catch(Exception e){}
			// Always true; onPostExecute judges success only by the contents of volumeInformation.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean isOK) {
			if (volumeInformation!=null&&volumeInformation.size()>0) {
				// Only volume 0 is requested here; each LoadSection starts the next one, so
				// volumes load one at a time and their segments append in volume order.
				LoadSection ls = new LoadSection(volumeInformation.get(0).xmlUrl);
				ls.execute();
			} else {
				Toast.makeText(MovieActivity.this, "网络连接有误", Toast.LENGTH_LONG).show();
			}
			mAdapter.notifyDataSetChanged();
		}	
	}

	
	/**
	 * 影片目录
	 * 网络请求
	 */
	private class LoadSection extends AsyncTask<Void, Void,Boolean> {
		/**
		 * 解析集合
		 */
		List<Message> ms=null;
		private String filmUrl;
		
		public LoadSection(String filmUrl) {
			this.filmUrl = filmUrl;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result may be null or empty; onPostExecute then shows a toast and the chain of
			// volumes stops at this point.
			ms = RssParser.parse(filmUrl);
			return true;
		}

		/**
		 * 请求返回
		 */
		@Override
		protected void onPostExecute(Boolean success) {
			if (ms != null && ms.size() > 0) {
				// Counts loaded volumes and doubles as the index of the next one to fetch. With 3
				// volumes it goes 1, 2, 3, and at 3 the size check stops the chain.
				volumenum++;
				int size = ms.size();
				//判断第一条是不是加载提示，如果是直接清空
				int listed_size = video_list.size();
				// The list is cleared only when its single entry is the loading placeholder. The
				// adapter was built on video_list itself, so both clears act on the same list.
				if (listed_size == 1) {
					String first_name = video_list.get(0).name;
					if (LOAD_HINT.equals(first_name)) {
						mAdapter.clear();
						video_list.clear();
						listed_size = 0;
					}
				}
				//循环中更新数组  
				for (int i = 0; i < size; i++) {
					SectionBean sectionBean = new SectionBean();
					// Numbering continues across volumes: if 10 segments are already listed, this
					// volume's first becomes "第 11 段".
					sectionBean.name = "第 " + (listed_size + i + 1) + " 段";
					sectionBean.playUrl = ms.get(i).getContentUrl();
					sectionBean.picUrl = ms.get(i).getThumbnailUrl();
					video_list.add(sectionBean);
				}
				//继续加载下一个专辑
				if (volumeInformation.size() > volumenum) {
					LoadSection ls = new LoadSection(volumeInformation.get(volumenum).xmlUrl);
					ls.execute();
				}
			} else {
					Toast.makeText(MovieActivity.this, "网络连接有误", Toast.LENGTH_LONG).show();
			}
			// Runs on both paths, so a failed later volume still leaves the earlier segments on
			// screen.
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 影片目录绑定类
	 */
	public class SectionAdapter extends ArrayAdapter<SectionBean> implements AbsListView.OnScrollListener{

		public int getPositionForSection(int section) {
			return 0;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			return null;
		}

		@Override//滚动动作
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		
		public SectionAdapter(Activity context,List<SectionBean> sections) {
			// Resource id 0 is passed because getView always inflates its own layouts.
			super(context, 0, sections);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean newView = false;
			//只复用分段列表项
			if(convertView == null){
				newView = true;
			} else if(convertView.getId()!=R.layout.section_list){
				newView = true;
			}
			if(newView){
				if(mInflater == null)
				mInflater = ((Activity)getContext()).getLayoutInflater();
				convertView =  mInflater.inflate(R.layout.section_list, null);
				convertView.setId(R.layout.section_list);
			}
			SectionBean sb = video_list.get(position);
			// The placeholder is always inflated anew from the load layout, discarding the view
			// prepared above, and is stamped so it is neither reused nor playable.
			if (LOAD_HINT.equals(sb.name)) {
				convertView =  mInflater.inflate(R.layout.load, parent, false);
				convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
				convertView.setId(R.layout.load);
				TextView textView = (TextView) convertView.findViewById(R.id.live_name);
				textView.setText("正在加载中");//提示文字
			} else {
				((TextView)convertView.findViewById(R.id.name)).setText(sb.name);//显示段落名称
				// Looks up TVActivity.imageCache, not this class's cache. A soft reference the
				// collector has cleared leads to a fresh download, the same as a cache miss.
				if (TVActivity.imageCache.containsKey(sb.picUrl)) {
	            	//如果图片已存在 从缓存中取
	                SoftReference<Drawable> softReference = TVActivity.imageCache.get(sb.picUrl);
	                if (softReference.get() != null) {
	                		((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(softReference.get());
	                } else{
	                		ImageLoader.start(sb.picUrl, new ImageLoaderHandler((ImageView) convertView.findViewById(R.id.icon)));
	                }
				} else {
					//提交图片执行线程
					ImageLoader.start(sb.picUrl, new ImageLoaderHandler((ImageView) convertView.findViewById(R.id.icon)));
				}
			}
			return convertView;
			}
		
	}
	
	
	/**
	 * 暂停时记录播放位置
	 */
	@Override  
    protected void onPause() {  
        // Saves the position in milliseconds only while playing, so pausing an already paused
        // video keeps the older saved position.
        if (videoview.isPlaying()) {  
        	voideCurrentPosition = videoview.getCurrentPosition();
        	Log.v("onPause_voideCurrentPosition", voideCurrentPosition+"");
        	videoview.pause();  
        }  
        super.onPause();  
    } 
	@Override
	protected void onResume() {
		if (videoview!=null) {
			// A position of 0 means nothing was saved, so a first resume neither seeks nor starts
			// here.
			if (voideCurrentPosition>0) {
				videoview.seekTo(voideCurrentPosition);  
				Log.v("onResume_voideCurrentPosition", voideCurrentPosition+"");
				videoview.start();
			}
		}
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		if (videoview!=null) {
			// In the lifecycle onStart runs before onResume, so this start precedes the seek made
			// in onResume.
			if (videoview.isShown()) {
				videoview.start();
			}
		}
	}
	
}
