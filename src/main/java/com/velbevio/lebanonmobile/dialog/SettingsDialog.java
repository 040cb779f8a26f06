/*
 * Settings dialog with three controls: a language list, a push-notification row and a
 * privacy-policy row. Language taps are turned into the codes "ar" or "en" and handed to a
 * DialogListener. The push row flips the locally stored notification flag by first updating every
 * push registration setting on a background thread, and it saves the new flag only when that
 * update reports success. The push icon is redrawn from LocalDataProvider at creation and after
 * each successful update, so it follows the stored flag rather than the requested one.
 */
package com.velbevio.lebanonmobile.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.activity.PushController;
import com.velbevio.lebanonmobile.activity.WebActivity;
import com.velbevio.lebanonmobile.adapter.SettingsLanguagesAdapter;
import com.velbevio.lebanonmobile.local.LocalDataProvider;
import com.velbevio.lebanonmobile.push.c2dm.PushException;
import com.velbevio.lebanonmobile.push.c2dm.RegistrationSetting;

import java.util.ArrayList;
import java.util.List;

public class SettingsDialog extends Dialog {

    private ImageView pushicon;
    private DialogListener listener;
    private ProgressDialog pd;
    private ListView list;
    private SettingsLanguagesAdapter adapter;

    public SettingsDialog(Context context) {
	super(context);
    }

    public void setDialogListener(DialogListener listener) {
	this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.dialog_settings);

	this.setCanceledOnTouchOutside(true);

	pushicon = (ImageView) findViewById(R.id.settings_push_icon);
	updateView();

	list = (ListView) findViewById(R.id.settings_list);
	adapter = new SettingsLanguagesAdapter(getContext(), buildLanguagesList());
	list.setAdapter(adapter);

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
		    // Positions follow buildLanguagesList: 0 is Arabic and 1 is English. Arabic is refused
		    // below API 11 (Honeycomb) with a toast and no callback.
		    switch (position) {
		    case 0:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			    listener.onItemClick("ar");
			} else {
			    Toast.makeText(
				    getContext(),
				    "Arabic has been disabled on pre-HoneyComb(version <3.0) devices since we cannot guarantee that your device supports Arabic",
				    Toast.LENGTH_SHORT).show();
			}
			break;
		    case 1:
			listener.onItemClick("en");
			break;
		    }

		    // Runs whenever a listener is set, even when Arabic was refused, asking the adapter to
		    // redraw its rows.
		    adapter.notifyDataSetChanged();
		}
	    }
	});

	LinearLayout pushlayout = (LinearLayout) findViewById(R.id.settings_push_notification);
	pushlayout.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		togglePushSettings();
	    }
	});

	LinearLayout privacy = (LinearLayout) findViewById(R.id.settings_privacy_policy);
	privacy.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		WebActivity.load(getContext(), getContext().getString(R.string.privacy_policy_link), "");
	    }
	});
    }

    private ArrayList<String> buildLanguagesList() {
	ArrayList<String> languages = new ArrayList<String>();
	languages.add(getContext().getString(R.string.settings_arabic));
	languages.add(getContext().getString(R.string.settings_english));

	return languages;
    }

    private void updateView() {
	if (!LocalDataProvider.getInstance(getContext()).getNotification())
	    pushicon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_push_off));
	else
	    pushicon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_push_on));
    }

    /**
     * status is the new enabled value to apply to every registration. onPreExecute shows a
     * cancelable progress dialog stored in pd, doInBackground fetches and rewrites the settings,
     * and onPostExecute dismisses pd. It then either saves status and refreshes the icon, or shows
     * an error toast and leaves the stored flag unchanged.
     */
    public void updatePushSettings(final boolean status) {
	new AsyncTask<Boolean, Void, Boolean>() {
	    @Override
	    protected void onPreExecute() {
		pd = new ProgressDialog(getContext());
		pd.setMessage("Updating settings...");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	    }

	    @Override
	    protected Boolean doInBackground(Boolean... params) {

		// Stays false when getRegistrationSettings or updateRegistrationSettings throws
		// PushException, which onPostExecute treats as a failed update.
		Boolean b = false;

		try {
		    PushController pc = new PushController();

		    List<RegistrationSetting> settings = pc.getRegistrationSettings(getContext());

		    for (int i = 0; i < settings.size(); i++) {
			settings.get(i).setEnabled(params[0]);
		    }

		    b = pc.updateRegistrationSettings(getContext(), settings);
		} catch (PushException e) {
		    e.printStackTrace();
		}
		return b;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
		pd.dismiss();
		if (!result) {
		    Toast.makeText(getContext(), getContext().getString(R.string.settings_push_error),
			    Toast.LENGTH_LONG).show();
		} else {
		    LocalDataProvider.getInstance(getContext()).saveNotification(status);
		    updateView();
		}
	    }

	}.execute(status);
    }

    /**
     * Example: if the stored flag is true, updatePushSettings(false) is requested, and the stored
     * value becomes false only after the registration update succeeds.
     */
    private void togglePushSettings() {
	boolean status = LocalDataProvider.getInstance(getContext()).getNotification();
	status = !status;

	updatePushSettings(status);
    }

    public interface DialogListener {
	public void onItemClick(String language);
    }
}
