/*
 * Builds a fixed list of six cinemas from string resources, each a display name paired with a
 * link, and shows it in a title-less dialog that closes on an outside touch. Choosing a row opens
 * BrowserActivity with that cinema's link in the "url" extra and then dismisses the dialog. No
 * listener is involved: the dialog starts the activity itself through its own context.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.BrowserActivity;
import com.velbevio.lebanonmobile.adapter.CinemasAdapter;
import com.velbevio.lebanonmobile.utils.model.CinemasItem;

import java.util.ArrayList;

public class CinemasDialog extends Dialog {

    public CinemasDialog(Context context) {
	super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.layout_list);

	this.setCanceledOnTouchOutside(true);

	ListView list = (ListView) findViewById(R.id.list);

	CinemasAdapter adapter = new CinemasAdapter(getContext(), buildCinemaList());
	list.setAdapter(adapter);

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header view is added to this list, so position maps directly onto the list built by
		// buildCinemaList.
		CinemasItem item = (CinemasItem) parent.getItemAtPosition(position);
		Intent intent = new Intent(getContext(), BrowserActivity.class);
		intent.putExtra("url", item.getCinemaLink());
		getContext().startActivity(intent);
		dismiss();
	    }
	});
    }

    /**
     * The order here is the display order. Each name resource is paired with its link resource in
     * the same call, so adding a cinema means adding one more name and link pair.
     */
    private ArrayList<CinemasItem> buildCinemaList() {
	ArrayList<CinemasItem> items = new ArrayList<CinemasItem>();
	items.add(new CinemasItem(getContext().getString(R.string.cinema_grand_cinemas), getContext().getString(
		R.string.cinema_grand_cinema_link)));
	items.add(new CinemasItem(getContext().getString(R.string.cinema_circuit_empire), getContext().getString(
		R.string.cinema_circuit_empire_link)));
	items.add(new CinemasItem(getContext().getString(R.string.cinema_circuit_planete), getContext().getString(
		R.string.cinema_circuit_planete_link)));
	items.add(new CinemasItem(getContext().getString(R.string.cinema_vox_cinemas), getContext().getString(
		R.string.cinema_vox_cinemas_link)));
	items.add(new CinemasItem(getContext().getString(R.string.cinema_cinema_city), getContext().getString(
		R.string.cinema_cinema_city_link)));
	items.add(new CinemasItem(getContext().getString(R.string.cinema_cine_mall), getContext().getString(
		R.string.cinema_cine_mall_link)));
	return items;
    }
}
