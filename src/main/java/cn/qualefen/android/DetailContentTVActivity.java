/*
 * Shows one TV title's details from the launching intent's extras, then fills the poster, comment
 * text and episode list from background tasks. The volume list becomes a row of page tabs of 12
 * episodes each and a grid of episode numbers. Tapping a tab rebuilds the grid for that page, and
 * tapping a grid cell maps its label to an episode index, parses that episode's feed and opens
 * TVActivity. The play button either opens the intent's first play path or fetches play URLs
 * first, after a warning on mobile data. The save button toggles a local favourite;
 * progressDialog, mgAdapter, ID and volumeInformation are shared across these callbacks.
 */
package cn.qualefen.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.qualefen.xmladdress.Episode;
import cn.qualefen.xmlparser.Message;
import cn.qualefen.xmlparser.RssParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailContentTVActivity extends BaseListActivity_1 implements OnClickListener{

	/**
	 * Key under which each player intent started here receives this film's ID as a string.
	 */
	public static final String INTENT_DETAIL_ID = "cn.qualefen.android.detailID";

	/**
	 * Key under which each player intent started here receives the URL to play.
	 */
	public static final String PLAY_FIRST_URL = "cn.qualefen.android.playFirstURL";

	public static final String INTENT_DETAIL_SHARE_ID = "cn.qualefen.android.shareID";

	private ProgressDialog progressDialog = null;

	private TextView detail_comment = null;

	private ImageView detail_image = null;

	private RatingBar ratingBar = null;

	private TextView v_detailTitle = null;

	private TextView v_detail_protagonist = null;

	private TextView v_detail_type = null;

	private TextView v_detail_intro = null;

	// 导演字段
	private TextView v_detail_all_time = null;

	private TextView v_detail_visit_time = null;

	/**
	 * Static, so one value is shared by every instance of this screen in the process; once a touch
	 * sets it, later rating touches here no longer call utilGrad.
	 */
	public static boolean rat_toggle = false;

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

	private String film_director = "";

	private String list_image = "";

	/**
	 * Read from the FILM_ID extra, with 0 when absent, and used as the key for share text,
	 * volumes, comments, play URLs and the favourite record.
	 */
	private int ID;

	private List<PlayUrlBean> pb;

	private int comment_count;

	/**
	 * False means the intro is capped at 3 lines; each tap on unfold flips it.
	 */
	private boolean isExpand = false;

	private ImageView unfold;

	/**
	 * Written by the background thread in onCreate and read by the share button.
	 */
	private String message = "";

	public static LayoutInflater inflater = null;

	private EditText detail_commenta_edittext;
	
	private Drawable detail_draw;
	
	private String user_name = "";

	/**
	 * True while this film is a favourite; it sets the icon and text of the save button and picks
	 * the branch taken on the next save tap.
	 */
	private boolean isDetail_save = false;

	private ImageView detail_save_image;

	private TextView detail_save_textView;

	private Button detail_return;
	
	//显示集数用
	private GridView gridView;
	/**
	 * Replaced by the volume task and by each tab click; the grid click reads the first label of
	 * whichever adapter is current.
	 */
	private MyGridViewAdapter mgAdapter;
	/**
	 * Holds the page tabs in order, so child index i is the tab whose id is i + 1, which
	 * MyClickListener relies on when recolouring.
	 */
	private LinearLayout layout;
	/**
	 * This screen's own list: onCreate fills it with the volumes of its ID once they arrive.
	 */
	private List<Episode> volumeInformation = new ArrayList<Episode>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.detail_content_head_tv);
		Intent intent = getIntent();
		if (intent != null) {
			this.list_image = intent.getStringExtra("LIST_IMAGE");
			this.ID = intent.getIntExtra("FILM_ID", 0);
			this.film_name = intent.getStringExtra("FILM_NAME");
			// An absent score shows 5 stars.
			this.film_score = intent.getFloatExtra("FILM_SCORE", (float) 5.0);
			this.play_times = intent.getStringExtra("FILM_PLAYTOTAL");
			this.time_long = intent.getStringExtra("FILM_TIMELONG");
			this.film_detailImage = intent.getStringExtra("FILM_DETAILiMAGE");
			this.film_firstPlayPath = intent
					.getStringExtra("FILM_FIRSTPLAYPATH");
			this.film_channel = intent.getStringExtra("FILM_PLAYVOLUME");
			this.film_protagonist = intent.getStringExtra("FILM_PROTAGONIST");
			this.film_type = intent.getStringExtra("FILM_TYPE");
			this.film_intro = intent.getStringExtra("FILM_INTRO");
			
			this.film_director = intent.getStringExtra("FILM_DIRECTOR");

		}
		
		// The share text and user name are filled in on this thread. A share tapped before it
		// finishes sends an empty text.
		new Thread(new Runnable() {
        	@Override
        	public void run() {
        		
        		// An absent "name" entry gives an empty user name, which is still passed to
        		// getShareInfo.
        		SharedPreferences settings = DetailContentTVActivity.this.getSharedPreferences("cn.qualefen", MODE_PRIVATE);
        	    user_name = settings.getString("name", "");
        		
        		//剖析分享信息
    		    message = RequestData.getShareInfo("email", ID, user_name);
        		
        	}
        }).start();
		

		findViewById(R.id.detail_play).setOnClickListener(this);
		findViewById(R.id.detail_share).setOnClickListener(this);
		findViewById(R.id.detail_save).setOnClickListener(this);

		detail_save_image = (ImageView) findViewById(R.id.detail_save_imageview);
		detail_save_textView = (TextView) findViewById(R.id.detail_save_textView);
		// A film already among the favourites opens in the saved state.
		for (LatestBean saved : Collect_DBManager.getContent(this))
			if (saved.ID == ID) {
				isDetail_save = true;
				detail_save_image.setImageResource(R.drawable.favorite_blue);
				detail_save_textView.setText("已收藏");
				detail_save_textView.setTextColor(0xff02d8ec);
			}

		// Views are bound lazily, only while still null.
		if (ratingBar == null)
			ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setNumStars(5);
		ratingBar.setRating(film_score);
		// Returning true consumes every touch, so the bar keeps showing film_score; the touch is
		// recorded through tracker and, on the first one, utilGrad is called with this ID.
		ratingBar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				tracker.trackPageView("/detailPage/Rating");
					
					if (rat_toggle != true) {
						rat_toggle = true;
						Utility.getUtilityInstance().utilGrad(
								DetailContentTVActivity.this, ID);
						
					}

					return true;
				}

			
		});

		// The header views are filled only when the intent carried FILM_NAME; without it neither
		// the poster nor the text fields are loaded here.
		if (film_name != null) {

			if (v_detailTitle == null)
				v_detailTitle = (TextView) findViewById(R.id.detail_title);

			if (v_detail_all_time == null){
				v_detail_all_time = (TextView) findViewById(R.id.detail_all_time);

			}

			if (v_detail_protagonist == null) {
				v_detail_protagonist = (TextView) findViewById(R.id.detail_protagonist);
			}

			
			if (v_detail_type == null) {
				v_detail_type = (TextView) findViewById(R.id.detail_type);
			}

			
			if (v_detail_intro == null) {
				v_detail_intro = (TextView) findViewById(R.id.detail_intro);
			}

			
			if (detail_image == null) {
				detail_image = (ImageView) findViewById(R.id.detail_image);
				// Placeholder shown until LoadDetailImage replaces it.
				detail_image.setImageDrawable(getResources().getDrawable(R.drawable.photol));
			}
			LoadDetailImage loadDetailImage = new LoadDetailImage();
			loadDetailImage.execute();

			// Names longer than 10 characters keep their first 8 and get "..", so a 12-character
			// name becomes 10 characters; a 10-character name is shown whole.
			if (film_name.length() > 10) {
				film_name = film_name.substring(0, 8);
				film_name = film_name + "..";
			}

			v_detailTitle.setText(film_name);
			
			
             // The literal text "anyType{}" is shown as an empty field; the director goes into the
             // view bound as detail_all_time.
             if("anyType{}".equals(film_director))
             {
            	 
            	v_detail_all_time.setText("");
             }else
            	v_detail_all_time.setText(film_director);
             
            	
             if("anyType{}".equals(film_protagonist))
            	v_detail_protagonist.setText("");
             else
                
            	 v_detail_protagonist.setText(film_protagonist);
				

            	v_detail_type.setText(film_type);

				// The intro gets its heading only when it is non-null, non-empty and not
				// "anyType{}"; any other value shows the fixed no-intro text.
				if (film_intro != null && !film_intro.equals("")&&!film_intro.equals("anyType{}"))
					v_detail_intro.setText("简介：\n " + "\t" + film_intro);
				else
					v_detail_intro.setText("该视频暂没有简介");

		}

		detail_return = (Button) findViewById(R.id.detail_return);
		detail_return.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// MainActivity is started with REDIRECT 3, and this screen is not finished, so it
				// stays on the back stack.
				redirectTab(3);
			}
		});
		
		
		unfold = (ImageView) findViewById(R.id.unfold);

		// Bound again here because the header block above is skipped when film_name is null.
		if (v_detail_intro == null)
			v_detail_intro = (TextView) findViewById(R.id.detail_intro);
		v_detail_intro.setMaxLines(3);

		unfold.setImageResource(R.drawable.unfold);
		unfold.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isExpand = !isExpand;
				if (isExpand) {
					// 100 lines serves as the expanded cap.
					v_detail_intro.setMaxLines(100);
					unfold.setImageResource(R.drawable.retract);
				} else {
					v_detail_intro.setMaxLines(3);
					unfold.setImageResource(R.drawable.unfold);
					
				}
			}
		});
		
		 gridView=(GridView) findViewById(R.id.grid01);
		 layout = (LinearLayout)findViewById(R.id.horizontal_layout);
		 // The volume list is fetched off the UI thread; the tabs and the grid are built once it arrives.
		 new AsyncTask<Void, Void, List<Episode>>() {
			@Override
			protected List<Episode> doInBackground(Void... params) {
				return RequestData.getVolumeUrl(ID);
			}
			@Override
			protected void onPostExecute(List<Episode> result) {
		 volumeInformation=result;
		 // Tab count is num / 12, plus one for a partial last page. For num = 30 there are three
		 // tabs, "1-12", "13-24" and "25-30"; for num = 24 there are two; for num = 0 none, and
		 // the grid gets no cells.
		 int num=volumeInformation.size();
		 if(num%12==0){
			 int n=num/12;
			 for(int i=0;i<n;i++)
			 {
				 TextView tv = new TextView(DetailContentTVActivity.this);
				    tv.setTextSize(20);
			        tv.setFocusable(true);
			        // Tab ids start at 1, matching the id given to MyClickListener and the
			        // v.getId() it reads.
			        tv.setId(i + 1);
			        tv.setText(1+i*12+"-"+12*(i+1)+"  ");
			        // The first page starts highlighted, matching the first-page grid built below.
			        if (i == 0) {
			            tv.setTextColor(0xff02d8ec);
			           
			        }
			        // The last argument is the total tab count, which the listener loops over to
			        // recolour every tab.
			        tv.setOnClickListener(new MyClickListener(tv, i + 1, n));
			         layout.addView(tv); 
			 }
		 }else{
			 int n=num/12;
			 for(int i=0;i<n+1;i++){
				 	TextView tv = new TextView(DetailContentTVActivity.this);
				 	tv.setTextSize(20);
				    tv.setId(i + 1);
				    // The last tab ends at num instead of a multiple of 12, so for num = 30 the
				    // third tab reads "25-30".
				    if(12*(i+1)>=num)
				    {
				    	    tv.setText(1+i*12+"-"+num+"  ");
				    }else{
					        tv.setText(1+i*12+"-"+12*(i+1)+"  ");
				    }
			        if (i == 0) {
			            tv.setTextColor(0xff02d8ec);
			           
			        }
			        tv.setOnClickListener(new MyClickListener(tv, i + 1, n+1));
			         layout.addView(tv); 
			}
		 }
		 
		  String[] cellLabels ;
          // The first page shows at most 12 cells, labelled from "1"; for num = 5 the labels are
          // "1" to "5".
          if(num>12){
        	   cellLabels=new String[12];
          }else{
        	  cellLabels=new String[num];
          }
		  for(int i=0;i<cellLabels.length;i++){
				 cellLabels[i]=(i+1)+"";
						  }

		  List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		  for (int i = 0; i < cellLabels.length; i++) {
			  Map<String, Object> listItem = new HashMap<String, Object>();
			  // Each cell's label is stored under the key "button" in the map handed to
			  // MyGridViewAdapter.
			  listItem.put("button",cellLabels[i]);
			listItems.add(listItem);
		}
		 mgAdapter = new MyGridViewAdapter(DetailContentTVActivity.this,listItems);
		 mgAdapter.notifyDataSetChanged();
		gridView.setAdapter(mgAdapter);
			}
		 }.execute();
		// The grid has no adapter until the volume task finishes, so no cell can be clicked before
		// volumeInformation is filled.
		gridView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// The page offset comes from firstCell, the grid's first label. Both branches give the
				// same zero-based episode index. For firstCell = 1 to 11 the index is position; for 12
				// it is also position. For firstCell = 13 the index is 12 + position, so position 2 gives
				// index 14, the 15th episode.
				String value=mgAdapter.getViewText();
				int firstCell=new Integer(value);
				final int episodeIndex;
				if(firstCell%12==0){
					
					episodeIndex=(firstCell/12-1)*12+position;
				}else{
					episodeIndex=(firstCell/12-1)*12+position+12;
				}
				
				// Only the first entry of the parsed feed is played, and an empty feed plays nothing.
				// The feed is fetched off the UI thread. The episode index is passed
				// on as "grop".
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// The episode's feed URL is parsed here, on the background thread, since
						// parsing fetches it.
						List<Message> ms=RssParser.parse(volumeInformation.get(episodeIndex).xmlUrl);
						if(ms.size()==0)
							return null;
						Message m=ms.get(0);
						return m.getContentUrl();
					}
					@Override
					protected void onPostExecute(String url) {
				if(url==null)
					return;

				Log.v("Play_URL", url);

				// Unlike playMovie, this intent also carries the episode index under "grop" and
				// "yes" under "tv".
				Intent intentPlay = new Intent(DetailContentTVActivity.this,TVActivity.class);
				intentPlay.putExtra(INTENT_DETAIL_ID, String.valueOf(ID));
			    intentPlay.putExtra(PLAY_FIRST_URL, url);
			    intentPlay.putExtra("grop", episodeIndex);
			    intentPlay.putExtra("tv", "yes");
				startActivity(intentPlay);
					}
				}.execute();
				
				
			}
			
		});
		
		

		// Comments are requested only when the intent carried a name, as with the header fields.
		if (film_name != null) {
			if (detail_comment == null)
				detail_comment = (TextView) findViewById(R.id.detail_commenta);

			detail_comment.setText("稍候,加载评论中...");
			ReuestComment rc = new ReuestComment();
			rc.execute();
		}
		detail_commenta_edittext = (EditText)findViewById(R.id.detail_commenta_edittext);
		// Every touch on the comment field goes to EditTextOnTouchListener.
		detail_commenta_edittext.setOnTouchListener(new EditTextOnTouchListener(DetailContentTVActivity.this));
	}

	/**
	 * Starts MainActivity with the given tab number under "REDIRECT".
	 */
	public void redirectTab(int id)
	{
		Intent go_intent = new Intent(DetailContentTVActivity.this,
				MainActivity.class);
		go_intent.putExtra("REDIRECT", id);
		startActivity(go_intent);
		
	}
	
	
	
	
	    /**
	     * Handles a tap on one page tab: it highlights that tab, whitens the rest, and rebuilds
	     * the grid with that page's episode numbers. For a tab with id 3 reading "25-30",
	     * lastEpisode is 30, 30 % 12 gives 6 cells, and the first episode is (3 - 1) * 12 + 1 =
	     * 25, so the labels are 25 to 30. A tab reading "13-24" gives 24 % 12 = 0, hence 12 cells
	     * labelled 13 to 24.
	     */
	    class MyClickListener implements OnClickListener
	    {
	        public TextView tv;
	        public TextView tv_1 = new TextView(DetailContentTVActivity.this);
	        public int id;
	        public int num;
	        int mid;
	        public MyClickListener(TextView tv, int id, int n)
	        {
	            this.tv = tv;
	            this.id = id;
	            this.num = n;
	        }
	        @Override
	        public void onClick(View v)
	        {
	        	int i=0;
	        	// Walks all num tabs by child index; index i belongs to the tab with id i + 1.
	        	for(i=0;i<num;i++){
	        		if (i+1 == id) {
	  		            ((TextView)layout.getChildAt(i)).setTextColor(0xff02d8ec);
	  		           
	  		        }else{
	  		        	 ((TextView)layout.getChildAt(i)).setTextColor(Color.WHITE);
		  		        }
	        	}
	          
	           
	            String text=(String)tv.getText();
	            // The label ends in two spaces, so it is trimmed before splitting; ids[1] is the
	            // page's last episode number.
	            String[] ids=text.trim().split("-");
	           
	            int lastEpisode=new Integer(ids[1]);
	            String[] cellLabels ;
	            if(lastEpisode%12==0){
	            	cellLabels=new String[12];
	            }else{
	            	 cellLabels=new String[lastEpisode%12];
	            }
	          
	           
	            for(i=0;i<cellLabels.length;i++){
					 // Page ids above 1 start their labels at (id - 1) * 12 + 1; the first page
					 // starts at 1.
					 if(v.getId()>1)
					 {
							int firstEpisode=(v.getId()-1)*12+1;
				            
						 cellLabels[i]=(firstEpisode+i)+"";
					     
					 }else{
						 cellLabels[i]=(i+1)+"";
					 }
					
							  }

			  List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			  for (int j = 0; j < cellLabels.length; j++) {
				  Map<String, Object> listItem = new HashMap<String, Object>();
				  listItem.put("button",cellLabels[j]);
				listItems.add(listItem);
			}
			 // The new adapter replaces the previous one, so the grid click computes its index
			 // from this page's first label.
			 mgAdapter = new MyGridViewAdapter(DetailContentTVActivity.this,listItems);
			 mgAdapter.notifyDataSetChanged();
			gridView.setAdapter(mgAdapter);

	        }
	    }

	
	
	/**
	 * Sends the film and user IDs to updateFilmPlay off the UI thread; the result is not used.
	 */
	private class UpdateVideoPlay extends AsyncTask<Void, Void, Boolean> {

		private int filmID;

		private int userID;

		public UpdateVideoPlay(int filmID, int userID) {
			this.filmID = filmID;
			this.userID = userID;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			RequestData.updateFilmPlay(this.filmID, this.userID);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Movies open MovieActivity and series open TVActivity; both get the ID, the URL and "no"
	 * under "tv", with no episode index.
	 */
	private void playMovie(String URL, boolean isMovie) {

		if (isMovie) {
			Intent intentPlay = new Intent(DetailContentTVActivity.this,
					MovieActivity.class);
			intentPlay.putExtra(INTENT_DETAIL_ID, String.valueOf(this.ID));
			intentPlay.putExtra(PLAY_FIRST_URL, URL);
			intentPlay.putExtra("tv", "no");
			startActivity(intentPlay);
		} else {

			Intent intentPlay = new Intent(DetailContentTVActivity.this,
					TVActivity.class);
			intentPlay.putExtra(INTENT_DETAIL_ID, String.valueOf(this.ID));
			intentPlay.putExtra(PLAY_FIRST_URL, URL);
			intentPlay.putExtra("tv", "no");
			startActivity(intentPlay);
		}

	}

	/**
	 * Fetches the play URLs, looked up by the activity's ID, and parses the feed of the first one,
	 * then plays the feed's first entry.
	 */
	private class ReuestVideoPlay extends AsyncTask<Void, Void, Boolean> {

		int filmID = 0;

		List<Message> ms;

		public ReuestVideoPlay(int filmID) {
			this.filmID = filmID;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			pb = RequestData.getPlayUrl(ID);

			// Only the first URL's feed is used, and it is fetched here, off the UI thread.
			if (pb.size() > 0)
				ms = RssParser.parse(pb.get(0).getUri());

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// A single play URL is played as a movie, several as a series; either way the first
			// entry of the first URL's feed is used.
			if (pb.size() == 1) {

				if (ms.size() > 0) {

					int section_size = ms.size();
					if (section_size > 0) {
						playMovie(ms.get(0).getContentUrl(), true);
					}

				}

			} else if (pb.size() > 1) {
				if (ms.size() > 0) {

					int section_size = ms.size();
					if (section_size > 0) {
						playMovie(ms.get(0).getContentUrl(), false);
					}

				}

			}

			// Closes the dialog that onClick opened before starting this task.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.detail_play:
			
				tracker.trackPageView("/detailPage/Play");

				// The mobile state decides whether the user is warned before playback starts.
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A device without a cellular radio has no mobile network info, and counts as not on
				// mobile.
				NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
				@SuppressWarnings("unused")
				NetworkInfo.State wifi = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
						.getState();

				// Playback starts at once unless mobile data is connected or connecting; otherwise
				// the confirm dialog below repeats the same steps on its positive button.
				if (mobile != NetworkInfo.State.CONNECTED
						&& mobile != NetworkInfo.State.CONNECTING) {

					progressDialog = ProgressDialog.show(this, "",
							"加载视频信息中...", true);
					
					// User ID 0 is sent when settings is null or holds no "userID".
					int user_login_ID=0;     
					if(settings != null)    
						user_login_ID = settings.getInt("userID", 0);

					UpdateVideoPlay uvc = new UpdateVideoPlay(ID, user_login_ID);
					uvc.execute();

					if (film_firstPlayPath != null
							&& film_firstPlayPath.contains("http://")
							&& film_channel != null) {

						boolean isMovie = true;

						// The two channel names compared here send the film to the series player;
						// any other channel goes to the movie player.
						if (!film_channel.equals("电视剧")) {
							if (!film_channel.equals("动漫")) {
								isMovie = true;
							} else {
								isMovie = false;
							}

						} else {
							isMovie = false;
						}

						playMovie(film_firstPlayPath, isMovie);

						// On the direct path the dialog is dismissed right after the player is
						// started.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					} else {
						// 异步获取新的地址
						ReuestVideoPlay rvp = new ReuestVideoPlay(ID);
						rvp.execute();

					}
				} else {

					// The dialog cannot be dismissed by back; "继续观看" runs the same play steps as
					// above and "取消" only closes it.
					new AlertDialog.Builder(this)
							.setTitle("网络连接提醒")
							.setCancelable(false)
							.setMessage(
									"您正在使用3G/2G网络，继续观看运营商将收取流量费用。建议使用WLAN。")
							.setPositiveButton("继续观看",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0,
												int arg1) {

											progressDialog = ProgressDialog
													.show(DetailContentTVActivity.this,
															"", "加载视频信息中...",
															true);
											
											int user_login_ID=0;     
											if(settings != null)    
												user_login_ID = settings.getInt("userID", 0);

											UpdateVideoPlay uvc = new UpdateVideoPlay(ID,user_login_ID);
											uvc.execute();

											if (film_firstPlayPath != null
													&& film_firstPlayPath
															.contains("http://")
													&& film_channel != null) {

												boolean isMovie = true;

												if (!film_channel.equals("电视剧")) {
													if (!film_channel
															.equals("动漫")) {
														isMovie = true;
													} else {
														isMovie = false;
													}

												} else {
													isMovie = false;
												}

												playMovie(film_firstPlayPath, isMovie);

												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}

											} else {

												// 异步获取新的地址
												ReuestVideoPlay rvp = new ReuestVideoPlay(
														ID);
												rvp.execute();

											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									}).show();
				}
			
			break;

		
		case R.id.detail_share:
			
			
				
				tracker.trackPageView("/detailPage/Share");
				
				// The share text is whatever the background thread has stored in message by now.
				Intent it = new Intent(android.content.Intent.ACTION_SEND);
				it.putExtra(android.content.Intent.EXTRA_TEXT, message);
				it.setType("text/plain");
				startActivity(it);
				
					
			break;
		

		case R.id.detail_save:
			
				
				tracker.trackPageView("/detailPage/Collect");
				
				// isDetail_save starts true only for a film already stored, so the first tap
				// removes it and saves any other.
				if (isDetail_save) {

					isDetail_save = false;

					detail_save_image
							.setImageResource(R.drawable.favorite_df);

					detail_save_textView.setText("收藏");
					detail_save_textView.setTextColor(0xff9D9B9B);

					// The favourite is deleted by the film ID as a string.
					Collect_DBManager.deleteFilm_id(DetailContentTVActivity.this,String.valueOf(ID));
					Toast.makeText(DetailContentTVActivity.this, "取消收藏",
							Toast.LENGTH_SHORT).show();

				} else {

					isDetail_save = true;

					detail_save_image.setImageResource(R.drawable.favorite_blue);

					detail_save_textView.setText("已收藏");
					detail_save_textView.setTextColor(0xff02d8ec);

					// The name is the one the intent brought, not the title shortened for display.
					LatestBean bean = new LatestBean();

					bean.setID(ID);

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

					// The bean is stored locally first, then saveCollectToServer is called with
					// the ID.
					Collect_DBManager.saveContent(DetailContentTVActivity.this,
							bean);
					// A logged-in user's favourite also goes to the service's list of that user.
					Utility.saveCollectToServer(DetailContentTVActivity.this, ID);

					Toast.makeText(DetailContentTVActivity.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the comment list for this ID, with an empty second argument, and shows it in one
	 * text view. Each entry is the user id, a newline, two ideographic spaces and the content; an
	 * entry longer than 26 characters is cut to its first 25, while one of exactly 26 stays whole.
	 * Entries are joined by newlines with none after the last. A null or empty list shows the
	 * no-comments text.
	 */
	private class ReuestComment extends AsyncTask<Void, Void, Boolean> {

		List<CommentBean> comment;

		@Override
		protected Boolean doInBackground(Void... arg0) {

			comment = RequestData.getCommentList(ID,"");

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (comment == null) {
				detail_comment.setText("暂时没有相关评论");
			} else {

				comment_count = comment.size();

				if (comment_count > 0) {

					String comment_content = "";

					for (int m = 0; m < comment_count; m++) {

						CommentBean commentBean = comment.get(m);

						if (comment != null) {

							String entry = "";

							entry = commentBean.getUser_id() + ":" + "\n"
									+ "\u3000\u3000" + commentBean.getRe_content();

							if (entry != null && entry.length() > 26)
								entry = entry.substring(0, 25);
							comment_content = comment_content + entry;

							if (m < comment_count - 1)
								comment_content = comment_content + "\n";

						}
					}
					detail_comment.setText(comment_content);
				} else {
					detail_comment.setText("暂时没有相关评论");
				}
			}
		}
	}

	private class LoadDetailImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
			try {
				// Downloads and decodes the detail image off the UI thread.
				InputStream in = new URL(film_detailImage).openStream();
				detail_draw = Drawable.createFromStream(in,"src");
				in.close();
				
			} catch (MalformedURLException e) {
				// On a bad URL or a read failure the trace is printed and detail_draw keeps its
				// previous value, null at first, which onPostExecute then shows in place of the
				// placeholder.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			detail_image.setImageDrawable(detail_draw);
			
		}
		
	}
	
	/**
	 * Turns a touch on the comment field into a call to utilPostComment with this film's ID.
	 */
	private class EditTextOnTouchListener implements OnTouchListener{

		private Context context;
		
		public EditTextOnTouchListener(Context context){
			this.context = context;
		}
		

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction())

	        {
	        // Only the release of a touch calls utilPostComment, so one tap makes one call.
	        case MotionEvent.ACTION_UP:
				Utility.getUtilityInstance().utilPostComment(context, ID);    
	        	break;
	            
	        default:
	        	break;
	        }
			
	        // Returning true consumes the touch, so the EditText's own touch handling does not run
	        // and the tap does not focus it.
	        return true;
		}
		
		
	}

}
