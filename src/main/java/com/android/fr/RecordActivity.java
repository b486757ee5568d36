/*
 * Screen for writing or editing one text record on a themed background. onCreate either restores a
 * record from the launching intent's extras when their state is "edit", or picks a random
 * texture/bar/paper theme through RecordUtil. After that, the save, back and alarm buttons drive
 * the flow. save() passes the text, theme ids and alarm millis to RecordUtil and keeps the row id
 * it returns, while isSaved and savedText track whether the screen matches what was last stored.
 * back() decides whether to ask before leaving, and exit() writes a JPEG preview named after
 * row_id and returns result 1 when the record is stored, or returns 0 otherwise.
 */
package com.android.fr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordActivity extends Activity {
    /**
     * Alarm moment picked by the user or restored from extras; it stays null when none is set, and
     * save() then stores 0.
     */
    private Time time_alarm;// 用一个类型为Time来记录时间
    /**
     * Holds the picked date between the date dialog and the time dialog, which copies day, month
     * and year from it.
     */
    private Time temp_time_alarm;// 临时变量

    private LinearLayout texture;// 记录界面的背景
    private LinearLayout bar;// 记录界面的顶端工具栏
    private LinearLayout paper;// 记录界面的背景纸
    private ImageView back;// 工具栏返回按钮
    private ImageView save;// 工具栏保存按钮
    private EditText editText;

    /**
     * Also holds -1 when util.save reports a failed insert, and names the preview image file.
     */
    private long row_id = -1;// 数据库id，从主界面开始，由于无数据，id默认为-1
    /**
     * exit() reads this to decide whether a preview image is written and whether the result code
     * is 1.
     */
    private boolean isSaved = false;
    // 是否存在数据库中，无论是保存后还是直接将此界面的记录数据传输过来的，都认为是已保存
    private String savedText = ""; //已保存的文本，用于判断是否更改过

    /**
     * Drawable ids in fixed order: texture, bar, paper; saved as the three image columns.
     */
    private int[] theme = new int[3];
    private String state = "";
    /**
     * Keeps the last stored text and row id, so repeated saves replace the same record instead of
     * adding new ones.
     */
    private RecordUtil util = new RecordUtil(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record);

        // 获得控件实例
        texture = (LinearLayout) findViewById(R.id.record_texture);
        bar = (LinearLayout) findViewById(R.id.record_bar);
        paper = (LinearLayout) findViewById(R.id.record_paper);
        back = (ImageView) findViewById(R.id.record_bar_back);
        save = (ImageView) findViewById(R.id.record_bar_save);
        editText = (EditText) this.findViewById(R.id.record_text);
        //设置控件
        Bundle bundle = this.getIntent().getExtras();
        // Only extras whose state is exactly "edit" restore a record; no extras, or any other
        // state, starts a new record with a random theme.
        if (bundle != null && "edit".equals(bundle.getString("state"))) {
            state = bundle.getString("state");
            isSaved = true;
            theme[0] = bundle.getInt("texture");
            theme[1] = bundle.getInt("bar");
            theme[2] = bundle.getInt("paper");
            row_id = bundle.getLong("id");
            savedText = bundle.getString("text");
            // The alarm arrives as milliseconds; a stored 0 still produces a non-null Time here.
            long millis = bundle.getLong("time_alarm");
            time_alarm = new Time();
            time_alarm.set(millis);

            // 设置背景
            texture.setBackgroundResource(theme[0]);
            bar.setBackgroundResource(theme[1]);
            paper.setBackgroundResource(theme[2]);

            //文字
            editText.setText(savedText);

            //util初始化
            util.text = savedText;
            util.row_id = row_id;
        } else {
            // 设置随机背景
            util.selectTheme(theme);
            setTheme();
        }

        // 使光标置于文末
        editText.setSelection(editText.length());

        // 设置监听
        save.setOnClickListener(new SaveClickListener());
        back.setOnClickListener(new BackClickListener());
        findViewById(R.id.record_bar_alarm).setOnClickListener(new AlarmClickListener());
    }

    private void setTheme() {
        //加载背景
        Resource resource = Resource.getInstatnce(null);
        // The texture comes from preloaded bitmaps keyed by drawable id, while bar and paper are
        // set from resources; the null context is read only if no shared instance exists yet.
        Bitmap temp = resource.loadBitmap(theme[0]);
        texture.setBackgroundDrawable(new BitmapDrawable(temp));
        bar.setBackgroundResource(theme[1]);
        paper.setBackgroundResource(theme[2]);
    }

    // 保存至数据库,并更新row_id
    private long save() {
        //获取数据
        String text = editText.getEditableText().toString();
        int texture_img = theme[0];
        int bar_img = theme[1];
        int paper_img = theme[2];
        // A missing alarm is stored as 0; toMillis(true) ignores the daylight-saving flag when
        // converting.
        long time_final_alarm = time_alarm == null ? 0 : time_alarm.toMillis(true);

        Time t = new Time();
        t.setToNow();
        long time_edit = t.toMillis(true);

        //保存数据
        row_id = util.save(text, texture_img, bar_img, paper_img, time_final_alarm, time_edit);
        if (row_id != -1) {
            Toast.makeText(this, "数据已保存", Toast.LENGTH_LONG).show();
            // Marking the record saved makes back() compare against this text and makes exit()
            // write the preview.
            isSaved = true;
            savedText = editText.getEditableText().toString();
        } else {
            Toast.makeText(this, "数据保存失败，请联系开发者", Toast.LENGTH_LONG).show();
        }
        return row_id;
    }

    private void back() {
        // 提示保存
        if (!isSaved) {
            // Blank or whitespace-only text leaves without a prompt and without saving, so exit()
            // reports 0.
            if (editText.getEditableText().toString().trim().equals("")) {
                this.exit();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dialog = builder.create();
                dialog.setMessage("退出前是否保存");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // exit() runs even when the save failed; isSaved then stays false and the
                        // result is 0.
                        RecordActivity.this.save();
                        RecordActivity.this.exit();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordActivity.this.exit();
                    }
                });
                dialog.show();
            }
        } else {
            // Only the text is compared, so a changed alarm on its own does not prompt.
            if (!savedText.equals(editText.getEditableText().toString())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog dialog = builder.create();
                dialog.setMessage("数据已更改，是否重新保存");
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordActivity.this.save();
                        RecordActivity.this.exit();
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordActivity.this.exit();
                    }
                });
                dialog.show();
            } else {
                this.exit();
            }
        }
    }

    private void exit() {
        int result_id = 0;
        // The result code is 1 only when the record is stored, and 0 otherwise.
        if (isSaved) {
            // The preview is taken before finish() so the current page is what gets captured.
            this.screenshot();
            result_id = 1;
        }
        this.setResult(result_id);
        RecordActivity.this.finish();
    }

    // 截图并存入sd
    private void screenshot() {
        // 无光标
        editText.setCursorVisible(false);
        // 获取缓存视图
        if (!texture.isDrawingCacheEnabled()) {
            // The drawing cache is enabled once so getDrawingCache returns the rendered background
            // view.
            texture.setDrawingCacheEnabled(true);
        }
        Bitmap bm = texture.getDrawingCache();
        // Crop starts 25 right of the paper's left edge and just below the bar, is 50 narrower
        // than the paper, and has a height of 4/5 of the paper width minus 30; for example, paper
        // at left 0 with width 480 and a bar bottom of 60 gives x 25, y 60, width 430, height 360.
        bm = Bitmap.createBitmap(bm, this.paper.getLeft() + 25, bar.getBottom(), this.paper.getWidth() - 50, (paper.getWidth() - 30) * 4 / 5);

        // 保存至
        // sdcard/FastRecord/previewPic/preview{row_id}.jpg
        File previewPicFile = new File("sdcard/FastRecord/previewPic/");
        if (!previewPicFile.exists()) {
            previewPicFile.mkdirs();
        }
        try {
            // One file per row id, so a record re-saved under a new id gets a new file; a failed
            // write is only printed and the activity still finishes.
            FileOutputStream fos = new FileOutputStream(previewPicFile.getPath() + "/preview" + row_id + ".jpg");
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {// 返回上一个界面
            RecordActivity.this.back();
        }
    }

    class SaveClickListener implements View.OnClickListener {
        public void onClick(View v) {
            save();
        }
    }

    /**
     * Picks an alarm in two steps: a date dialog opened at today's date, then a 24-hour time
     * dialog opened at the current time.
     */
    class AlarmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Time current = new Time();
            current.setToNow();
            new DatePickerDialog(RecordActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // month is zero-based, so the toast adds 1; the third month arrives as 2 and
                    // is shown as 3.
                    Toast.makeText(RecordActivity.this, year + "/" + (month + 1) + "/" + day, Toast.LENGTH_LONG).show();
                    if (temp_time_alarm == null) temp_time_alarm = new Time();
                    // This sets only the date fields; the time dialog copies them when it builds
                    // the full alarm.
                    temp_time_alarm.set(day, month, year);
                    new TimePickerDialog(RecordActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int min) {
                            Toast.makeText(RecordActivity.this, hour + ":" + min, Toast.LENGTH_LONG).show();
                            if (time_alarm == null) time_alarm = new Time();
                            // Seconds are fixed at 0; the alarm stays in memory until save()
                            // writes it.
                            time_alarm.set(0, min, hour, temp_time_alarm.monthDay, temp_time_alarm.month, temp_time_alarm.year);
                        }
                    }, current.hour, current.minute, true).show();
                }
            }, current.year, current.month, current.monthDay).show();
        }
    }
}
