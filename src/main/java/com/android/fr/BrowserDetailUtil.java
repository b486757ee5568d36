/*
 * Loads one row of the "record" table, matched on the id field, into text, edit and alarm times
 * and three theme ids. This is the same query the detail screen runs. The database helper is
 * created on first use and reused after that.
 */
package com.android.fr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

public class BrowserDetailUtil {
	private Context context;
	private SqliteHelper sHelper;
	private long id;
	private Time time_alarm;
	private Time time_edit;
	private String text;
	private int[] theme = new int[3];

	public BrowserDetailUtil(Context context) {
		this.context = context;
	}

	public void initResource() {
		// 调出数据库
		if (sHelper == null) {
			this.sHelper = new SqliteHelper(context, "fr.db", null, 1);
		}
		SQLiteDatabase db = sHelper.getReadableDatabase();
		// query(table,columns,selection,selectionArgs,groupBy,having,orderBy)
		Cursor cursor = db.query("record", new String[] { "id", "time_edit",
				"time_alarm", "text", "texture_img", "bar_img", "paper_img" },
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// Only the first match is read; with no match the fields keep their earlier values.
		if (cursor.moveToNext()) {
			text = cursor.getString(cursor.getColumnIndex("text"));
			// time_edit
			time_edit = new Time();
			time_edit.set(cursor.getLong(cursor.getColumnIndex("time_edit")));
			time_alarm = new Time();
			time_alarm
					.set(cursor.getLong(cursor.getColumnIndex("time_alarm")));
			// Theme order is texture, bar, paper, the same as the column order in the query.
			theme[0] = cursor.getInt(cursor.getColumnIndex("texture_img"));
			theme[1] = cursor.getInt(cursor.getColumnIndex("bar_img"));
			theme[2] = cursor.getInt(cursor.getColumnIndex("paper_img"));
		}
		cursor.close();
	}
}
