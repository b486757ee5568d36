/*
 * Stores records for RecordActivity and picks random themes. selectTheme fills a caller's
 * three-slot array with texture, bar and paper drawable ids. save keeps the last stored text and
 * row id in public fields, which the caller may seed. It skips the write when the text is
 * unchanged, and otherwise deletes the previous row, if any, and inserts a new one.
 */
package com.android.fr;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

public class RecordUtil {
    private Context context;
    private SqliteHelper sHelper;

    /**
     * Row id of the last stored record; -1 after a failed insert.
     */
    public long row_id;
    /**
     * Empty text means no row is stored yet, so save() deletes nothing.
     */
    public String text = "";

    public RecordUtil(Context context) {
        this.context = context;
    }

    public void selectTheme(int[] theme) {
        // 设置随机背景
        Random random = new Random();
        // nextInt(7) gives 0 to 6, one value per case, so every path writes all three slots.
        int randomNum = random.nextInt(7);
        switch (randomNum) {
            case 0:
                theme[0] = R.drawable.texture1;
                theme[1] = R.drawable.bar1;
                theme[2] = R.drawable.paper1;
                break;
            case 1:
                theme[0] = R.drawable.texture2;
                theme[1] = R.drawable.bar2;
                theme[2] = R.drawable.paper;
                break;
            case 2:
                theme[0] = R.drawable.texture3;
                theme[1] = R.drawable.bar;
                theme[2] = R.drawable.paper;
                break;
            case 3:
                theme[0] = R.drawable.texture4;
                theme[1] = R.drawable.bar;
                theme[2] = R.drawable.paper;
                break;
            case 4:
                theme[0] = R.drawable.texture5;
                theme[1] = R.drawable.bar;
                theme[2] = R.drawable.paper;
                break;
            case 5:
                theme[0] = R.drawable.texture6;
                theme[1] = R.drawable.bar;
                theme[2] = R.drawable.paper;
                break;
            case 6:
                theme[0] = R.drawable.texture7;
                theme[1] = R.drawable.bar;
                theme[2] = R.drawable.paper;
                break;
        }
    }

    /**
     * Returns the row id for text; the theme, alarm and edit time are written only when text
     * differs from the last stored text.
     */
    public long save(String text, int texture_img, int bar_img, int paper_img, long time_alarm, long time_edit) {

        if (this.text.equals(text)) return this.row_id;

        //得到数据库
        if (sHelper == null) {
            // The helper is built lazily and reused across saves.
            sHelper = new SqliteHelper(context, "fr.db", null, 1);
        }
        SQLiteDatabase db = sHelper.getWritableDatabase();
        if (!this.text.equals("")) {
            // The old row is removed before the insert, so changing the text stored at row 1
            // yields a fresh id such as 2 rather than an update.
            db.delete("record", "id=?", new String[]{String.valueOf(this.row_id)});
        }

        //保存数据
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("texture_img", texture_img);
        values.put("bar_img", bar_img);
        values.put("paper_img", paper_img);
        values.put("time_alarm", time_alarm);
        values.put("time_edit", time_edit);
        // insert returns the new row id, or -1 on failure.
        this.row_id = db.insert("record", null, values);
        this.text = text;
        return this.row_id;
    }

}
