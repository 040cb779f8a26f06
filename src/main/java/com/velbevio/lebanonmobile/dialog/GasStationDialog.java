/*
 * Lists gas-station regions in a title-less dialog that closes on an outside touch.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.utils.model.Region;

import java.util.ArrayList;

public class GasStationDialog extends Dialog {

    /**
     * The list may be null; onCreate then shows no rows.
     */
    private ArrayList<Region> regions;

    public GasStationDialog(Context context, ArrayList<Region> regions) {
	super(context);
	this.regions = regions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must precede setContentView, or the platform throws.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_list);

	this.setCanceledOnTouchOutside(true);

	ArrayList<String> names = new ArrayList<String>();
	if (regions != null) {
	    for (Region region : regions) {
		// Each row's text is the region's toString(); a null element shows as "null".
		names.add(String.valueOf(region));
	    }
	}

	ListView list = (ListView) findViewById(R.id.list);
	// No click listener is set, so the rows are only displayed.
	list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }
}
