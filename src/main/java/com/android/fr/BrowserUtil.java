/*
 * Backs the record grid. initResource reads each record's id and times, ordered by id, plus a
 * preview JPEG from the card or a placeholder, into parallel lists. refresh rebuilds the table
 * from those lists, two previews per row, and fills imageViews in the same order as ids, so a
 * pressed preview's index gives its record id. deleteItem removes a row and its preview and then
 * reloads. initApplication seeds a welcome record and preview on first launch. Call initResource
 * before refresh, and refresh before deleteItem or openItem.
 */
package com.android.fr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class BrowserUtil {
	private Context context;
	private Animation scale;
	/**
	 * imgs, time_edits, time_alarms and ids are parallel lists: index i of each belongs to the
	 * same record.
	 */
	private List<Bitmap> imgs;
	private Bitmap bitmap_empty;
	private List<Time> time_edits;
	private List<Time> time_alarms;
	private List<Long> ids;
	/**
	 * Filled by refresh in grid order, left cell then right cell, so it matches ids index for
	 * index.
	 */
	private List<ImageView> imageViews;
	private SqliteHelper sHelper;

	public BrowserUtil(Context context) {
		this.context = context;
		bitmap_empty = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.image_no_exist);
		time_edits = new LinkedList<Time>();
		time_alarms = new LinkedList<Time>();
		ids = new LinkedList<Long>();
		imgs = new LinkedList<Bitmap>();
		imageViews = new LinkedList<ImageView>();
		scale = AnimationUtils.loadAnimation(context, R.anim.scale);
	}

	public void initResource() {
		// Clearing first keeps the lists parallel and free of repeats when reloading after an edit
		// or delete.
		ids.clear();
		time_alarms.clear();
		time_edits.clear();
		imgs.clear();
		// 调出数据库
		if (sHelper == null) {
			this.sHelper = new SqliteHelper(context, "fr.db", null, 1);
		}
		SQLiteDatabase db = sHelper.getReadableDatabase();
		// query(table,columns,selection,selectionArgs,groupBy,having,orderBy)
		// 根据id进行排列
		Cursor cursor = db.query("record", new String[] { "id", "time_edit",
				"time_alarm" }, null, null, null, null, "id");
		// 获取查询结果集
		while (cursor.moveToNext()) {
			long id = cursor.getLong(cursor.getColumnIndex("id"));
			ids.add(id);
			// time_edit
			Time te = new Time();
			te.set(cursor.getLong(cursor.getColumnIndex("time_edit")));
			time_edits.add(te);
			// time_alarm
			Time ta = new Time();
			ta.set(cursor.getLong(cursor.getColumnIndex("time_alarm")));
			time_alarms.add(ta);
			// 读取预览图片
			File file = new File("sdcard/FastRecord/previewPic/preview" + id
					+ ".jpg");
			// Previews are named by record id, the same path initApplication writes to, so record
			// 7 reads preview7.jpg.
			if (!file.exists()) {
				// 本地没有已生成的缩略图，直接读取不存在或未制造图片
				imgs.add(bitmap_empty);
			} else {
				imgs.add(BitmapFactory.decodeFile(file.getPath()));
			}
		}
		cursor.close();
	}

	public void refresh(TableLayout table) {
		// 首先删除所有的行
		removeAllView(table);
		// Dropping the old rows and views first keeps imageViews aligned with the freshly loaded
		// ids.
		imageViews.clear();
		// Each pass fills one row: i is the left cell, the i++ inside takes the right cell, and
		// the loop step moves on. With three records, row one holds indices 0 and 1, and row two
		// holds 2 with its right cell hidden.
		for (int i = 0; i < ids.size(); i++) {
			// 添加左边的图片
			final TableRow row = (TableRow) LayoutInflater.from(context)
					.inflate(R.layout.img_row, null);
			RelativeLayout layout_left = (RelativeLayout) row
					.findViewById(R.id.item_left);
			// Each cell gets half the display width, so two cells fill a row.
			layout_left.setLayoutParams(new LinearLayout.LayoutParams(
					((Activity) context).getWindowManager().getDefaultDisplay()
							.getWidth() / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
			ImageView img_left = (ImageView) row.findViewById(R.id.img_left);
			imageViews.add(img_left);
			// Time.month starts at 0, hence the +1 below, and nothing is zero-padded: month 0,
			// monthDay 3, hour 14, minute 5 shows as <year>/1/3 14:5.
			TextView text_left = (TextView) row.findViewById(R.id.text_left);
			// Registering the image lets a long press open the activity's context menu, where
			// BrowerActivity records which image was pressed.
			img_left.setOnClickListener(new ImageClickListener(ids.get(i)));
			((Activity) context).registerForContextMenu(img_left);
			img_left.setOnTouchListener(new ImageTouchListener());
			// 图片
			img_left.setImageBitmap(imgs.get(i));
			// 文字
			text_left.setText(time_edits.get(i).year + "/"
					+ (time_edits.get(i).month + 1) + "/"
					+ time_edits.get(i).monthDay + " "
					+ time_edits.get(i).hour + ":"
					+ time_edits.get(i).minute);
			i++;
			if (i < ids.size()) {
				// 添加右边的图片
				RelativeLayout layout_right = (RelativeLayout) row
						.findViewById(R.id.item_right);
				layout_right.setLayoutParams(new LinearLayout.LayoutParams(
						((Activity) context).getWindowManager()
								.getDefaultDisplay().getWidth() / 2,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				ImageView img_right = (ImageView) row
						.findViewById(R.id.img_right);
				imageViews.add(img_right);
				TextView text_right = (TextView) row
						.findViewById(R.id.text_right);
				// 图片
				img_right.setImageBitmap(imgs.get(i));
				// 点击事件
				img_right
						.setOnClickListener(new ImageClickListener(ids.get(i)));
				((Activity) context).registerForContextMenu(img_right);
				img_right.setOnTouchListener(new ImageTouchListener());
				// 文字
				text_right.setText(time_edits.get(i).year + "/"
						+ (time_edits.get(i).month + 1) + "/"
						+ time_edits.get(i).monthDay + " "
						+ time_edits.get(i).hour + ":"
						+ time_edits.get(i).minute);
			} else {
				RelativeLayout layout_right = (RelativeLayout) row
						.findViewById(R.id.item_right);
				layout_right.setVisibility(View.INVISIBLE);
			}
			table.addView(row, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		table.invalidate();
	}

	public void removeAllView(TableLayout table) {
		// The count is read once and index 0 is removed each time, since every removal shifts the
		// rest down and shrinks the count.
		int t = table.getChildCount();
		for (int i = 0; i < t; i++) {
			table.removeViewAt(0);
		}
	}

	public void deleteItem(ImageView imageView, TableLayout table) {
		// 判断是第几件
		int i = imageViews.indexOf(imageView);
		long id = ids.get(i);
		if (sHelper == null) {
			this.sHelper = new SqliteHelper(context, "fr.db", null, 1);
		}
		SQLiteDatabase db = sHelper.getWritableDatabase();
		// Removes the database row, then the preview file, then reloads and redraws so the lists
		// and the grid drop the item.
		db.delete("record", "id=?", new String[] { String.valueOf(id) });
		File file = new File("sdcard/FastRecord/previewPic//preview" + id
				+ ".jpg");
		if (file.exists()) {
			file.delete();
		}
		this.initResource();
		this.refresh(table);
	}

	public void openItem(ImageView imageView) {
		// 判断是第几件
		int i = imageViews.indexOf(imageView);
		long id = ids.get(i);
		// Uses request code 2, as a direct click does; BrowerActivity reloads only if the detail
		// screen returns result 1.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		intent.putExtras(bundle);
		intent.setClass(context, BrowserDetailActivity.class);
		((Activity) context).startActivityForResult(intent, 2);
	}

	class ImageClickListener implements View.OnClickListener {
		/**
		 * Bound when the row is built; each refresh creates new listeners with the current ids.
		 */
		long id;

		public ImageClickListener(long id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putLong("id", id);
			intent.putExtras(bundle);
			intent.setClass(context, BrowserDetailActivity.class);
			((Activity) context).startActivityForResult(intent, 2);
		}
	}

	class ImageTouchListener implements View.OnTouchListener {
		/**
		 * Sets the image and its cell to their current pixel sizes, pads the cell by 1 and plays
		 * the scale animation. Returning false leaves the touch unconsumed, so click and
		 * long-press handling still run.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			v.setLayoutParams(new RelativeLayout.LayoutParams(v.getWidth(), v
					.getHeight()));
			RelativeLayout parent = (RelativeLayout) v.getParent();
			parent.setLayoutParams(new LinearLayout.LayoutParams(parent
					.getWidth(), parent.getHeight()));
			parent.setPadding(1, 1, 1, 1);
			v.startAnimation(scale);
			return false;
		}
	}

	class ImageLongClickListener implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			v.showContextMenu();
			return false;
		}
	}

	public void initApplication() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"record", Context.MODE_PRIVATE);
		// A missing key reads as true, so the seeding below runs only while the flag has never
		// been stored.
		boolean first = sharedPreferences.getBoolean("isFirst", true);
		if (first) {
			// 第一次进入程序
			// 默认背景
			int texture = R.drawable.texture1;
			int bar = R.drawable.bar;
			int paper = R.drawable.paper;
			String text = "        " + "欢迎使用快记软件，快记是一款主打快速、方便记录各种信息的"
					+ "生活类软件产品，希望快记能成为您的生活中的一个好帮手^(oo)^";
			long time_alarm = new Time().toMillis(true);
			Time t = new Time();
			t.setToNow();
			long time_edit = t.toMillis(true);
			// 记录保存
			RecordUtil recordUtil = new RecordUtil(context);
			// An id of -1 is taken as failure, and then no preview is written.
			long id = recordUtil.save(text, texture, bar, paper, time_alarm,
					time_edit);
			if (id != -1) {
				// 创建成功缩略图
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.example);
				// 配置在sdcard中的缓存目录
				File file = new File("sdcard/FastRecord/previewPic/");
				if (!file.exists() && !file.isDirectory()) {
					file.mkdirs();
				}
				// 将缩略图写入文件
				FileOutputStream previewPic;
				try {
					previewPic = new FileOutputStream(file.getPath()
							+ "/preview" + id + ".jpg");
					// Quality 100 is JPEG's highest; this file is what initResource later shows
					// for the welcome record.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							previewPic);
					previewPic.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The flag is cleared whatever the save result, so seeding is tried only once.
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}

	}
}
