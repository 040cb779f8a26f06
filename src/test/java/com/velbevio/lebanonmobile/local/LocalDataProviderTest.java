/*
 * Checks LocalDataProvider's search history: duplicates, the five-entry limit, and that the list
 * is read back by a provider built after resetLocalData.
 */
package com.velbevio.lebanonmobile.local;

import static com.velbevio.lebanonmobile.TestSupport.resetLocalData;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDataProviderTest {

	private static LocalDataProvider fresh() throws Exception {
		resetLocalData(); // as after a restart
		return LocalDataProvider.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The history keeps the last five keywords, drops the oldest, never repeats one, and is stored. */
	@Test
	public void historyKeepsTheLastFiveWithoutRepeats() throws Exception {
		LocalDataProvider history = fresh();
		// Saving the same word twice keeps one entry.
		history.saveSearchResult("grill");
		history.saveSearchResult("grill");
		assertEquals(List.of("grill"), history.getSearchResults());

		for (String word : new String[] {"fish", "spa", "atm", "mall"})
			history.saveSearchResult(word);
		// Saving "spa" again while it is present leaves the list unchanged: it is not moved to the
		// end.
		history.saveSearchResult("spa");
		assertEquals(List.of("grill", "fish", "spa", "atm", "mall"), history.getSearchResults());

		// A sixth distinct word drops the oldest, "grill", and goes last.
		history.saveSearchResult("diesel");
		assertEquals(List.of("fish", "spa", "atm", "mall", "diesel"), history.getSearchResults());
		// A provider built anew returns the same five words, so the list was stored and not only
		// held in memory.
		assertEquals(List.of("fish", "spa", "atm", "mall", "diesel"), fresh().getSearchResults());
	}
}
