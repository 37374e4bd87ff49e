/*
 * Provides the app's shared helpers and per-film actions for a video app. Static helpers save
 * login and binding fields into the SharedPreferences file named APP_NAME, clear it on quit, and
 * build simple dialogs. Instance methods play, rate, share, collect and comment on a film, and
 * send network work to RequestData through private AsyncTask classes or plain threads. utilPlay
 * shows the instance field progressDialog, and ReuestVideoPlay.onPostExecute dismisses it when it
 * runs. The static ratedFilmID is shared by every instance, and the rating dialog resets the
 * rat_toggle flags of both detail activities whenever it closes.
 */
package cn.qualefen.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualefen.android.BindActivity;
import cn.qualefen.android.DetailContentActivity;
import cn.qualefen.android.DetailContentTVActivity;
import cn.qualefen.android.MovieActivity;
import cn.qualefen.android.R;
import cn.qualefen.android.TVActivity;
import cn.qualefen.data.RequestData;
import cn.qualefen.db.Collect_DBManager;
import cn.qualefen.model.LatestBean;
import cn.qualefen.model.PlayUrlBean;
import cn.qualefen.model.UserBean;
import cn.qualefen.network.NetUtil;
import cn.qualefen.xmlparser.Message;
import cn.qualefen.xmlparser.RssParser;

import java.util.List;

/**
 * 常用工具类集合
 */
public class Utility {
	//===============================================
	// Constants Go Here 
	//===============================================
	
	public static final String NAME = "name";
	/**
	 * Keys in the APP_NAME preferences file. saveUserInfor writes NAME, PASSWD, EMAIL and USERID
	 * together, and quit removes them along with every other key.
	 */
	public static final String EMAIL = "email";
	public static final String PASSWD = "passwd";
	
	/**
	 * Digu credentials, written by saveDiguUserInfor when the user confirms the bindDigu dialog.
	 */
	public static final String DIGU_NAME = "digu_name";
	public static final String DIGU_PASSWD = "digu_passwd";
	
	/**
	 * Sina credentials, written only through saveSinaUserInfor.
	 */
	public static final String SINA_NAME = "sina_name";
	public static final String SINA_PASSWD = "sina_passwd";
	
	/**
	 * USERID is stored as an int; saveCollectToServer reads it with default -2, so a missing key
	 * counts as no logged-in user.
	 */
	public static final String USERID = "userID";
	public static final String VERSION = "version";
	public static final String UID = "UID";
	
	// 应用名称，也用作SharedPreferences的文件名
	public static final String APP_NAME = "cn.qualefen";
	// 启动电影播放意图字符串id
	public static final String INTENT_DETAIL_ID="cn.qualefen.android.detailID";
	// 分享意图字符串id
	public static final String INTENT_DETAIL_SHARE_ID="cn.qualefen.android.shareID";
	// 启动电影、电视剧播放意图字符串URL
	public static final String PLAY_FIRST_URL="cn.qualefen.android.playFirstURL";

	//===============================================
	// Class Constructors Go Here 
	//===============================================
	private Utility() {
		
	}
	
	//===============================================
	// Methods 
	//===============================================

	/**
	 * @return Utility
	 */
	public static Utility getUtilityInstance() {
		// Static fields are initialized before this body can run, so the class-level INSTANCE is
		// what callers normally receive.
		return INSTANCE != null ? INSTANCE : new Utility();
	}
	
	/**
	 * @param o may be null
	 * @return if o is null return "" else return o.toString()
	 */
	public static String strCus(Object o){
		// Null-safe toString, e.g. strCus(null) gives "" and strCus(5) gives "5".
		return o == null ? "" : o.toString();
	}
	
	public static void saveUserInfor(Context ct,UserBean ub){
		// All four user fields go through one editor and one commit, so they replace earlier
		// values under the same keys together.
		SharedPreferences settings =ct.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);//获取SharedPreferences对象
		SharedPreferences.Editor editor = settings.edit();//获取Editor对象
		editor.putString(Utility.NAME,ub.getUserName());
		editor.putString(Utility.PASSWD,ub.getPasswd());
		editor.putString(Utility.EMAIL,ub.getEmail());
		editor.putInt(Utility.USERID,ub.getUserId());
		editor.commit();	
	}
	
	/**
	 * 保存地瓜用户信息
	 * @param ct
	 * @param name
	 * @param passwd
	 */
	public static void saveDiguUserInfor(Context ct,String name,String passwd){
		// Same single-editor pattern as saveUserInfor, limited to the two Digu keys.
		SharedPreferences settings =ct.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);//获取SharedPreferences对象
		SharedPreferences.Editor editor = settings.edit();//获取Editor对象
		editor.putString(Utility.DIGU_NAME,name);
		editor.putString(Utility.DIGU_PASSWD,passwd);
		editor.commit();	
	}
	
	/**
	 * 保存新浪用户信息
	 * @param ct
	 * @param name
	 * @param passwd
	 */
	public static void saveSinaUserInfor(Context ct,String name,String passwd){
		SharedPreferences settings =ct.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);//获取SharedPreferences对象
		SharedPreferences.Editor editor = settings.edit();//获取Editor对象
		editor.putString(Utility.SINA_NAME,name);
		editor.putString(Utility.SINA_PASSWD,passwd);
		editor.commit();	
	}
	
	
	/**
	 * 登录用户的收藏也发送到服务器 (on a new thread; nothing is sent when no user is logged in)
	 * @param ct
	 * @param filmID
	 */
	public static void saveCollectToServer(Context ct,final int filmID){
		// Any non-negative id counts as logged in; after quit clears the file the default -2 is
		// read and no request is made.
		final int userID = ct.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE).getInt(USERID, -2);
		if (userID >= 0)
			new Thread(new Runnable() {
				public void run() {
					RequestData.insertCollect(userID, filmID);
				}
			}).start();
	}

	public static void quit(Context ct){
		SharedPreferences settings =ct.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE);//获取SharedPreferences对象
		SharedPreferences.Editor editor = settings.edit();//获取Editor对象
		// clear empties the whole APP_NAME file, so Digu and Sina credentials are lost along with
		// the user login.
		editor.clear();
		editor.commit();	
	}
	

	/**
	 * Both buttons share one listener, which tells them apart by its which argument
	 * (BUTTON_POSITIVE or BUTTON_NEGATIVE); setCancelable(false) means back does not close the
	 * dialog.
	 */
	public static AlertDialog newYesNoDialog(Activity activity, String dialogTitle,String screenMessage, int iconResourceId,DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
	
		builder.setPositiveButton(android.R.string.yes, listener);
		builder.setNegativeButton(android.R.string.no, listener);
		builder.setTitle(dialogTitle);
		builder.setMessage(screenMessage);
		builder.setIcon(iconResourceId);
		return builder.create();
	}
	
	/**
	 * One "Okay" button that only dismisses; not cancelable, so the user must press it.
	 */
	public static AlertDialog newMessageDialog(Activity activity, String dialogTitle,String screenMessage, int iconResourceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
	
		builder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
			}
		});

		builder.setTitle(dialogTitle);
		builder.setMessage(screenMessage);
		builder.setIcon(iconResourceId);
		return builder.create();
	}
	
	/**
	 * The calling activity is finished right after handing the URL to whatever handles
	 * ACTION_VIEW, so it leaves the back stack.
	 */
	public static void openUrl(Activity act,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		act.startActivity(intent);

		act.finish();
	}

	/**
	 * Without network only a toast appears. With network it shows progressDialog, starts
	 * UpdateVideoPlay to record the play, then either opens a player at once or starts
	 * ReuestVideoPlay to fetch a URL; that task dismisses the dialog in its onPostExecute.
	 */
	public void utilPlay(Context context,int uesrID,int filmID, String url, String film_channel){
		if (NetUtil.checkNet(context)) {
			// ProgressDialog.show already displays the dialog; keeping it in the field lets
			// ReuestVideoPlay dismiss it later.
			progressDialog = ProgressDialog.show(context, "", "加载视频信息中...", true);
			//调用告诉服务器电影已播放的后台线程
			this.progressDialog.show();
			UpdateVideoPlay uvc = new UpdateVideoPlay(filmID,uesrID);
			uvc.execute();
			if (url != null && url.contains("http://") && film_channel != null) {			
				playMovie(context, url,
						!(film_channel.equals("电视剧")  ||film_channel.equals("动漫")), filmID);
				// Nothing waits in the background on this path, so the dialog closes as soon as
				// the player activity is started.
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			} else {
				// 如果播放的第一个url不可用，
				// 重新从服务器端请求播放url
				ReuestVideoPlay rvp = new ReuestVideoPlay(filmID, context);
				rvp.execute();
			}
		}else{
			Toast.makeText(context, "网络检查失败,请先设置网络",
					10000).show();
		}
	}
	
	/**
	 * Both branches pass filmID as a String under INTENT_DETAIL_ID and the URL under
	 * PLAY_FIRST_URL; only the target activity differs.
	 */
	private void playMovie(Context context,String URL,boolean isMovie,int filmID){
		if(isMovie){
			Intent intentPlay = new Intent();
			intentPlay.setClass(context, MovieActivity.class);
			intentPlay.putExtra(Utility.INTENT_DETAIL_ID,String.valueOf(filmID));
			//开始播放电影
			intentPlay.putExtra(Utility.PLAY_FIRST_URL,URL);
			context.startActivity(intentPlay);
		}else {
			Intent intentPlay = new Intent();
			intentPlay.setClass(context, TVActivity.class);
			intentPlay.putExtra(Utility.INTENT_DETAIL_ID,String.valueOf(filmID));
			//开始播放电视剧
			intentPlay.putExtra(Utility.PLAY_FIRST_URL,URL);
			context.startActivity(intentPlay);
		}
		
	}
	
	/**
	 * Per instance: utilPlay assigns it before it can start ReuestVideoPlay, whose onPostExecute
	 * reads it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * 记录Filmid的值
	 */
	private static int ratedFilmID = 0;
	/**
	 * 评分类
	 * @param context
	 * @param filmID
	 */
	public void utilGrad(final Context context, final int filmID) {
		// Inflated with a null parent because the builder attaches the view to the dialog.
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.rat_dialog_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setTitle("请点击星星评分");
		final RatingBar rat = (RatingBar) layout.findViewById(R.id.ratingBarDialog);
		final TextView ratText = (TextView)layout.findViewById(R.id.rating_text);
		// Maps stars to a label by upper bound; e.g. 2.5 fails <=2 and matches <=3, giving
		// "打发时间不错". A rating above 5 leaves the text unchanged.
		rat.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
					rat.setRating(rating);
					if(rating <= 1){
						ratText.setText("唉，太难看了");
					}else if(rating <= 2){
						ratText.setText("马马虎虎能看");
					}else if(rating <= 3){
						ratText.setText("打发时间不错");
					}else if(rating <= 4){
						ratText.setText("好看");
					}else if(rating <= 5){
						ratText.setText("哇塞，太好看了");
					}
				}
			});
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 修改数据库中的评分
				if(filmID == ratedFilmID){
					Toast.makeText(context, "谢谢,您已经提交过了", Toast.LENGTH_LONG).show();
				}else {
					// The float rating is cast to int, so 3.5 stars is sent as 3.
					UpdateFilmScore us = new UpdateFilmScore(filmID, (int)rat.getRating(),context);
					us.execute();	
					// Recorded as soon as the task starts, before any server reply, so the same
					// film is refused next time even if the request fails.
					ratedFilmID = filmID;
				}
				// The rat_toggle flags are reset on all three ways out of this dialog: submit,
				// cancel button, and cancel by back or outside touch.
				DetailContentActivity.rat_toggle = false;
				DetailContentTVActivity.rat_toggle = false;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DetailContentActivity.rat_toggle = false;
				DetailContentTVActivity.rat_toggle = false;
				dialog.dismiss();
			}
		});
		// onCancel runs for back or an outside touch, not for the button dismissals, which reset
		// the flags themselves.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DetailContentActivity.rat_toggle = false;
				DetailContentTVActivity.rat_toggle = false;
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Both are written from the share thread; message is static, so it holds the latest share text
	 * across instances.
	 */
	private static String message="";
	private String user_name = "";
	/**
	 * 分享
	 * @param context
	 * @param filmID
	 */
	public void utilShare(final Context context,final int filmID){
		// The preference read, the share-text request and the ACTION_SEND start all run on this
		// new thread in that order.
		new Thread(new Runnable() {
			public void run() {
				// 从preferences获取用户名
				SharedPreferences settings = context.getSharedPreferences(Utility.APP_NAME, Context.MODE_PRIVATE);
				// Empty string when no user name was saved, e.g. after quit.
				user_name = settings.getString(Utility.NAME, "");
				// 请求分享内容
				message = RequestData.getShareInfo(Utility.EMAIL, filmID, user_name);
				// 分享的内容及使用的系统函数调用、意图编写
				Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_TEXT, message);
				// A plain-text type lets any app that accepts text/plain ACTION_SEND receive the
				// message.
				it.setType("text/plain");
				context.startActivity(it);
				}
		}).start();
	}
	
	/**
	 * 收藏
	 * @param context
	 * @param filmID
	 * @param film_name
	 * @param film_score
	 * @param time_long
	 * @param play_times
	 * @param list_image
	 * @param film_detailImage
	 * @param film_firstPlayPath
	 * @param channelName
	 * @param star
	 * @param type
	 * @param intro
	 * @param director
	 */
	public void utilCollect(Context context,int filmID,String film_name,float film_score,String time_long,String play_times,String list_image,String film_detailImage,String film_firstPlayPath,String channelName,String star,String type,String intro,String director){
		// 保存到收藏数据库
		LatestBean bean = new LatestBean();
		// Copies each argument into a LatestBean; firstPlayPath and ChannelName are public fields
		// set directly instead of through setters.
		bean.setID(filmID);
		bean.setName(film_name);
		bean.setAverageScore(film_score);
		bean.setTimelong(time_long);
		bean.setPlayTotal(play_times);
		bean.setListImage(list_image);
		bean.setDetailImage(film_detailImage);
		bean.firstPlayPath = film_firstPlayPath;
		bean.ChannelName = channelName;
		bean.setStar(star);
		bean.setCatergory(type);
		bean.setDescription(intro);
		bean.setDirector(director);
		// The toast is shown once saveContent returns; nothing here is sent to the server
		// (saveCollectToServer is separate).
		Collect_DBManager.saveContent(context, bean);		
		Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();		
	}
	
	/**
	 * 评论方法
	 * @param context
	 * @param filmID
	 */
	public void utilPostComment(final Context context,final int filmID){		
		// The dialog keeps a reference to the EditText so the submit handler can read what was
		// typed.
		final View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.comment_dialog, null);
		final EditText comment_text = (EditText)layout.findViewById(R.id.comment_edittext);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setTitle("评论");
		// Text that trims to nothing, e.g. three spaces, only gets a toast; the dialog closes
		// either way, so typed text is not kept.
		builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 提交评论
				String text = comment_text.getText().toString();
				// 判断text是否为空
				if(text == null || text == "" || text.trim().length() <= 0){
					// 提示不要评论空白
					Toast.makeText(context, "请提交有效评论", Toast.LENGTH_LONG).show();
				}else {
					// 向服务器发送评论
					SubjectComment sc = new SubjectComment(filmID, text,context);
					// SubjectComment posts on a background thread and reports success or failure
					// by toast.
					sc.execute();
				}
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * 绑定新浪微博：打开绑定界面
	 * @param context
	 */
	public void bindSinaWeibo(Context context) {
		// Binding itself happens in BindActivity; saveSinaUserInfor is the helper that stores Sina
		// credentials.
		context.startActivity(new Intent(context, BindActivity.class));
	}
	
	/**
	 * 绑定地瓜帐号：输入用户名和密码后保存
	 * @param context
	 */
	public void bindDigu(final Context context) {
		View layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.digu_dialog, null);
		final EditText name = (EditText) layout.findViewById(R.id.digu_username);
		final EditText passwd = (EditText) layout.findViewById(R.id.digu_passwd);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setTitle("绑定帐号");
		builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the typed values as-is, including empty strings, under DIGU_NAME and
				// DIGU_PASSWD.
				saveDiguUserInfor(context, name.getText().toString(), passwd.getText().toString());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 授权失败提示dialog
	 * @param context
	 */
	public void showAlertDialogAndExit(Context context) {
		// Not cancelable; the "退出" handler has an empty body, so pressing it only closes the
		// dialog through AlertDialog's default button behavior.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("请检查您的本地时间设置").setTitle("授权失败")
		.setCancelable(false)
		.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	//===============================================
	// Inner Classes and Interfaces Go Here 
	//===============================================
	
	/** 
	 * 告诉服务器电影已被播放
	 */
	private class UpdateVideoPlay extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Set once in the constructor; utilPlay passes them in (filmID, userID) order.
		 */
		private int filmID;
		private int userID;

		public UpdateVideoPlay(int filmID,int userID) {
			this.filmID = filmID;
			this.userID = userID;
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			// Always returns true, and onPostExecute is empty, so the caller never learns whether
			// the play was recorded.
			RequestData.updateFilmPlay(filmID,userID);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	/**
	 * 修改影片评分
	 */
	private class UpdateFilmScore extends AsyncTask<Void, Void, Boolean>
	{
		int filmID;
		int score;
		Context context; 
		public UpdateFilmScore(int filmID,int score,Context context)
		{
			this.filmID = filmID;
			this.score = score;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) 
		{
			// Sends the truncated int score; onPostExecute thanks the user no matter what the
			// server did.
			RequestData.updateFilmScore(filmID, score);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Toast.makeText(context, "感谢您的评分", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 提交评论类
	 *
	 */
	private class SubjectComment extends AsyncTask<Void, Void, Boolean>{
		
		int filmID;
		String text;
		Context context;
		
		public SubjectComment(int filmID,String text,Context context){
			this.filmID = filmID;
			this.text = text;
			this.context = context;
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// Sends a fixed 0 and "匿名" with the film id and text; the returned boolean picks the
			// toast in onPostExecute.
			return RequestData.insertComment(filmID, 0, "匿名", text);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				Toast.makeText(context, "评论成功,审核中...", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(context, "评论失败,服务器忙...", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * 重新请求播放地址
	 */
	private class ReuestVideoPlay extends  AsyncTask<Void, Void, Boolean> {

		/**
		 * pb and ms are filled in doInBackground and read in onPostExecute, which AsyncTask runs
		 * afterwards on the UI thread.
		 */
		private int filmID;
		private Context context;
		private List<PlayUrlBean> pb;
		private List<Message> ms;

		public ReuestVideoPlay(int filmID, Context context) {
			this.filmID = filmID;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			// 重新从服务器端请求播放url	
			pb = RequestData.getPlayUrl(filmID);
			// 第一个播放地址的分段列表也在后台读取
			if (pb.size() > 0)
				ms = RssParser.parse(pb.get(0).getUri());
			// Always true; onPostExecute decides only from the pb and ms sizes.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Exactly one play URL opens the movie screen and more than one opens the TV screen,
			// both with the first section of the first URL. E.g. 3 URLs and 5 sections give
			// playMovie(section 0, false). ms is read only when pb is non-empty, the only case
			// where doInBackground assigned it.
			if (pb.size() == 1) {
				if (ms.size() > 0) {
					int section_size = ms.size();
					if (section_size > 0) {
						playMovie(context, ms.get(0).getContentUrl(), true, filmID);
					}
				}
			}else if (pb.size() > 1) {
					if (ms.size() > 0) {
						int section_size = ms.size();
						if (section_size > 0) {
							playMovie(context, ms.get(0).getContentUrl(), false, filmID);
						}
					}
				}
			// Runs on every outcome, including when nothing was played, so the dialog shown by
			// utilPlay closes.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
			}
	/**
	 * Created during static initialization, which runs in textual order, after ratedFilmID and
	 * message are set.
	 */
	public static final Utility INSTANCE = new Utility();
}
