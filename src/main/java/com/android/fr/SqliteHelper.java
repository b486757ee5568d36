/*
 * Opens the database named by its caller and creates the record table when that database is first
 * made. The columns are an autoincrement id, the text, three drawable ids and two millisecond
 * times; onUpgrade does nothing.
 */
package com.android.fr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteHelper extends SQLiteOpenHelper {
	private String db_name = "fr.db";//数据库名
	private String table_name = "record";//表名
	
	
	public SqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建表
		String sql_table = "create table " + table_name + 
				"(id integer primary key autoincrement," +
				"text varchar," +
				"texture_img integer," +
				"bar_img integer," +
				"paper_img integer," +
				"time_alarm long," +
				"time_edit long)";
		// These column names must match the keys RecordUtil.save puts and the "id" used in its
		// delete.
		db.execSQL(sql_table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
