/*
 * Shows the app-wide area list from AppController in a title-less dialog that closes on an outside
 * touch, with a search field as the list's header, and passes the chosen area's name to a
 * DialogListener. Typing in the header field swaps in a new AreasAdapter built from filterList, or
 * from the full list when the field is cleared. A row click hides the soft keyboard and reports
 * the name only if setDialogListener was called beforehand; the dialog dismisses either way.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.adapter.AreasAdapter;
import com.velbevio.lebanonmobile.controllers.AppController;
import com.velbevio.lebanonmobile.utils.model.Areas;

import java.util.ArrayList;

public class AreasDialog extends Dialog {

    private ArrayList<Areas> areas;
    private EditText filter;
    private ListView list;
    private DialogListener listener;

    public AreasDialog(Context context) {
	super(context);
    }

    public void setDialogListener(DialogListener listener) {
	this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_list);

	this.setCanceledOnTouchOutside(true);

	// The list object held by AppController is kept as is; filterList copies it before removing
	// anything, so the shared list is never changed here.
	areas = ((AppController) getContext().getApplicationContext()).getAreas();

	View header = LayoutInflater.from(getContext()).inflate(R.layout.header_dialog_area, null);
	filter = (EditText) header.findViewById(R.id.dialog_filter);
	// The watcher is registered before list is assigned; this works because afterTextChanged only
	// fires on later user edits, after onCreate has finished.
	filter.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	    }

	    @Override
	    public void afterTextChanged(Editable s) {
		if (s.toString().equals("")) {
		    list.setAdapter(new AreasAdapter(getContext(), areas));
		} else {

		    list.setAdapter(new AreasAdapter(getContext(), filterList(s.toString())));
		}

		filter.requestFocus();
	    }
	});

	list = (ListView) findViewById(R.id.list);
	list.addHeaderView(header);
	list.setAdapter(new AreasAdapter(getContext(), areas));
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
		    closeKeyboard();
		    listener.onItemClick(((Areas) parent.getItemAtPosition(position)).getAreaName());
		}
		dismiss();
	    }
	});
    }

    /**
     * Returns the areas whose names start with search, ignoring case: for example "be" matches
     * both "Beirut" and "BEIT". The first entry of areas is always dropped before matching, so it
     * never appears in filtered results, and areas must hold at least one entry or remove(0)
     * throws.
     */
    private ArrayList<Areas> filterList(String search) {
	ArrayList<Areas> items = new ArrayList<Areas>();
	items.addAll(areas);
	items.remove(0);

	ArrayList<Areas> filtered = new ArrayList<Areas>();

	for (int i = 0; i < items.size(); i++) {
	    if (items.get(i).getAreaName().toLowerCase().startsWith(search.toLowerCase()))
		filtered.add(items.get(i));
	}
	return filtered;
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	// Uses the filter field's window token, which belongs to this dialog's window, where the
	// keyboard was opened for typing.
	imm.hideSoftInputFromWindow(filter.getWindowToken(), 0);
    }

    public interface DialogListener {
	public void onItemClick(String name);
    }
}
