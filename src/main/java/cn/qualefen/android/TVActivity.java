/*
 * Plays a series' video segments full screen and shows its volumes and segments in an expandable
 * list inside a sliding drawer. On start it plays the URL passed in the launching intent. At the
 * same time a background task fetches the volume list for the passed ID and gives each volume a
 * group holding one placeholder section. A volume's segments are fetched from its feed the first
 * time they are needed, either on a group click or when auto-play reaches that volume. When a
 * video completes, autoPlayMachine steps through autoPlayGroup and autoPlayChild, which a child
 * click also sets, so playback continues from the user's last pick.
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
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.qualefen.data.RequestData;
import cn.qualefen.image.ImageLoader;
import cn.qualefen.image.ImageLoaderHandler;
import cn.qualefen.model.PlayUrlBean;
import cn.qualefen.model.SectionBean;
import cn.qualefen.model.VolumeBean;
import cn.qualefen.xmladdress.Episode;
import cn.qualefen.xmlparser.Message;
import cn.qualefen.xmlparser.RssParser;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class TVActivity extends Activity  implements MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{

	
	private VideoView videoview;

	private Button slideHandleButton;
	private ProgressDialog progressDialog = null;
	private SlidingDrawer slidingDrawer;

	public static ThreadPoolExecutor executor;
	/**
	 * Static, so it is shared by every instance, and each onCreate clears it; the adapter reads
	 * images from WelcomeActivity.imageCache, not from this map.
	 */
	public static Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	public static Drawable defaultListImage;
	/**
	 * Groups in list order; once volumes load, index i here matches index i of volumeInformation,
	 * which the click and auto-play code rely on when they use one position for both lists.
	 */
	private List<VolumeBean> groupList;//组信息列表
	private ExpandableListView listView;//展开列表
	private InfoDetailsAdapter mAdapter; //列表适配器
	private LayoutInflater mInflater;

	/**
	 * Replaced as a whole by the volume task; it stays empty while only the initial placeholder
	 * group exists.
	 */
	private List<Episode> volumeInformation = new ArrayList<Episode>();
	private int flag;
	private String  playID ="";
	private String first_url;
	/**
	 * Next segment for auto-play, as a group index and a section index; child starts at 1, so the
	 * first completion after the intent's URL asks for section 1, not section 0.
	 */
	private int autoPlayGroup =0;
	private int  autoPlayChild = 1;
	/**
	 * Playback position in milliseconds, saved only when the video is playing at pause time, and
	 * restored in onResume whenever it is above zero.
	 */
	private int voideCurrentPosition = 0;
	private int groupPosition = 0;
	/**
	 * Only the exact string "yes" makes auto-play start from the group passed as "grop"; any other
	 * value keeps group 0.
	 */
	private String isSelection = "";
	
   
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);// 调用父类对onCreate的实现

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tv); 
		
		Intent intent_get = getIntent();
		if(intent_get != null)
		{
			
			// Missing extras come back as null; a null playID makes Integer.valueOf throw inside
			// the volume task, where the exception is caught.
			playID = intent_get.getStringExtra("cn.qualefen.android.detailID");
			first_url = intent_get.getStringExtra("cn.qualefen.android.playFirstURL");
			groupPosition = intent_get.getIntExtra("grop",0);
			isSelection =  intent_get.getStringExtra("tv");
			flag = 0;
		}
		mInflater = this.getLayoutInflater();
		defaultListImage = getResources().getDrawable(R.drawable.photo);
		imageCache.clear();
		slideHandleButton = (Button) findViewById(R.id.slideHandleButton);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		// Raises the drawer above the video view so the list can be drawn over the playing video.
		slidingDrawer.bringToFront();
		
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
				{
					public void onDrawerOpened()
					{
						slidingDrawer.open();
						// Swaps the handle's arrow image to match the drawer state.
						slideHandleButton.setBackgroundResource(R.drawable.openarrow);
					}
				});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
				{
					public void onDrawerClosed()
					{
						slidingDrawer.close();
						slideHandleButton.setBackgroundResource(R.drawable.closearrow);
					}
				});
		
		// 对列表进行初始化		
         listView = (ExpandableListView) findViewById(R.id.expandList);
        // 为列表添加头部
         View headView = this.getLayoutInflater().inflate(R.layout.head, null);
         // The header gets a fixed id of -5; the item-click handler only reacts to the footer id,
         // so header clicks do nothing.
         headView.setId(-5);
         listView.addHeaderView(headView);
         listView.setOnItemClickListener(listItemClickListener); /* 设置列表项事件监听类 */
		 listView.setDividerHeight(0);
		 // The list is built before the adapter exists, but the task's onPostExecute can only run
		 // on the UI thread after onCreate returns, so mAdapter is set by then.
		 initialData(); // 初始化列表的数据
		 mAdapter = new InfoDetailsAdapter(this);
		 listView.setAdapter(mAdapter);
		 listView.setOnGroupClickListener(onGroupClickListener);//设置组列表项目事件监听器
		 listView.setOnChildClickListener(onChileClickListener);//设置子列表项目事件监听器
		 videoview = (VideoView)findViewById(R.id.player); 
		 
		 if(flag == 0)
		 {
			 if("yes".equals(isSelection)){
			 autoPlayGroup =groupPosition;
			 }
			 Log.v("gropPosition=autoPlayGroup",""+groupPosition);
			 Log.v("autoPlayGroup=position-",""+autoPlayGroup);
			 
			 // This dialog stays up until onPrepared or onError dismisses it.
			 progressDialog = ProgressDialog.show(TVActivity.this, "", "加载视频中...", true);
			 videoview.setVideoPath(first_url);
			 
			 MediaController mediaController = new MediaController(this);   
			 videoview.setMediaController(mediaController);
			 videoview.setOnCompletionListener(this);
			 videoview.setOnPreparedListener(this);
			 videoview.setOnErrorListener(this);
		 }
		 else
		 {
			 slidingDrawer.open();
			 Toast.makeText(this, "请选择您要播放的视频", Toast.LENGTH_LONG).show();
		 }
	
	   }


	  //展开列表项点击事件监听器
		 ExpandableListView.OnChildClickListener  onChileClickListener = new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child index is passed straight to sectionBeanList, so children must line up
				// one-to-one with the volume's sections.
				playNextUrl(groupList.get(groupPosition).sectionBeanList.get(childPosition).playUrl);
				autoPlayGroup = groupPosition;
				// Auto-play continues after the clicked child: clicking child 2 of group 1 leaves
				// group 1, child 3 as the next segment.
				autoPlayChild = childPosition+1;
	              
				return false;  
			}
		};
	 //收展列表项点击事件监听器
		 ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {
					// Returning false lets the list expand or collapse the group as usual while
					// the feed is read in the background.
					public boolean onGroupClick(ExpandableListView parent, final View v, final int groupPosition, long id) {
						
						// The loading placeholder has no volume behind it, so there is no feed to fetch.
						if(groupPosition >= volumeInformation.size())
							return false;
						// The feed is fetched off the UI thread; the click returns at once.
						new AsyncTask<Void, Void, List<Message>>() {
							@Override
							protected List<Message> doInBackground(Void... params) {
								return RssParser.parse(volumeInformation.get(groupPosition).xmlUrl);
							}
							@Override
							protected void onPostExecute(List<Message> ms) {
						// A feed with exactly one item plays it at once, because getChildrenCount
						// hides one-section groups and there would be nothing to pick.
						if(ms.size() == 1){	
							
							playNextUrl(ms.get(0).getContentUrl());
							autoPlayGroup = groupPosition;
							
						    }
						   else {
								// Sections are fetched only while the group still holds the
								// placeholder, so later clicks reuse what was loaded.
								if(v.getId()==-2 || !isGroupHaveLoad(groupPosition))
								{
									LoadSection ls = new LoadSection(volumeInformation.get(groupPosition).xmlUrl, groupList.get(groupPosition),v,false);
									ls.execute();
								}
						   }
							}
						}.execute();
						
				          return false;
					}
		 };             
		 /**
		  * Fetches the volume list and turns it into one group per volume, each showing a loading
		  * row until its feed is read.
		  */
		 private class LoadVolumeInfor extends AsyncTask<Void, Void, Boolean> {

				@Override
				protected Boolean doInBackground(Void... params) {
					
						try {
							// If the int parse fails, volumeInformation stays this screen's empty
							// list, and onPostExecute shows the network error.
							volumeInformation = RequestData.getVolumeUrl(Integer.valueOf(playID));
						} catch (Exception e) {
						}
				
					// The result is always true; onPostExecute judges success by the list's
					// contents instead.
					return true;
				}
				@Override
				protected void onPostExecute(Boolean result) {
					if(volumeInformation != null && volumeInformation.size()>0){
						// Removes the initial placeholder group before the real volumes are added.
						groupList.clear();  //清空列表，以免错乱
						PlayUrlBean playUrlBean = new PlayUrlBean();
					    playUrlBean.getVolmume();
					    
					int count =	volumeInformation.size();
					for(int i=0;i<count;i++)
					{
						
						VolumeBean vb = new  VolumeBean();
						Episode 	 episode = volumeInformation.get(i);
						// For an episode whose volume is 3, the group label reads "第3集".
						vb.name ="第"+episode.volume+"集";
						SectionBean sb = new SectionBean();
						// Each group starts with this single placeholder section; isGroupHaveLoad
						// treats that name as "not loaded yet".
						sb.name = "正在加载中";
						vb.sectionBeanList.add(sb);
						groupList.add(vb);
					}					
									
										
					
				}
					else Toast.makeText( TVActivity.this, "网络连接有误", Toast.LENGTH_LONG).show();
					// Runs on success and on failure, so the list always redraws from groupList.
					mAdapter.notifyDataSetChanged();
				}
			}
		 /**
		  * 初始化数据
		  */
  public void initialData(){
	  // The task starts before the placeholder is added, but its onPostExecute runs later on the
	  // UI thread, so the placeholder always exists first and is then cleared.
	  groupList = new ArrayList<VolumeBean>();
		  LoadVolumeInfor lvi = new LoadVolumeInfor();
		  lvi.execute();
	  VolumeBean vb = new VolumeBean();
	  // This placeholder has an empty sectionBeanList if VolumeBean's constructor creates one, so
	  // isGroupHaveLoad counts it as not loaded.
	  vb.name  = "正在加载中";
	  groupList.add(vb);
  }
  
  //列表项目点击事件监听类
		 private  AdapterView.OnItemClickListener listItemClickListener =
		             new AdapterView.OnItemClickListener() {
		                 
	                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		                	// The view id is compared with a layout id; only rows tagged that way
		                	// open the web page in a browser.
		                	if(view.getId() == R.layout.footer)
		                	{
		                	    	Uri uri = Uri.parse("http://www.tvportal.example/3g/android/");
		                	    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
		                	        startActivity(it);
		                	}

	                   }    	               

		     };

/**
 * A group counts as loaded when its first section exists and is not the placeholder: a first
 * section named "第 1 段" gives true, one named "正在加载中" gives false, and an empty list gives false.
 */
public boolean isGroupHaveLoad(int groupID){
	  VolumeBean vb = groupList.get(groupID);
	  if(vb != null && vb.sectionBeanList != null && vb.sectionBeanList.size() > 0 && vb.sectionBeanList.get(0) != null )
	  {
		  SectionBean sb1 = vb.sectionBeanList.get(0);
		  
		  // A first section with a null name also counts as loaded.
		  if(  sb1.name == null || !"正在加载中".equals(vb.sectionBeanList.get(0).name	)    )
			  return true;
	  }
	  
	  return false;
  }

  /**
   * Reads one volume's feed and replaces that volume's sections with one entry per feed item.
   */
  private  class  LoadSection   extends AsyncTask<Void, Void, Boolean>
  {
	  private String filmUrl;
	  private VolumeBean voulmeBean;
	  /**
	   * Row view whose id is set to 2 once the sections arrive.
	   */
	  private View load_view;
	  private List<Message> ms =null;
	  /**
	   * When true, a finished load dismisses the progress dialog and hands control back to
	   * autoPlayMachine.
	   */
	  private boolean autoPlay = false;
	  public LoadSection(String filmUrl, VolumeBean vb, View v, boolean autoPlay){
		  voulmeBean = vb;
		  this.filmUrl = filmUrl;
		  load_view = v;
		  this.autoPlay = autoPlay;
	  }
	@Override
	protected Boolean doInBackground(Void... params) {
		   
		     // Runs off the UI thread; the parsed items are kept in a field for onPostExecute to
		     // read.
		     ms = RssParser.parse(filmUrl);
		
		return true;
	}
	@Override
	protected void onPostExecute(Boolean result) {

	     if(ms != null && ms.size()>0){
	    	 load_view.setId(2);
	    	    int count =ms.size();
			    // Clearing drops the placeholder, so the rebuilt list holds only real segments.
			    voulmeBean.sectionBeanList.clear();
				for(int i=0;i<count;i++)
				{
				
					SectionBean sectionBean = new SectionBean();
					// Labels count from 1: three feed items give "第 1 段", "第 2 段" and "第 3 段".
					sectionBean.name = "第 "+(i+1)+" 段";
					sectionBean.playUrl = ms.get(i).getContentUrl();
					sectionBean.picUrl = ms.get(i).getThumbnailUrl();
					voulmeBean.sectionBeanList.add(sectionBean);
				}
	     }
	     else Toast.makeText(TVActivity.this, "网络连接有误", Toast.LENGTH_LONG).show();

	    	 
		  mAdapter.notifyDataSetChanged();		  
		  // Auto-play continues whether or not the load succeeded.
		  if(autoPlay){
              if(progressDialog != null && progressDialog.isShowing())
             	 progressDialog.dismiss(); 
			  autoPlayMachine();
			  
		  }
		
	}
	
	  
	  
  }

  
  /**
   * 列表适配器类
   * InfoDetailsAdapter
   */
  public class InfoDetailsAdapter extends BaseExpandableListAdapter {
      Activity activity;
  
      public InfoDetailsAdapter(Activity a) {
          activity = a;
      }
  
      @Override
      public Object getChild(int groupPosition, int childPosition) {
          // Children are read directly from the group's section list, with no copy.
          return groupList.get(groupPosition).sectionBeanList.get(childPosition);
      }
  
      @Override
      public long getChildId(int groupPosition, int childPosition) {
          // Ids are plain positions, which is why hasStableIds reports false.
          return childPosition;
      }
  
      @Override
      public int getChildrenCount(int groupPosition) {
    	  // A one-section group reports no children; this hides the loading placeholder, and also
    	  // hides a volume whose feed holds a single segment.
    	  if(groupList.get(groupPosition).sectionBeanList.size() == 1)
    		  return 0;
          return groupList.get(groupPosition).sectionBeanList.size();
      }
  
      @Override
      public View getChildView(final int groupPosition, final int childPosition,
              boolean isLastChild, View convertView, ViewGroup parent) {
          // The view id works as a row-type tag: only views already tagged as live_list_row rows
          // are reused, and anything else is inflated fresh.
          if (convertView == null || convertView.getId() != R.layout.live_list_row) {
              convertView = mInflater.inflate(R.layout.live_list_row, parent,
                      false);
              convertView.setId(R.layout.live_list_row);
          }
  
    	  SectionBean sb = groupList.get(groupPosition).sectionBeanList.get(childPosition);
    	  // Placeholder rows always inflate a new loading layout and do not reuse convertView.
    	  if(    sb.name != null && sb.name.equals("正在加载中") )
    	  {
    		  convertView = mInflater.inflate(R.layout.load, parent, false);
    		  convertView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    		  convertView.setId(R.layout.load);
    		  TextView live_name = (TextView) convertView.findViewById(R.id.live_name);
              live_name.setText("正在加载中");
    	  }
    	  else{
    	  TextView live_name = (TextView) convertView.findViewById(R.id.live_name);
          live_name.setText(sb.name);
          // Images are looked up by picUrl; a missing entry or a cleared soft reference starts
          // ImageLoader with a handler for this row's image view.
          if (WelcomeActivity.imageCache.containsKey(sb.picUrl)) {
				SoftReference<Drawable> softReference = WelcomeActivity.imageCache
						.get(sb.picUrl);
				if (softReference.get() != null) {
					ImageView image= (ImageView) convertView.findViewById(R.id.live_image);
					image.setImageDrawable(softReference.get());
					
				} else {
					ImageLoader.start(sb.picUrl, new ImageLoaderHandler(
							(ImageView) convertView.findViewById(R.id.live_image)));
				}
			} else {
				ImageLoader.start(sb.picUrl, new ImageLoaderHandler(
						(ImageView) convertView.findViewById(R.id.live_image)));
			}
          
    	  }

          return convertView;
      }
  
      @Override
      public Object getGroup(int groupPosition) {
          return groupList.get(groupPosition);
      }
  
      @Override
      public int getGroupCount() {
          return groupList.size();
      }
  
      @Override
      public long getGroupId(int groupPosition) {
          return groupPosition;
      }
  
      @Override
      public View getGroupView(int groupPosition, boolean isExpanded,
              View convertView, ViewGroup parent) {
          
          if (convertView == null || convertView.getId() != R.layout.live_list_row) {
              convertView = mInflater.inflate(R.layout.volume_list_row, parent,
                      false);
              convertView.setId(R.layout.live_list_row);
            
          }
  
          VolumeBean vb  = groupList.get(groupPosition);
          TextView live_name = (TextView) convertView.findViewById(R.id.live_name);
          live_name.setText(vb.name);
          
          return convertView;
      }
  
      @Override
      public boolean hasStableIds() {
          return false;
      }
  
      @Override
      public boolean isChildSelectable(int groupPosition, int childPosition) {
          return true;
      }

  }

	
	 private void playNextUrl(String videoPath) 
	 {
		 
		 // The dialog is shown before the path check, so an unusable path only flashes it.
		 progressDialog = ProgressDialog.show(TVActivity.this, "", "加载视频中...", true);
		 if(videoPath != null && videoPath.contains("http://")){
			 
			 videoview.setVideoPath(videoPath);
			 MediaController mediaController = new MediaController(this);   
			 videoview.setMediaController(mediaController);
			 videoview.setOnCompletionListener(this);
			 videoview.setOnPreparedListener(this);
			 // The error listener set in onCreate stays on the same video view, so it still covers
			 // this new path.
			 videoview.start();  
			 
			 // Closing the drawer uncovers the video that is now loading.
			 slidingDrawer.close();
		  }
		 	else if(progressDialog.isShowing())
  			progressDialog.dismiss();


	 }

		

		 public void onPrepared(MediaPlayer mp) {
			 // Each show() overwrites progressDialog, so only the most recent dialog is dismissed
			 // here.
			 if(progressDialog != null && progressDialog.isShowing())
	         	         progressDialog.dismiss();
			 videoview.start();  

		 }
		 
		 public void onBufferingUpdate(MediaPlayer mp, int percent) 
		 {
		 }
		 
		 protected void onPause() {
			    // The position is saved only if the video is playing, so a paused video keeps
			    // whatever position was saved earlier.
			    if(videoview.isPlaying()){
			    	voideCurrentPosition = videoview.getCurrentPosition();
			    	Log.v("onPause_voideCurrentPosition", voideCurrentPosition+"");
			        videoview.pause();
			    }
			        
			       super.onPause();
			    }

			    protected void onResume() {
			        if(videoview != null && voideCurrentPosition >0){
			            // Seeks back to the saved position before restarting playback.
			            videoview.seekTo(voideCurrentPosition);
			            Log.v("onResume_voideCurrentPosition", voideCurrentPosition+"");
			            videoview.start();
			        }
			        super.onResume();

			    }

			    protected void onStart() {

			        super.onStart();
			        // isShown is true only when the view and all its ancestors are visible and
			        // attached, so playback does not start while the view is hidden.
			        if(videoview != null && videoview.isShown()){
			            videoview.start();
			        }

			    }

			    protected void onStop() {

			        super.onStop();

			    }

			 /**
			  * The size check against volumeInformation also stops auto-play while only the
			  * initial placeholder group exists, because that list is still empty.
			  */
			 public void onCompletion(MediaPlayer mp){
				// 自动播放
				  if(groupList != null && groupList.size() > autoPlayGroup && volumeInformation.size() > autoPlayGroup)
				  {
					   if(!isGroupHaveLoad(autoPlayGroup))
					   {
						   progressDialog = ProgressDialog.show(TVActivity.this, "", "加载列表信息中...", true);
     					   // getGroupView with a null convertView inflates a new row that is not
     					   // in the list, so the id LoadSection sets lands on that detached view.
     					   LoadSection ls = new LoadSection(volumeInformation.get(autoPlayGroup).xmlUrl, groupList.get(autoPlayGroup),mAdapter.getGroupView(autoPlayGroup, false,listView, null),true );
						   ls.execute();	
				       }else{
					
					   autoPlayMachine();
				  }
				  }
				
				
			 }
			
	 /**
	  * Plays the next segment and advances the cursor. It returns false when nothing could be
	  * played or the last group is passed. With group 0 holding three sections and autoPlayChild
	  * at 3, it moves to group 1, child 0.
	  */
	 public boolean autoPlayMachine()
	 {
	    boolean isOk;

		 if(groupList.get(autoPlayGroup).sectionBeanList  != null  && groupList.get(autoPlayGroup).sectionBeanList.size() > autoPlayChild)
		  {
		        SectionBean sb = groupList.get(autoPlayGroup).sectionBeanList.get(autoPlayChild);
		        if(sb != null && (isVaild(sb.playUrl) ))
		        {
		            playNextUrl(sb.playUrl);
		            autoPlayChild++;
		            isOk = true;
		        }
		        else
		        {
		        	isOk = false;
		        }
	        }
	   else {
	     	// The current group is used up, so the cursor moves to the first section of the next
	     	// group.
	     	autoPlayGroup++;
	     	autoPlayChild = 0;
	     	// 已是最后一集
	     	if(autoPlayGroup >= groupList.size())
	     		return false;
	     	// isOk is true here although nothing plays yet; LoadSection calls autoPlayMachine
	     	// again once the sections arrive.
	     	if(!isGroupHaveLoad(autoPlayGroup))
	     	{  
	     		progressDialog = ProgressDialog.show(TVActivity.this, "", "稍等...", true);
	     		LoadSection ls = new LoadSection(volumeInformation.get(autoPlayGroup).xmlUrl, groupList.get(autoPlayGroup),mAdapter.getGroupView(autoPlayGroup, false,listView, null),true );
				ls.execute();
				isOk = true;
		    }
			else
			{
			    	// The next group is already loaded, so its section 0 plays straight away.
			    	if(groupList.get(autoPlayGroup).sectionBeanList  != null  && groupList.get(autoPlayGroup).sectionBeanList.size() > autoPlayChild)
				{
				       SectionBean sb = groupList.get(autoPlayGroup).sectionBeanList.get(autoPlayChild);
				       if(sb != null && (isVaild(sb.playUrl) ))
				       {
				    	     playNextUrl(sb.playUrl);
				    	     autoPlayChild++;
				    	     isOk = true;
				    	     return isOk;
				       }
			       }
			        isOk = false;		       
		     }
		}   
	 
	    return isOk;
	}

	    public boolean isVaild(String url)
	    {
	    	if(url != null && url != "" && url.length() >= 5)
	    	{
	    		return url.contains("http://");
	    	}
	    	return false;
	    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false below leaves the error unhandled as far as the video view is concerned,
		// so its own default error handling also runs.
		Toast.makeText(TVActivity.this, "网络异常，请重试", Toast.LENGTH_LONG).show();
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (null != mp) {
			// The player belongs to the video view, so the view stops and releases it; the next
			// setVideoPath then opens a new one.
			videoview.stopPlayback(); //关闭连接并释放资源
		}
		return false;
	}
	 
}
