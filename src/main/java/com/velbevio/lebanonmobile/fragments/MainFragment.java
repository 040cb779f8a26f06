/*
 * Runs the home screen: a grid of categories read from the hosting activity's launch intent, a
 * location field filled from an area picker, and a search box that offers past searches. Picking a
 * category or starting a search opens CategoryActivity or SearchActivity with the current search
 * text and location text as extras, both with request code CameBack. When either returns,
 * onActivityResult clears the search box and puts the location back to the select_area
 * placeholder. The settings dialog changes the app locale, saves it, and restarts from
 * SplashActivity.
 */
package com.velbevio.lebanonmobile.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.AboutUsActivity;
import com.velbevio.lebanonmobile.activity.CategoryActivity;
import com.velbevio.lebanonmobile.activity.SearchActivity;
import com.velbevio.lebanonmobile.activity.SplashActivity;
import com.velbevio.lebanonmobile.adapter.MainMenuGridAdapter;
import com.velbevio.lebanonmobile.dialog.AreasDialog;
import com.velbevio.lebanonmobile.dialog.SettingsDialog;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.utils.model.Category;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens for clicks itself; onClick picks the action from the clicked view's id for the search
 * icon, location field, about-us and settings buttons.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

	private ImageView dial, aboutus, settings, searchIcon;
	private EditText location;
	private AutoCompleteTextView search;
	/**
	 * Request code used for both CategoryActivity and SearchActivity; onActivityResult resets the
	 * inputs only for this code.
	 */
	private final static int CameBack = 1;

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);

		GridView grid = (GridView) view.findViewById(R.id.main_menu_grid);
		// Grid positions index the same list that getCategories returns, so a click at position n
		// sends the category at index n.
		MainMenuGridAdapter adapter = new MainMenuGridAdapter(getActivity(), getCategories());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each click calls getCategories again, reading the list back out of the activity
				// intent rather than from the adapter.
				Log.e("getCategories", "" + String.valueOf(getCategories().get(position)));
				Log.e("location", "" + location.getText().toString());
				Intent categorydetails = new Intent(getActivity(), CategoryActivity.class);
				categorydetails.putExtra("category", getCategories().get(position));
				// Sends the raw field text, which is the select_area placeholder string when no
				// area has been picked.
				categorydetails.putExtra("location", location.getText().toString());
				startActivityForResult(categorydetails, CameBack);
			}
		});

		aboutus = (ImageView) view.findViewById(R.id.main_menu_about_us);
		aboutus.setOnClickListener(this);
		location = (EditText) view.findViewById(R.id.main_location);
		location.setOnClickListener(this);
		settings = (ImageView) view.findViewById(R.id.main_menu_settings);
		settings.setOnClickListener(this);

		search = (AutoCompleteTextView) view.findViewById(R.id.main_search);
		// AutoCompleteTextView applies a threshold of 1 for values of 0 or less, so the touch
		// listener below opens the dropdown explicitly.
		search.setThreshold(0);
		search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On every touch the adapter is rebuilt from the saved search history and the
				// dropdown is opened; returning false lets the touch go on to normal focus and
				// cursor handling.
				if (LocalDataProvider.getInstance(getActivity()).getSearchResults() != null) {
					ArrayAdapter<String> oldresultsadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, LocalDataProvider.getInstance(getActivity()).getSearchResults());
					search.setAdapter(oldresultsadapter);
					search.showDropDown();
				}
				return false;
			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Acts only on the keyboard's search action; returning false keeps the editor's
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (checkSearchValues()) {
						searchIntent();
					} else {
						Toast.makeText(getActivity(), "Please enter search values", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		searchIcon = (ImageView) view.findViewById(R.id.click_search);
		searchIcon.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.click_search: {
				if (checkSearchValues()) {
					searchIntent();
				} else {
					Toast.makeText(getActivity(), "Please enter search values", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.main_location: {
				final AreasDialog areasDialog = new AreasDialog(getActivity());
				areasDialog.show();

				areasDialog.setDialogListener(new AreasDialog.DialogListener() {
					@Override
					public void onItemClick(String itemName) {
						location.setText(itemName);
						// Choosing a real area starts a search at once, even if the search box is
						// empty; choosing the placeholder entry only resets the field.
						if (!getString(R.string.select_area).equals(itemName)) {
							searchIntent();
						}
					}
				});
				break;
			}
			case R.id.main_menu_about_us: {
				Intent about = new Intent(getActivity(), AboutUsActivity.class);
				startActivity(about);
				break;
			}
			case R.id.main_menu_settings: {
				final SettingsDialog dialog = new SettingsDialog(getActivity());
				dialog.setDialogListener(new SettingsDialog.DialogListener() {
					@Override
					public void onItemClick(String language) {
						setLanguage(language);
					}
				});
				dialog.show();
				break;
			}
		}
	}

	/**
	 * A search needs either text or an area, e.g. empty text with a chosen area gives true, and
	 * empty text with the placeholder gives false.
	 */
	private boolean checkSearchValues() {
		if (!search.getText().toString().equals("") || !location.getText().toString().equals(getString(R.string.select_area))) {
			return true;
		} else {
			return false;
		}
	}

	private void dialPhoneNumber(String number) {
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:" + number));
		startActivity(callIntent);
	}

	/**
	 * Unchecked cast of the "categories" extra; returns null if the activity has no intent or the
	 * extra is absent.
	 */
	private ArrayList<Category> getCategories() {
		ArrayList<Category> categories = null;
		if (getActivity().getIntent() != null) {
			categories = (ArrayList<Category>) getActivity().getIntent().getSerializableExtra("categories");
		}
		return categories;
	}

	/**
	 * Sets the JVM default locale and the resources configuration, saves the code so it is kept,
	 * then finishes this activity and relaunches SplashActivity with CLEAR_TOP so screens reload
	 * in the new language.
	 */
	private void setLanguage(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		getActivity().getResources().updateConfiguration(config,
				getActivity().getResources().getDisplayMetrics());

		LocalDataProvider.getInstance(getActivity()).saveLanguage(lang);
		Intent restartmainmenu = new Intent(getActivity(), SplashActivity.class);
		restartmainmenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().finish();
		startActivity(restartmainmenu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resets both inputs whatever the result code, so returning from a category or search
		// always shows a fresh form.
		if (requestCode == CameBack) {
			search.setText("");
			location.setText(getString(R.string.select_area));
		}
	}

	private void searchIntent() {
		Intent searchintent = new Intent(getActivity(), SearchActivity.class);
		searchintent.putExtra("search", search.getText().toString());
		// Only non-empty queries go into the history that feeds the dropdown; the intent still
		// gets the empty text for a location-only search.
		if (!TextUtils.isEmpty(search.getText().toString())) {
			LocalDataProvider.getInstance(getActivity()).saveSearchResult(search.getText().toString());
		}
		searchintent.putExtra("location", location.getText().toString());
		startActivityForResult(searchintent, CameBack);
	}
}
