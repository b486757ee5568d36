/*
 * Drives BrowerActivity, RecordActivity and BrowserDetailActivity under Robolectric the way a user
 * would: a view is clicked, the recorded launch intent is used to build the child activity, and
 * the child's result code is fed back to its parent. Each test starts from an empty sdcard
 * directory and a freshly set-up list screen. Checks read the record table through SqliteHelper,
 * the preview files under PREVIEWS, toasts, dialogs and the rows of the list's table. A child must
 * be built with follow before it is used, and it must have finished before returnTo is called.
 */
package com.android.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job is driven from the list screen, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class BrowerActivityTest {
	/**
	 * Previews are stored as preview<id>.jpg: the welcome note gets preview1.jpg and the first
	 * added note gets preview2.jpg, as the tests below check.
	 */
	private static final File PREVIEWS = new File("sdcard/FastRecord/previewPic");
	/**
	 * The stored welcome text must equal this exactly, including its leading spaces.
	 */
	private static final String WELCOME = "        欢迎使用快记软件，快记是一款主打快速、方便记录各种信息的"
			+ "生活类软件产品，希望快记能成为您的生活中的一个好帮手^(oo)^";

	private BrowerActivity list;
	private TableLayout table;

	@Before
	public void startList() {
		// Removes files that an earlier test wrote under the relative sdcard path, so the preview
		// checks see only what this test's launches create.
		deleteTree(new File("sdcard"));
		// setup() runs create, start and resume, so the table is filled before any test reads it.
		list = Robolectric.buildActivity(BrowerActivity.class).setup().get();
		table = (TableLayout) list.findViewById(R.id.table);
	}

	/**
	 * Deletes depth-first because File.delete fails on a directory that is not empty; listFiles
	 * returns null for a plain file or a missing path, which ends the recursion.
	 */
	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/**
	 * Package-private so that RecordUtilTest can read the same table.
	 */
	static List<String> storedTexts() {
		return stored("text");
	}

	/** One column of table record, ordered by id. */
	private static List<String> stored(String column) {
		// Opens a helper with the app's database name and version, then reads one column of every
		// row, sorted by id so that lists compare in insertion order.
		Cursor cursor = new SqliteHelper(RuntimeEnvironment.getApplication(), "fr.db", null, 1)
				.getReadableDatabase().query("record", new String[] { column }, null, null, null, null, "id");
		List<String> values = new ArrayList<String>();
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	/** Starts the activity that the tapped view asked for, and returns it. */
	private static <T extends Activity> T follow(Activity from, Class<T> type, View tapped) {
		tapped.performClick();
		// Robolectric records the launch instead of running it, so the child is built by hand from
		// the recorded intent.
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		// The child is built with that same intent, so extras such as the note id reach it.
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/** Passes a finished child's result back to the screen that started it. */
	private static void returnTo(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// The result data is null, so the parent can act only on the result code.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
	}

	private RecordActivity newNote(String text) {
		// The text is not stored until the save button is tapped.
		RecordActivity record = follow(list, RecordActivity.class, list.findViewById(R.id.browser_bar_add));
		((EditText) record.findViewById(R.id.record_text)).setText(text);
		return record;
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Each table row holds up to two notes: item_right stays invisible while the row has only one
	 * note.
	 */
	private View thumbnail(int row, int id) {
		return table.getChildAt(row).findViewById(id);
	}

	/** Long-presses a thumbnail and picks an item of its context menu (0: 打开, 1: 删除). */
	private void contextMenu(View thumbnail, int item) {
		thumbnail.performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("打开", ((MenuItem) menu.getAdapter().getItem(0)).getTitle());
		assertEquals("删除", ((MenuItem) menu.getAdapter().getItem(1)).getTitle());
		menu.clickOnItem(item);
	}

	/** Presses a button of the latest dialog after checking its message. */
	private static void answer(String message, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		press(dialog, button);
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs the work that the click posted, such as saving or finishing, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartShowsWelcomeNoteOnce() {
		assertEquals(1, table.getChildCount());
		assertEquals(View.INVISIBLE, thumbnail(0, R.id.item_right).getVisibility());
		assertTrue(new File(PREVIEWS, "preview1.jpg").exists());

		// A second launch must not insert the welcome note again.
		list = Robolectric.buildActivity(BrowerActivity.class).setup().get();
		table = (TableLayout) list.findViewById(R.id.table);
		assertEquals(1, table.getChildCount());
		assertEquals(View.INVISIBLE, thumbnail(0, R.id.item_right).getVisibility());
	}

	@Test
	public void newNoteIsSavedAndListed() {
		RecordActivity record = newNote("买牛奶");
		// A new note gets a bitmap texture, whereas an existing note shows its stored texture
		// resource (see editingANoteReplacesItsRow).
		assertNotNull(((BitmapDrawable) record.findViewById(R.id.record_texture).getBackground()).getBitmap());
		tap(record, R.id.record_bar_save);
		assertEquals("数据已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(WELCOME, "买牛奶"), storedTexts());

		tap(record, R.id.record_bar_back);
		// Result code 1, not RESULT_OK (-1), is what makes the list rebuild its rows.
		assertEquals(1, shadowOf(record).getResultCode());
		assertTrue(new File(PREVIEWS, "preview2.jpg").exists());
		returnTo(list, record);
		assertEquals(1, table.getChildCount());
		// The second note fills the right slot of the first row.
		assertEquals(View.VISIBLE, thumbnail(0, R.id.item_right).getVisibility());
	}

	@Test
	public void leavingTheEditorAsksOnlyWhenTextWouldBeLost() {
		View row = table.getChildAt(0);
		// Whitespace-only text counts as empty: back closes without a dialog, with result code 0,
		// and assertSame shows that the list kept its row view instead of rebuilding it.
		RecordActivity record = newNote("  ");
		tap(record, R.id.record_bar_back);
		assertEquals(0, shadowOf(record).getResultCode());
		returnTo(list, record);
		assertSame(row, table.getChildAt(0));

		record = newNote("不保存");
		tap(record, R.id.record_bar_back);
		answer("退出前是否保存", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(record.isFinishing());
		assertEquals(0, shadowOf(record).getResultCode());
		assertEquals(List.of(WELCOME), storedTexts());

		record = newNote("保存");
		tap(record, R.id.record_bar_back);
		answer("退出前是否保存", AlertDialog.BUTTON_POSITIVE);
		assertTrue(record.isFinishing());
		assertEquals(1, shadowOf(record).getResultCode());
		assertEquals(List.of(WELCOME, "保存"), storedTexts());

		// After a save, a later edit brings up a different prompt, and the positive button updates
		// that note's row instead of adding one, so "改前" is replaced by "改后".
		record = newNote("改前");
		tap(record, R.id.record_bar_save);
		((EditText) record.findViewById(R.id.record_text)).setText("改后");
		tap(record, R.id.record_bar_back);
		answer("数据已更改，是否重新保存", AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(record).getResultCode());
		assertEquals(List.of(WELCOME, "保存", "改后"), storedTexts());
	}

	@Test
	public void aTapOrTheMenuOpensTheNote() {
		BrowserDetailActivity detail = follow(list, BrowserDetailActivity.class, thumbnail(0, R.id.img_left));
		assertEquals(WELCOME, ((TextView) detail.findViewById(R.id.detail_text)).getText().toString());
		assertEquals(R.drawable.paper, shadowOf(detail.findViewById(R.id.detail_paper).getBackground()).getCreatedFromResId());
		assertTrue(((TextView) detail.findViewById(R.id.detail_time_edit)).getText().toString().startsWith("上次编辑时间"));

		View row = table.getChildAt(0);
		tap(detail, R.id.detail_bar_back);
		// Leaving the detail screen unchanged returns RESULT_OK, and the list keeps its row, so
		// only result code 1 triggers a rebuild.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		returnTo(list, detail);
		assertSame(row, table.getChildAt(0));

		contextMenu(thumbnail(0, R.id.img_left), 0);
		IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(BrowserDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
		// The note id travels in the "id" extra; the welcome note has id 1.
		assertEquals(1, opened.intent.getLongExtra("id", 0));
	}

	@Test
	public void editingANoteReplacesItsRow() {
		BrowserDetailActivity detail = follow(list, BrowserDetailActivity.class, thumbnail(0, R.id.img_left));
		RecordActivity record = follow(detail, RecordActivity.class, detail.findViewById(R.id.detail_bar_edit));
		EditText text = (EditText) record.findViewById(R.id.record_text);
		assertEquals(WELCOME, text.getText().toString());
		assertEquals(R.drawable.texture1, shadowOf(record.findViewById(R.id.record_texture).getBackground()).getCreatedFromResId());

		text.setText("改过的欢迎");
		tap(record, R.id.record_bar_save);
		// The edit updates the welcome note in place, so the table still has one row.
		assertEquals(List.of("改过的欢迎"), storedTexts());
		tap(record, R.id.record_bar_back);
		returnTo(detail, record);
		// The detail screen passes the editor's result code 1 on to the list.
		assertEquals(1, shadowOf(detail).getResultCode());
		returnTo(list, detail);

		detail = follow(list, BrowserDetailActivity.class, thumbnail(0, R.id.img_left));
		assertEquals("改过的欢迎", ((TextView) detail.findViewById(R.id.detail_text)).getText().toString());
	}

	@Test
	public void theMenuDeletesANote() {
		RecordActivity record = newNote("第二条");
		tap(record, R.id.record_bar_save);
		tap(record, R.id.record_bar_back);
		returnTo(list, record);

		contextMenu(thumbnail(0, R.id.img_left), 1);
		assertEquals(List.of("第二条"), storedTexts());
		// Deleting a note also removes its preview; the remaining note moves to the left slot,
		// leaving item_right hidden.
		assertFalse(new File(PREVIEWS, "preview1.jpg").exists());
		assertEquals(View.INVISIBLE, thumbnail(0, R.id.item_right).getVisibility());
	}

	@Test
	public void theAlarmButtonSetsTheReminderThatSaveStores() {
		RecordActivity record = newNote("开会");
		tap(record, R.id.record_bar_alarm);
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Months are zero-based, so 2 is March; GregorianCalendar below uses the same convention,
		// so the two values match.
		date.updateDate(2027, 2, 15);
		press(date, AlertDialog.BUTTON_POSITIVE);
		TimePickerDialog time = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		time.updateTime(9, 30);
		press(time, AlertDialog.BUTTON_POSITIVE);
		tap(record, R.id.record_bar_save);

		// A note saved without using the alarm button stores 0 as its alarm.
		tap(newNote("无提醒"), R.id.record_bar_save);
		long alarm = new GregorianCalendar(2027, 2, 15, 9, 30, 0).getTimeInMillis();
		// subList(1, 3) skips the welcome note at index 0 and takes the two new notes in id order.
		assertEquals(List.of(String.valueOf(alarm), "0"), stored("time_alarm").subList(1, 3));
	}
}
