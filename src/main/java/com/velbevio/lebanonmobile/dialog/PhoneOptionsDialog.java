/*
 * Offers two actions, call and save to contacts, in a title-less list dialog that closes on an
 * outside touch, and reports the tapped row's index to a DialogListener.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.adapter.PhoneOptionsAdapter;

import java.util.ArrayList;

public class PhoneOptionsDialog extends Dialog {

    private DialogListener listener;

    public PhoneOptionsDialog(Context context) {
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

	ListView list = (ListView) findViewById(R.id.list);
	list.setAdapter(new PhoneOptionsAdapter(getContext(), buildList()));

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissal happens before the callback, and with no listener set a tap only closes the
		// dialog.
		dismiss();
		if (listener != null)
		    listener.onItemClick(position);
	    }
	});

    }

    /**
     * Index 0 is call and 1 is save to contacts. The listener receives only the position, so
     * reordering this list changes what each number means to it.
     */
    public ArrayList<String> buildList() {
	ArrayList<String> items = new ArrayList<String>();
	items.add(getContext().getString(R.string.call));
	items.add(getContext().getString(R.string.save_to_contacts));
	return items;
    }

    public interface DialogListener {
	public void onItemClick(int position);
    }
}
