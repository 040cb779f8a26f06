/*
 * Loads the area list from a local DirectoryServer into AppController, as the splash screen does,
 * and stops the server. It then opens AreasDialog over a bare activity and types into its filter
 * field, checking which Areas items the list adapter holds after each change. The dialog is opened
 * only after the server has stopped, so its list comes from the areas held by AppController.
 */
package com.velbevio.lebanonmobile.dialog;

import static com.velbevio.lebanonmobile.TestSupport.resetLocalData;
import static com.velbevio.lebanonmobile.TestSupport.startDirectory;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.server.ServerProxy;
import com.velbevio.lebanonmobile.server.objects.AreasRequest;
import com.velbevio.lebanonmobile.utils.model.Areas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.directory.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class AreasDialogTest {

	/**
	 * Collects the name of each adapter item that is an Areas object and skips any other kind of
	 * item. Count and order are kept as the adapter gives them.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof Areas)
				names.add(((Areas) list.getAdapter().getItem(i)).getAreaName());
		return names;
	}

	/** Filtering keeps the areas whose names start with the text, in any case, and never the "Select area" entry. */
	@Test
	public void filterMatchesNamePrefixesOnly() throws Exception {
		// Starts from cleared local data.
		resetLocalData();
		AppController app = (AppController) RuntimeEnvironment.getApplication();
		DirectoryServer server = startDirectory();
		try {
			app.setAreas(new ServerProxy(app).getAreas(new AreasRequest("en"))); // as SplashActivity does
		} finally {
			server.stop();
		}
		AreasDialog dialog = new AreasDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		EditText filter = dialog.findViewById(R.id.dialog_filter);
		ListView list = dialog.findViewById(R.id.list);
		List<String> all = List.of("Select area", "Beirut", "Bekaa", "Mount Lebanon", "Nabatieh", "North", "South");
		assertEquals(all, names(list));

		// "BE" matches "Beirut" and "Bekaa" whatever the case.
		filter.setText("BE");
		assertEquals(List.of("Beirut", "Bekaa"), names(list));
		// "s" is a prefix of both "Select area" and "South", yet only "South" is kept.
		filter.setText("s");
		assertEquals(List.of("South"), names(list));
		// "eirut" occurs inside "Beirut" but is not a prefix, so nothing matches.
		filter.setText("eirut");
		assertEquals(List.of(), names(list));
		// Clearing the text brings back all seven entries, "Select area" first.
		filter.setText("");
		assertEquals(all, names(list));
	}
}
