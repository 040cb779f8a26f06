/*
 * Lists the locations of a business in a title-less dialog that closes on an outside touch.
 * Choosing a row opens DetailsActivity with the entry ("info") and the chosen index ("position"),
 * then dismisses the dialog.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.DetailsActivity;
import com.velbevio.lebanonmobile.utils.model.Location;
import com.velbevio.lebanonmobile.utils.model.SearchEntryInfo;

import java.util.ArrayList;

public class ChooseLocationDialog extends Dialog {

    /**
     * Supplies the rows and is also passed whole to DetailsActivity.
     */
    private SearchEntryInfo info;

    public ChooseLocationDialog(Context context, SearchEntryInfo info) {
	super(context);
	this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, or the platform throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_list);

	this.setCanceledOnTouchOutside(true);

	ArrayList<String> names = new ArrayList<String>();
	// Info and its location list must be non-null. Rows follow the list order, so row i shows
	// location i.
	for (Location location : info.getLocations()) {
	    names.add(location.getLocation());
	}

	ListView list = (ListView) findViewById(R.id.list);
	list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent details = new Intent(getContext(), DetailsActivity.class);
		details.putExtra("info", info);
		// The clicked row index is also the index into info.getLocations(); for example, the third
		// row sends 2.
		details.putExtra("position", position);
		getContext().startActivity(details);
		// Dismissed only after the details screen has been started.
		dismiss();
	    }
	});
    }
}
