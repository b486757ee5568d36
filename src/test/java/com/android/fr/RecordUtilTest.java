/*
 * Calls RecordUtil.save directly and checks the returned ids and the stored texts, which it reads
 * through BrowerActivityTest.storedTexts.
 */
package com.android.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordUtilTest {

	@Test
	public void saveSkipsUnchangedTextAndReplacesTheRowItSavedLast() {
		RecordUtil util = new RecordUtil(RuntimeEnvironment.getApplication());
		// Only the last argument changes across these calls. Saving identical text returns the old
		// id and adds no row; changed text gets a new id, yet only one row remains.
		long first = util.save("A", R.drawable.texture1, R.drawable.bar, R.drawable.paper, 0, 1);

		assertEquals(first, util.save("A", R.drawable.texture1, R.drawable.bar, R.drawable.paper, 0, 2));
		assertEquals(List.of("A"), BrowerActivityTest.storedTexts());

		long second = util.save("AB", R.drawable.texture1, R.drawable.bar, R.drawable.paper, 0, 3);
		assertNotEquals(first, second);
		assertEquals(List.of("AB"), BrowerActivityTest.storedTexts());
	}
}
