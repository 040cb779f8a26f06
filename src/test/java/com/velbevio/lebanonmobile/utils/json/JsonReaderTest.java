/*
 * Checks how JsonReader turns org.json objects into search results and entry details, including
 * missing and null parts. The JSON text uses unquoted keys and single quotes, which org.json
 * accepts. Each result's fields are joined into one string, so a single assertion covers them all.
 */
package com.velbevio.lebanonmobile.utils.json;

import static org.junit.Assert.assertEquals;

import com.velbevio.lebanonmobile.utils.model.Location;
import com.velbevio.lebanonmobile.utils.model.OpeningHours;
import com.velbevio.lebanonmobile.utils.model.Search;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonReaderTest {

	private final JsonReader reader = new JsonReader();

	@Test
	public void searchResultsKeepTheirFieldsAndMissingOrNullPartsComeOutEmpty() throws Exception {
		// The second result has only a Title and a null Brands. Absent strings must come out as ""
		// and absent or null lists as empty lists.
		List<Search> found = reader.getSearchCats(new JSONObject("{Data:[{Title:'Sunrise Mall',Identity:'107',Location:'Dbayeh',"
				+ "Phone:'04 540',Brands:['Nova','Lumen'],Keywords:['mall']},{Title:'Bare',Brands:null}]}"));
		StringBuilder sb = new StringBuilder();
		for (Search s : found)
			sb.append(String.join(",", s.getTitle(), s.getIdentity(), s.getLocation(), s.getPhone(), s.getMobile(),
					s.getBrandsList().toString(), s.getKeywordsList().toString())).append(';');
		// The first result has no Mobile, so that field is empty between two commas.
		assertEquals("Sunrise Mall,107,Dbayeh,04 540,,[Nova, Lumen],[mall];Bare,,,,,[],[];", sb.toString());
		// A null Data gives an empty list rather than an exception.
		assertEquals(0, reader.getSearchCats(new JSONObject("{Status:0,Data:null}")).size());
	}

	@Test
	public void anEntryKeepsEachLocationWithItsEmailsAndMissingPartsComeOutEmpty() throws Exception {
		SearchEntryInfo e = reader.getSearchEntryInfo(new JSONObject("{Data:{Brands:null,Opening_hours:[{days:'Sun',hours:'12-18',season:'Winter'}],"
				+ "Locations:[{Location:'Hamra',Phone:'01',Mobile:'03',Fax:'02',Latitude:'33.8',Longtitude:'35.4',Emails:['a@cg.example','b@cg.example']},"
				+ "{Location:'Tripoli',Emails:null},{Location:'Tyre'}]}}"));
		OpeningHours hours = e.getOpeningHours().get(0);
		// The null Brands prints as "[]".
		StringBuilder sb = new StringBuilder(e.getBrands() + " " + hours.getDays() + " " + hours.getHours() + " " + hours.getSeason() + ";");
		for (Location l : e.getLocations())
			sb.append(String.join(",", l.getLocation(), l.getPhone(), l.getMobile(), l.getFax(), l.getLatitude(), l.getLongtitude(),
					l.getEmails().toString())).append(';');
		// Tripoli's null Emails and Tyre's missing Emails both give "[]", and their absent fields
		// give "".
		assertEquals("[] Sun 12-18 Winter;Hamra,01,03,02,33.8,35.4,[a@cg.example, b@cg.example];Tripoli,,,,,,[];Tyre,,,,,,[];", sb.toString());
		// A null Locations gives an empty list.
		assertEquals(0, reader.getSearchEntryInfo(new JSONObject("{Data:{Locations:null}}")).getLocations().size());
	}
}
