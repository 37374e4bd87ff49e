/*
 * Shows the details of one film passed in through Intent extras, and lets the user share it, add
 * it to or remove it from favourites, rate it, comment on it and play it. onCreate reads the
 * extras into fields and fills the header views. It then starts background work: a thread for the
 * share text, an AsyncTask for the detail image and one for the comments. The play button may
 * first ask for confirmation on a mobile network. It then reports the play through UpdateVideoPlay
 * and either opens a player directly or uses ReuestVideoPlay to look up a URL first.
 */
package cn.qualefen.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.abstr.BaseListActivity_1;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.model.CommentBean;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.PlayUrlBean;
import cn.qualefen.util.Utility;
import cn.qualefen.xmlparser.Message;
import cn.qualefen.xmlparser.RssParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Also serves as the click listener for the play, share and favourite buttons, which all route
 * into onClick below.
 */
public class DetailContentActivity extends BaseListActivity_1 implements View.OnClickListener {

	// 播放信息
	private ProgressDialog progressDialog = null;
	
	/**
	 * Extra keys under which playMovie hands the film ID, as a string, and the URL to play to the
	 * player activities.
	 */
	public static final String INTENT_DETAIL_ID = "cn.qualefen.android.detailID";
	public static final String INTENT_DETAIL_SHARE_ID = "cn.qualefen.android.shareID";
	public static final String PLAY_FIRST_URL ="cn.qualefen.android.playFirstURL";
	 
	// 评论信息
	private TextView detail_comment = null;
	
	// 图片信息
	private ImageView detail_image = null;
	
	// 评分部分
	private RatingBar ratingBar = null;
	/**
	 * Static, so it is shared by every instance of this activity in the process. The rating bar's
	 * touch handler sets it before the first rating call, and no further rating call is made while
	 * it stays true.
	 */
	public static boolean rat_toggle = false;
	
	public static LayoutInflater inflater = null;
	
	// 封装成本地视频数据单元
	private List<PlayUrlBean> pb;
	/**
	 * Taken from the FILM_ID extra, 0 when absent. It keys the share text, the favourites lookup
	 * and delete, comments, rating, play count and play URL requests.
	 */
	private int ID = 0; // 视频ID
	private int comment_count; // 评论数
	
	// 头部标题
	private TextView v_detailTitle = null;
	private TextView v_detail_protagonist = null;
	private TextView v_detail_type = null;
	private TextView v_detail_intro = null;
	private TextView v_detail_all_time = null;
	private TextView v_detail_visit_time = null;
	/**
	 * These defaults are overwritten in onCreate whenever an Intent exists. getStringExtra returns
	 * null for a missing key, so any of these strings may end up null.
	 */
	private String film_name = "未知";
	private float film_score = 0;
	private String time_long = "未知";
	private String play_times = "1203";

	private String film_detailImage = "";
	private String film_firstPlayPath = "";
	private String film_channel = "";
	private String film_protagonist = "";
	private String film_type = "";
	private String film_intro = "";
	private Drawable detail_draw;
	
	private String list_image = "";
	private String film_director = "";
	
	private final String BUTTON_TYPE_1 = "button1";
	private final String BUTTON_TYPE_2 = "button2";
	private Button detail_return;
	private ImageView detail_save_image;
	private TextView detail_save_textView;
	
	// 下面是评论框
    private EditText detail_commenta_edittext;

	// 展开简介
	private ImageView unfold;
	/**
	 * True while the intro shows up to 100 lines, false while it is cut to 3. Only the unfold
	 * icon's click handler flips it.
	 */
	private boolean isExpand ;
	
	private String user_name="";
	/**
	 * Mirrors whether this film is in the local favourites. onCreate sets it from the database and
	 * the favourite button toggles it, along with the button's icon, label and colour.
	 */
	private boolean isDetail_save = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_content_head);
		
		Intent intent = getIntent();
		
		if(intent!=null){
			list_image = intent.getStringExtra("LIST_IMAGE");
			this.ID = intent.getIntExtra("FILM_ID", 0);
			this.film_name = intent.getStringExtra("FILM_NAME");
			// A missing score extra shows as a full 5 of the 5 stars set below.
			this.film_score = intent.getFloatExtra("FILM_SCORE", 5);
			this.play_times = intent.getStringExtra("FILM_PLAYTOTAL");
			this.time_long = intent.getStringExtra("FILM_TIMELONG");
			this.film_detailImage = intent.getStringExtra("FILM_DETAILiMAGE");
			this.film_firstPlayPath = intent.getStringExtra("FILM_FIRSTPLAYPATH");
			this.film_channel = intent.getStringExtra("FILM_PLAYVOLUME");
			
			this.film_protagonist = intent.getStringExtra("FILM_PROTAGONIST");
			
			this.film_type = intent.getStringExtra("FILM_TYPE");
			this.film_intro = intent.getStringExtra("FILM_INTRO");
			this.film_director = intent.getStringExtra("FILM_DIRECTOR");
		}
		
		
		// 获取share 字符串
		new Thread(new Runnable(){

			@Override
			public void run() {
				 // A missing "name" gives "" as the user name.
				 SharedPreferences settings = getSharedPreferences("cn.qualefen", MODE_PRIVATE);
				 user_name =  settings.getString("name", "");
				
			// The result lands in message, which the share button sends. A share tapped before
			// this finishes sends the initial empty string.
			message = RequestData.getShareInfo("email",ID,user_name);
			}
			
		}).start();
		
		
		// 立即播放
		findViewById(R.id.detail_play).setOnClickListener(this);
		
		// 分享
		findViewById(R.id.detail_share).setOnClickListener(this);
		
		// 收藏
		findViewById(R.id.detail_save).setOnClickListener(this);
		// The lookup below compares each saved entry's ID with this film's ID. On a match it
		// switches the favourite button to its saved look, so the first tap then removes the film.
		detail_save_image = (ImageView) findViewById(R.id.detail_save_imageview);
		detail_save_textView = (TextView) findViewById(R.id.detail_save_textView);
		// A film already among the favourites opens in the saved state.
		for(LatestBean saved : Collect_DBManager.getContent(this))
			if(saved.ID==ID){
				isDetail_save = true;
				detail_save_image.setImageResource(R.drawable.favorite_blue);
				detail_save_textView.setText("已收藏");
				detail_save_textView.setTextColor(0xff02d8ec);
			}

		// 评分
		if(ratingBar==null)
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		ratingBar.setNumStars(5);
		ratingBar.setRating(film_score);
		// Returning true consumes every touch, so the bar never changes its own rating. The only
		// effect of a touch is the tracking call and, once, the rating dialog through Utility.
		ratingBar.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tracker.trackPageView("/detailPage/Rating");
				if(rat_toggle==false)
				{
					rat_toggle = true;
					Utility.getUtilityInstance().utilGrad(DetailContentActivity.this,ID);
					
				}
				return true;
			}
			
		});

		// The whole header is filled only when a name came in. Without one, the title, director,
		// cast, type and intro views keep their layout defaults.
		if( this.film_name!=null )	
		{
			if(v_detailTitle==null)
			v_detailTitle = (TextView) findViewById(R.id.detail_title);
			if(v_detail_all_time==null)
			v_detail_all_time= (TextView) findViewById(R.id.detail_all_time);
			
			if(v_detail_protagonist==null)
			v_detail_protagonist = (TextView) findViewById(R.id.detail_protagonist);
			if(v_detail_type==null)
			v_detail_type=(TextView) findViewById(R.id.detail_type);
			if(v_detail_intro==null)
			{
				v_detail_intro=(TextView) findViewById(R.id.detail_intro);

			}
			
			
			// A bundled placeholder stays visible until LoadDetailImage finishes and replaces it.
			if(detail_image==null){
				detail_image = (ImageView) findViewById(R.id.detail_image);
				detail_image.setImageDrawable(getResources().getDrawable(R.drawable.photol));
			}
				
			LoadDetailImage loadDetailImage = new LoadDetailImage();
			loadDetailImage.execute();

			// 标题过长时截断
			if(this.film_name.length()>10)
			{
				// Names over 10 characters become their first 8 plus "..", so an 11-character name
				// shows as 10 characters. The full name is still read back from the Intent when
				// saving a favourite.
				this.film_name=this.film_name.substring(0,8);
				this.film_name+="..";
			}
		
			
			v_detailTitle.setText(film_name);
			
			// 导演信息显示在 detail_all_time 中
			if("anyType{}".equals(film_director)){
				v_detail_all_time.setText("");
			}else{
				v_detail_all_time.setText(film_director);
			}

			if("anyType{}".equals(film_protagonist)){
				v_detail_protagonist.setText("");
			}else{
				v_detail_protagonist.setText(film_protagonist);
			}
			v_detail_type.setText(film_type);
			
			// The intro is shown only when it is present, non-empty and not "anyType{}". Otherwise
			// a fixed "no intro" text appears.
			if(film_intro!=null && !film_intro.equals("") && !film_intro.equals("anyType{}"))
			{
				v_detail_intro.setText("简介："+"\n"+" 　　" +film_intro);
			}else{
				v_detail_intro.setText("该视频暂没有简介");
			}
			
				
		}
		
		/**
		 * 头部返回按钮
		 */
		detail_return = (Button)findViewById(R.id.detail_return);
		detail_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity on tab index 3 through redirectTab.
				redirectTab(3);
			}
		});
		
		unfold = (ImageView) findViewById(R.id.unfold);
		// 默认不展开
		isExpand = false;
		if(v_detail_intro==null)
		v_detail_intro=(TextView) findViewById(R.id.detail_intro);
		// Starts collapsed to 3 lines. This agrees with isExpand being false and with the unfold
		// icon.
		this.v_detail_intro.setMaxLines(3);
		unfold.setImageResource(R.drawable.unfold);
		unfold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isExpand = !isExpand;
				if(!isExpand){
					v_detail_intro.setMaxLines(3);
					unfold.setImageResource(R.drawable.unfold);
				}else{
					v_detail_intro.setMaxLines(100);
					unfold.setImageResource(R.drawable.retract);
				}
			}
		});
		
		//加载评论
		 if( this.film_name!=null )	
		{
			if(detail_comment==null)
			detail_comment = (TextView) findViewById(R.id.detail_commenta);
			// The placeholder text stays until ReuestComment's onPostExecute replaces it with the
			// comments or a "no comments" message.
			detail_comment.setText("稍候,加载评论中...");
			
			// 异步加载评论
			ReuestComment rc = new ReuestComment();
			rc.execute();
			
		}
		 
		 
		//评论框
		detail_commenta_edittext = (EditText)findViewById(R.id.detail_commenta_edittext);
		// Touches on the comment box go to EditTextOnTouchListener instead of the EditText itself.
		detail_commenta_edittext.setOnTouchListener(new EditTextOnTouchListener(this));

	}
	
	/**
	 * The REDIRECT extra carries the tab index for MainActivity to open.
	 */
	public void redirectTab(int id){
    	Intent go_intent = new Intent(this,MainActivity.class);
    	go_intent.putExtra("REDIRECT", id);
    	startActivity(go_intent);
    }
	
    /**
     * isMovie true starts MovieActivity, false starts TVActivity. Both receive the same two
     * extras: the film ID as a string and the URL.
     */
    private void playMovie(String URL,boolean isMovie){
		if(isMovie){
			Intent intentPlay = new Intent(this, MovieActivity.class);
			intentPlay.putExtra(INTENT_DETAIL_ID, String.valueOf(ID));
			intentPlay.putExtra(PLAY_FIRST_URL, URL);
			startActivity(intentPlay);
		}else{
			Intent intentPlay = new Intent(this, TVActivity.class);
			intentPlay.putExtra(INTENT_DETAIL_ID, String.valueOf(ID));
			intentPlay.putExtra(PLAY_FIRST_URL, URL);
			startActivity(intentPlay);
		}
	}
	
    /**
     * This screen's share text, filled in by the thread started in onCreate.
     */
    private String message = "";
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
		// 分享 收藏 立即播放
		case R.id.detail_share:

			tracker.trackPageView("/detailPage/Share");
			Intent it = new Intent(Intent.ACTION_SEND);
			// Android's send chooser receives whatever share text the onCreate thread has stored
			// by this moment.
			it.putExtra(Intent.EXTRA_TEXT, message);
			it.setType("text/plain");
			startActivity(it);
			break;
			
		case R.id.detail_save:
			tracker.trackPageView("/detailPage/Collect");
			/**
			 * 判断是否已经收藏，已收藏状体显示删除按钮，否则显示收藏按钮
			 */
			if(isDetail_save){
				isDetail_save = false;
				detail_save_image.setImageResource(R.drawable.favorite_df);
				detail_save_textView.setText("收藏");
				detail_save_textView.setTextColor(0xff9d9b9b);
				// Removes the film from the local favourites by its ID as a string.
				Collect_DBManager.deleteFilm_id(this, String.valueOf(ID));
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
			}else{
			isDetail_save = true;
			detail_save_image.setImageResource(R.drawable.favorite_blue);
			detail_save_textView.setText("已收藏");
			detail_save_textView.setTextColor(0xff02d8ec);
			LatestBean bean = new LatestBean();
			bean.setID(ID);
			// The name is read again from the Intent because film_name may already be cut to 8
			// characters plus "..".
			bean.setName(getIntent().getStringExtra("FILM_NAME"));
			bean.setAverageScore(film_score);
			bean.setTimelong(time_long);
			bean.setPlayTotal(play_times);
			bean.setListImage(list_image);
			bean.setDetailImage(film_detailImage);
			bean.firstPlayPath = film_firstPlayPath;
			bean.ChannelName = film_channel;
			bean.setStar(film_protagonist);
			bean.setCatergory(film_type);
			bean.setDescription(film_intro);
			bean.setDirector(film_director);
			Collect_DBManager.saveContent(this, bean);
			// A logged-in user's favourite also goes to the service's list of that user.
			Utility.saveCollectToServer(this, ID);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
			break;
			
		// 立即播放
		case R.id.detail_play:
		{
			tracker.trackPageView("/detailPage/Play");
			// The play path depends only on the mobile network's state. Connected or connecting
			// asks for confirmation first; any other state, including no network at all, plays at
			// once.
			ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			// A device without a cellular radio has no mobile network info, and counts as not on mobile.
			NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobile = mobileInfo==null ? null : mobileInfo.getState();
			manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
			new AlertDialog.Builder(this).setTitle("网络连接提醒").setCancelable(false)
			.setMessage("您正在使用3G/2G网络，继续观看运营商将收取流量费用。建议使用WLAN。").setPositiveButton("继续观看", new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The continue button runs the same steps as the no-confirmation branch
					// further down.
					progressDialog = ProgressDialog.show(DetailContentActivity.this, "", "加载视频信息中...", true);
					int user_login_ID = 0;
					if(settings!=null)
					{
						// userID= 用户ID
						user_login_ID =  settings.getInt("userID", 0);
					}
					
					// The play is reported for this film and user on every play attempt, before
					// either play path. The user ID is 0 when no settings are available.
					UpdateVideoPlay uvc = new UpdateVideoPlay(ID,user_login_ID);
					uvc.execute();
					// 如果开始播放是视频，直接调用系统组件播放
					if(film_firstPlayPath!=null && film_firstPlayPath.contains("http://")&& film_channel!=null)
					{
						boolean isMovie = !(film_channel.equals("电视剧")||film_channel.equals("动漫"));
						playMovie(film_firstPlayPath,isMovie);
						// Dismissed right after the player is started, since no lookup follows on
						// this path.
						if(progressDialog.isShowing())
						{
						progressDialog.dismiss();
						}
						
					}
					else
					{
					
					// ReuestVideoPlay 类继承自 AsyncTask 的异步线程    通过实体类方法请求数据并执行播放动作 
					ReuestVideoPlay rvp = new ReuestVideoPlay(ID);
					// ReuestVideoPlay fetches the URL list and dismisses the progress dialog when
					// it finishes.
					rvp.execute();
					
					}
				}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						   dialog.cancel();
					   }
					}).show();
			
			}
			else{
				// Same sequence as the dialog's continue button: progress dialog, play-count
				// report, then direct play or lookup.
				progressDialog = ProgressDialog.show(this, "", "加载视频信息中...", true);
				int user_login_ID = 0;
				if(settings!=null)
				{
					// userID= 用户ID
					user_login_ID =  settings.getInt("userID", 0);
				}
				
				UpdateVideoPlay uvc = new UpdateVideoPlay(ID,user_login_ID);
				uvc.execute();
				// 如果开始播放是视频，直接调用系统组件播放
				if(film_firstPlayPath!=null && film_firstPlayPath.contains("http://")&& film_channel!=null)
				{
					boolean isMovie = !(film_channel.equals("电视剧")||film_channel.equals("动漫"));
					playMovie(film_firstPlayPath,isMovie);
					if(progressDialog.isShowing())
					{
					progressDialog.dismiss();
					}
					
				}
				else
				{
				
				// ReuestVideoPlay 类继承自 AsyncTask 的异步线程    通过实体类方法请求数据并执行播放动作 
				ReuestVideoPlay rvp = new ReuestVideoPlay(ID);
				rvp.execute();
				
				}
			}
		}
		break;
		default:
			break;
			
		}
	}
	
	
/**
 * Returning true for every touch keeps the comment box from taking focus. On finger lift, the
 * Utility comment dialog opens for this film instead.
 */
private class EditTextOnTouchListener implements View.OnTouchListener{

		private Context context;
		
		public EditTextOnTouchListener(Context context)
		{
			this.context = context;
		}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			Utility.getUtilityInstance().utilPostComment(context,ID);
			break;
		default:
				break;
		}
		
		return true;
	}
	
}
	
// 异步加载评论
	private class ReuestComment extends AsyncTask<Void, Void, Boolean>
	{
		// 评论
		List<CommentBean> comment;
		// 根据 视频ID 获取视频评论
		@Override
		protected Boolean doInBackground(Void... params) {
			// Loads the comments for this film ID, with an empty second argument.
			comment = RequestData.getCommentList(ID,"");

			return true;
		}
		
		// 在UI线程中执行
		@Override
		protected void onPostExecute(Boolean result) {
			// A null list and an empty list both show the same "no comments" text.
			if(comment==null)
			{
				detail_comment.setText("暂时没有相关评论");
			}else{
			comment_count = comment.size();
			if(comment_count>0)
			{
				// 多条评论，一条条加载
				String comment_content = "";
				// Each comment becomes "user_id:", a newline, an indent and the content. Entries
				// are joined by newlines, with none after the last. An entry longer than 26
				// characters is cut to its first 25.
				for(int m=0;m<comment_count;m++)
				{
					CommentBean commentBean = comment.get(m);
					if(comment!=null)
					{
					String entry = commentBean.getUser_id()+":"+"\n"+"　　"+commentBean.getRe_content();
					// 每条评论最多截取25个字符
					if(entry!=null && entry.length()>26)
						entry = entry.substring(0, 25);
					comment_content+= entry;
					if(m<comment_count-1)
					comment_content+="\n";
					}
				}
				detail_comment.setText(comment_content);
			}else{
				detail_comment.setText("暂时没有相关评论");
			}
			}
		}
		
	}
	
	// 异步播放视频
		private class ReuestVideoPlay extends AsyncTask<Void, Void, Boolean>
		{
			int filmID = 0;
			List<Message> ms;
			public ReuestVideoPlay(int filmID) {
				super();
				this.filmID = filmID;
			}
			// 根据 视频ID 获取Url
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the UI thread. pb is shared with onPostExecute, which reads it after
				// this returns. When pb is empty, ms stays null and neither play branch below
				// runs.
				pb = RequestData.getPlayUrl(ID);
				// Only the first URL's feed is used, and it is fetched here, off the UI thread.
				if(pb.size()>0)
					ms = RssParser.parse(pb.get(0).getUri());
				return true;
			}
			
			// 在UI线程中执行
			@Override
			protected void onPostExecute(Boolean result) {
				// A single play URL opens MovieActivity and several open TVActivity. Both start
				// from the first item of the feed parsed from the first URL.
				if(pb.size()==1)
				{
					// 从网上获取视频的url  通过解析从网上抓取玩的xml文件进行到下一份activity播放影片
					// An empty feed plays nothing. The dialog is still dismissed below.
					if(ms.size()>0){
						
						int section_size = ms.size();
						boolean isMovie;
						if(section_size>0)
						{
							isMovie = true;
							// 默认播放第一集
							playMovie(ms.get(0).getContentUrl(),isMovie);
						}
					}
				}else if(pb.size()>1){
					if(ms.size()>0){
						
						int section_size = ms.size();
						boolean isMovie;
						if(section_size>0)
						{
							isMovie = false;
							// 默认播放第一集
							playMovie(ms.get(0).getContentUrl(),isMovie);
						}
					}
					
				}
				
				// Runs on every outcome, so the dialog shown by the play button closes even when
				// nothing plays.
				if(progressDialog.isShowing())
				{
				progressDialog.dismiss();
				}
				
			}
			
		}
		
		// 上传更新视频播放信息
				private class UpdateVideoPlay extends AsyncTask<Void, Void, Boolean>
				{
					/**
					 * Copies of the film and user IDs, taken when the task is created.
					 */
					private int filmID;
					private int userID;
					public UpdateVideoPlay(int filmID,int userID) {
						super();
						this.filmID = filmID;
						this.userID=userID;
					}
					@Override
					protected Boolean doInBackground(Void... params) {
						// Sends the play report; the task has nothing to do when it finishes.
						RequestData.updateFilmPlay(filmID,userID);
						return true;
					}
					
					// 在UI线程中执行
					@Override
					protected void onPostExecute(Boolean result) {
					}
					
				}

		// 异步加载详情图片
		private class LoadDetailImage extends AsyncTask<Void, Void, Boolean>
		{
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Downloads film_detailImage and decodes it into detail_draw. On a malformed
					// URL or I/O error, the stack trace is printed and detail_draw keeps its
					// previous value, null at first.
					InputStream in = new URL(film_detailImage).openStream();
					detail_draw = Drawable.createFromStream(in, "src");
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
				}
				
				// 在UI线程中执行
				@Override
				protected void onPostExecute(Boolean result) {
					// Runs on the UI thread after the download. A null detail_draw leaves the view
					// showing no image at all.
					detail_image.setImageDrawable(detail_draw);
					
				}
		}
		
	}
