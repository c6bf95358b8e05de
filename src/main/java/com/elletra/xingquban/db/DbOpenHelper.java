/*
 * Opens the local SQLite database, which holds one table of baby course reminders, through a
 * single shared helper created on first use.
 */
package com.elletra.xingquban.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：宝宝课程表 tb_baby_course
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "xingquban.db";
	private static final int DB_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls create one helper. It keeps the application
	 * context, so the static field holds no activity.
	 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; the columns match the reminder
		// fields of Course.
		db.execSQL("CREATE TABLE tb_baby_course (id INTEGER PRIMARY KEY AUTOINCREMENT, courseName TEXT, courseTime TEXT, "
				+ "time TEXT, weekValue INTEGER, remindTime TEXT, remindValue INTEGER, checked INTEGER, isSet TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
