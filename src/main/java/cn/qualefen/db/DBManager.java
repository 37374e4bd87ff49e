/*
 * Static helper over a private SQLite file, maxtv.db, holding a filmlist table with one row per
 * film ID. saveHistory inserts a LatestBean only when its ID is new, getHistory turns all rows
 * back into LatestBeans, and deleteTable and deleteFilm_id clear the table or one row. Every call
 * goes through one writable database opened lazily and kept in mInstance. The columns match
 * Collect_DBManager, but the data sits in a different file.
 */
package cn.qualefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.qualefen.model.LatestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作db
 *
 */
public class DBManager {
	public static final String TAG = "DBManager";
	private static final String DATABASE_NAME = "maxtv.db";
	private static final String FILM_TABLE_NAME = "filmlist";
	public static final String FILM_ID = "FILM_ID";
	public static final String FILM_NAME = "FILM_NAME";
	//评分
	public static final String FILM_SCORE = "FILM_SCORE";
	//片长
	public static final String FILM_TIMELONG = "FILM_TIMELONG";
	//播放总数
	public static final String FILM_PLAYTOTAL = "FILM_PLAYTOTAL";
	//详细图片
	public static final String FILM_DETAILiMAGE = "FILM_DETAILiMAGE";
	//列表图片
	public static final String FILM_LISTIMAGE = "FILM_LISTIMAGE";
	//第一个剧集播放地址
	public static final String FILM_FIRSTPLAYPATH = "FILM_FIRSTPLAYPATH";
	//频道名称,存于 FILM_PLAYVOLUME 列
	public static final String FILM_CHANNEL = "FILM_PLAYVOLUME";
	//主演 FILM_PROTAGONIST
	public static final String FILM_PROTAGONIST = "FILM_PROTAGONIST";
	//影片类型 FILM_TYPE
	public static final String FILM_TYPE = "FILM_TYPE";
	//影片简介 FILM_introduction
	public static final String FILM_INTRO = "FILM_INTRO";
	//导演 FILM_DIRECTOR
	public static final String FILM_DIRECTOR = "FILM_DIRECTOR";
	/**
	 * A higher version triggers onUpgrade on existing installs, which discards all stored history.
	 */
	private static final int DATABASE_VERSION = 5;
	
	/**
	 * Created on the first call with that caller's Context and shared by every later call. Nothing
	 * in this class closes it.
	 */
	private static SQLiteDatabase mInstance;
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column order differs from Collect_DBManager, with FILM_FIRSTPLAYPATH last. This has
			// no effect on reads, because getHistory looks up each column by name.
			db.execSQL("CREATE TABLE " + FILM_TABLE_NAME + " (" 
					+ FILM_ID	+ " INTEGER PRIMARY KEY," 
					+ FILM_NAME	+ " TEXT," 
					+ FILM_SCORE 	+ " TEXT,"
					+ FILM_TIMELONG	+ " TEXT," 
					+ FILM_PLAYTOTAL 	+ " TEXT," 
					+ FILM_LISTIMAGE 	+ " TEXT," 
					+ FILM_DETAILiMAGE 	+ " TEXT," 
					+ FILM_CHANNEL	+ " TEXT," 
					+ FILM_PROTAGONIST + " TEXT," 
					+ FILM_DIRECTOR 	+ " TEXT," 
					+ FILM_TYPE 	+ " TEXT," 
					+ FILM_INTRO + " TEXT,"
					+ FILM_FIRSTPLAYPATH + " TEXT);" ); 
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Stored rows are not migrated; the table is simply rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + FILM_TABLE_NAME);
			onCreate(db);
		}
	}
	
	private static SQLiteDatabase ensureDBInstanceExists(Context ctx) {
		if (mInstance == null) {
			mInstance = (new DatabaseHelper(ctx)).getWritableDatabase();
			return mInstance;
		} else {
			return mInstance;
		}
	}
	
	public static void saveHistory(Context ctx, LatestBean lb){
		SQLiteDatabase myDB = ensureDBInstanceExists(ctx);
		// The ID is concatenated into the selection, for example "FILM_ID==7" for ID 7.
		Cursor c = myDB.query(FILM_TABLE_NAME, null, FILM_ID + "==" + lb.ID, null, null, null, null); 
		// An existing ID means nothing is written, so a repeat save keeps the first stored values.
		if (c != null && c.getCount() > 0) {
			c.close();
		}else{
		ContentValues cv = new ContentValues();
		cv.put(FILM_ID, lb.ID);
		cv.put(FILM_NAME, lb.name);
		// The score is stored in a TEXT column and converted back by getFloat in getHistory.
		cv.put(FILM_SCORE, lb.AverageScore);
		cv.put(FILM_TIMELONG, lb.timelong);
		cv.put(FILM_PLAYTOTAL, lb.PlayTotal);
		cv.put(FILM_DETAILiMAGE, lb.DetailImage);
		cv.put(FILM_LISTIMAGE, lb.listImage);
		cv.put(FILM_FIRSTPLAYPATH, lb.firstPlayPath);
		cv.put(FILM_PROTAGONIST, lb.star);
		cv.put(FILM_TYPE, lb.catergory);
		cv.put(FILM_INTRO, lb.description);
		cv.put(FILM_CHANNEL, lb.ChannelName);
		cv.put(FILM_DIRECTOR, lb.director);
		// A return of -1 means the insert failed. It is logged, not thrown, so callers cannot tell
		// that it failed.
		long rowID = myDB.insert(FILM_TABLE_NAME, null, cv);
		if (rowID == -1) {
			Log.e(TAG, "insert execption");
		}
		// The cursor is closed on both paths.
		c.close();
		}
	}
	
	/**
	 * An empty table yields an empty list; null is returned only if the query gives no cursor. No
	 * ORDER BY is applied to the rows.
	 */
	public static List<LatestBean> getHistory(Context ctx){
		List<LatestBean> historyList = null;
			SQLiteDatabase myDB = ensureDBInstanceExists(ctx);
			Cursor c = myDB.query(FILM_TABLE_NAME, new String[] { 
						FILM_ID, FILM_NAME, FILM_SCORE, FILM_TIMELONG,
						FILM_PLAYTOTAL, FILM_LISTIMAGE, FILM_DETAILiMAGE,FILM_CHANNEL,
						FILM_PROTAGONIST,FILM_TYPE,FILM_INTRO,FILM_FIRSTPLAYPATH,FILM_DIRECTOR}
						, null, null, null, null, null);
			if (c != null) {
				historyList = new ArrayList<LatestBean>(c.getCount());
				// Each index is fetched once before iterating, and a name absent from the
				// projection throws IllegalArgumentException.
				int idColumn = c.getColumnIndexOrThrow(FILM_ID);
				int nameColumn = c.getColumnIndexOrThrow(FILM_NAME);
				int scoreColumn = c.getColumnIndexOrThrow(FILM_SCORE);
				int timelongColumn = c.getColumnIndexOrThrow(FILM_TIMELONG);
				int playtotalColumn = c.getColumnIndexOrThrow(FILM_PLAYTOTAL);
				int detailimageColumn = c.getColumnIndexOrThrow(FILM_DETAILiMAGE);
				int firstplayPathColumn = c.getColumnIndexOrThrow(FILM_FIRSTPLAYPATH);
				int listImageColumn = c.getColumnIndexOrThrow(FILM_LISTIMAGE);
				int protagonistColumn = c.getColumnIndexOrThrow(FILM_PROTAGONIST);
				int typeColumn = c.getColumnIndexOrThrow(FILM_TYPE);
				int introColumn = c.getColumnIndexOrThrow(FILM_INTRO);
				int directorColumn = c.getColumnIndexOrThrow(FILM_DIRECTOR);
				int channelNameColumn = c.getColumnIndexOrThrow(FILM_CHANNEL);
				if (c.moveToFirst()) {
					do {
						LatestBean  lb = new LatestBean();
						lb.ID = c.getInt(idColumn);
						lb.name = c.getString(nameColumn);
						lb.AverageScore = c.getFloat(scoreColumn);
						lb.timelong = c.getString(timelongColumn);
						lb.PlayTotal = c.getString(playtotalColumn);
						lb.DetailImage = c.getString(detailimageColumn);
						lb.firstPlayPath = c.getString(firstplayPathColumn);
						lb.listImage = c.getString(listImageColumn);
						lb.star = c.getString(protagonistColumn);
						lb.catergory = c.getString(typeColumn);
						lb.description = c.getString(introColumn);
						lb.director = c.getString(directorColumn);
						lb.ChannelName = c.getString(channelNameColumn);
						historyList.add(lb);
					} while (c.moveToNext());
				}
				c.close();
			}
		return historyList;
	}
	
	/**
	 * Clears every row while leaving the table in place.
	 */
	public static void deleteTable(Context ctx){
		SQLiteDatabase myDB = ensureDBInstanceExists(ctx);
		myDB.delete(FILM_TABLE_NAME, null, null);
	}
	
	public static void deleteFilm_id(Context context,String film_id){
		SQLiteDatabase myDB = ensureDBInstanceExists(context);
		// The text argument is compared against the INTEGER FILM_ID column, so "5" matches row 5.
		// A null id turns into "null" and removes nothing.
		myDB.delete(FILM_TABLE_NAME, "FILM_ID=?", new String[] { String.valueOf(film_id) });
	}
}
