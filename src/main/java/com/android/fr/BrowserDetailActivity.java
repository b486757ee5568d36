/*
 * Shows one record, chosen by the "id" extra, with its texture, bar and paper backgrounds, its
 * text and its last edit time. initResource reads these values from the "record" table into
 * fields. onCreate must call it before building views, because every view reads those fields. The
 * edit button sends the same values to RecordActivity. When the editor returns, its result code is
 * passed unchanged to this screen's caller and this screen closes, so the grid decides whether to
 * reload.
 */
package com.android.fr;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BrowserDetailActivity extends Activity {
	private long id;
	private ImageView edit_view;
	private ImageView back_view;
	private LinearLayout texture_view;
	private LinearLayout bar_view;
	private LinearLayout paper_view;
	private TextView time_eidt_view;
	private TextView text_view;
	private SqliteHelper sHelper;
	private Time time_alarm;
	private Time time_edit;
	private String text;
	/**
	 * Background ids in the order texture, bar, paper, filled from the texture_img, bar_img and
	 * paper_img columns.
	 */
	private int[] theme = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_detail);
		// Needs an extras bundle holding "id"; both openers in BrowserUtil put it there.
		id = this.getIntent().getExtras().getLong("id");
		this.initResource();
		edit_view = (ImageView) this.findViewById(R.id.detail_bar_edit);
		back_view = (ImageView) this.findViewById(R.id.detail_bar_back);
		back_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// RESULT_OK is -1, not the 1 that makes the grid reload, so leaving by the back
				// button keeps the list as it is.
				setResult(Activity.RESULT_OK);
				BrowserDetailActivity.this.finish();
			}
		});
		edit_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("state", "edit");
				bundle.putInt("texture", theme[0]);
				bundle.putInt("bar", theme[1]);
				bundle.putInt("paper", theme[2]);
				bundle.putLong("id", id);
				bundle.putString("text", text);
				// Times are passed to the editor as milliseconds; toMillis(true) ignores the
				// daylight-saving flag.
				bundle.putLong("time_edit", time_edit.toMillis(true));
				bundle.putLong("time_alarm", time_alarm.toMillis(true));
				intent.putExtras(bundle);
				intent.setClass(BrowserDetailActivity.this, RecordActivity.class);
				BrowserDetailActivity.this.startActivityForResult(intent, 1);
			}
		});
		// 初始化界面元素
		texture_view = (LinearLayout) this.findViewById(R.id.detail_texture);
		// Only the texture is turned into a bitmap through Resource; bar and paper use the stored
		// ids directly as background resources.
		texture_view.setBackgroundDrawable(new BitmapDrawable(Resource
				.getInstatnce(null).loadBitmap(theme[0])));
		bar_view = (LinearLayout) this.findViewById(R.id.detail_bar);
		bar_view.setBackgroundResource(theme[1]);
		paper_view = (LinearLayout) this.findViewById(R.id.detail_paper);
		paper_view.setBackgroundResource(theme[2]);
		text_view = (TextView) this.findViewById(R.id.detail_text);
		text_view.setText(text);
		time_eidt_view = (TextView) this.findViewById(R.id.detail_time_edit);
		// Time.month counts from 0, hence the +1; minutes are not zero-padded, so hour 9 and
		// minute 5 show as 9点5分.
		time_eidt_view.setText("上次编辑时间    " + (time_edit.month + 1) + "月"
				+ time_edit.monthDay + "日 " + time_edit.hour + "点"
				+ time_edit.minute + "分");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the edit started above. Its result code is handed up unchanged and this
		// screen finishes, so the grid reloads exactly when the editor returned 1.
		if (requestCode == 1) {
			setResult(resultCode);
			// 结束自己
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initResource() {
		// 调出数据库
		if (sHelper == null) {
			this.sHelper = new SqliteHelper(this, "fr.db", null, 1);
		}
		SQLiteDatabase db = sHelper.getReadableDatabase();
		// query(table,columns,selection,selectionArgs,groupBy,having,orderBy)
		Cursor cursor = db.query("record", new String[] { "id", "time_edit",
				"time_alarm", "text", "texture_img", "bar_img", "paper_img" },
				"id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// At most the first matching row is read. If none matches, text, the times and theme keep
		// their earlier values: null and 0 on first use.
		if (cursor.moveToNext()) {
			text = cursor.getString(cursor.getColumnIndex("text"));
			// time_edit
			time_edit = new Time();
			time_edit.set(cursor.getLong(cursor.getColumnIndex("time_edit")));
			time_alarm = new Time();
			time_alarm
					.set(cursor.getLong(cursor.getColumnIndex("time_alarm")));
			theme[0] = cursor.getInt(cursor.getColumnIndex("texture_img"));
			theme[1] = cursor.getInt(cursor.getColumnIndex("bar_img"));
			theme[2] = cursor.getInt(cursor.getColumnIndex("paper_img"));
		}
		cursor.close();
	}
}
