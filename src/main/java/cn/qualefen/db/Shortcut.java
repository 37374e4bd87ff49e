/*
 * Opens the SQLite database that holds the shortcut marker; the caller chooses the file name and
 * version.
 */
package cn.qualefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 快捷方式标记库：表person中名为"maxtv"的一行表示已请求创建桌面快捷方式
 */
public class Shortcut extends SQLiteOpenHelper {

	public Shortcut(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file does not exist yet.
		db.execSQL("CREATE TABLE person (personid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
	}

	/**
	 * A version change leaves the table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
