/*
 * Checks CategoryAdapter rows built from results parsed by JsonReader: the number shown, the
 * upper-cased brand and keyword chips, and that a row view passed back for reuse keeps no chips
 * from its earlier entry.
 */
package com.velbevio.lebanonmobile.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.json.JsonReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

	/**
	 * Flattens a row into its number text, then each brand chip, then each keyword chip, all
	 * joined by '|'. For example, "01 620|KESTREL MOTORS|RENT A CAR" is a number, one brand and
	 * one keyword.
	 */
	private static String row(View row) {
		StringBuilder sb = new StringBuilder(((TextView) row.findViewById(R.id.category_number)).getText());
		for (int id : new int[] {R.id.brandsFL, R.id.keywordsFL})
			for (int i = 0; i < ((ViewGroup) row.findViewById(id)).getChildCount(); i++)
				sb.append('|').append(((TextView) ((ViewGroup) row.findViewById(id)).getChildAt(i)).getText());
		return sb.toString();
	}

	@Test
	public void rowsShowUpperCaseChipsAndTheMobileWhenThereIsNoPhoneAndRecycledRowsKeepNoOldChips() throws Exception {
		CategoryAdapter adapter = new CategoryAdapter(RuntimeEnvironment.getApplication(), new JsonReader().getSearchCats(new JSONObject(
				"{Data:[{Phone:'01 620',Mobile:'03 620',Brands:[' Kestrel Motors '],Keywords:['rent a car']},{Phone:'',Mobile:'03 730'}]}")));
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		View first = adapter.getView(0, null, parent);
		// The brand ' Kestrel Motors ' comes out trimmed and upper-cased. The Phone is shown
		// rather than the Mobile when both are present.
		assertEquals("01 620|KESTREL MOTORS|RENT A CAR", row(first));
		// The first view is passed back as convertView and must be reused. Entry 1 has an empty
		// Phone, so its Mobile shows, and it has no Brands or Keywords, so no chips may remain.
		assertEquals(first, adapter.getView(1, first, parent));
		assertEquals("03 730", row(first));
	}
}
