package com.android.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TableLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each job is driven from the list screen, as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class BrowerActivityTest {
	private static final File PREVIEWS = new File("sdcard/FastRecord/previewPic");

	@Before
	public void removePreviews() {
		deleteTree(new File("sdcard"));
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	private static BrowerActivity startList() {
		return Robolectric.buildActivity(BrowerActivity.class).setup().get();
	}

	@Test
	public void firstStartShowsWelcomeNoteOnce() {
		TableLayout table = (TableLayout) startList().findViewById(R.id.table);
		assertEquals(1, table.getChildCount());
		assertEquals(View.INVISIBLE, table.getChildAt(0).findViewById(R.id.item_right).getVisibility());
		assertTrue(new File(PREVIEWS, "preview1.jpg").exists());

		table = (TableLayout) startList().findViewById(R.id.table);
		assertEquals(1, table.getChildCount());
		assertEquals(View.INVISIBLE, table.getChildAt(0).findViewById(R.id.item_right).getVisibility());
	}
}
