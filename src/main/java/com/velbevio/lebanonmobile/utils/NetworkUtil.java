/*
 * Keeps at most one ProgressDialog per Context in a weak-keyed map, reusing it across show calls
 * and removing it on hide.
 */
package com.velbevio.lebanonmobile.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows and hides one progress dialog per activity.
 */
public class NetworkUtil {

	private static final Map<Context, ProgressDialog> dialogs = new WeakHashMap<Context, ProgressDialog>();

	public static void showProgressDialog(Context context, String message) {
		// A finishing activity gets no dialog.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		ProgressDialog dialog = dialogs.get(context);
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialogs.put(context, dialog);
		}
		dialog.setMessage(message);
		// A repeated show only updates the message of the dialog already on screen.
		if (!dialog.isShowing())
			dialog.show();
	}

	public static void hideProgressDialog(Context context) {
		// Removing first means the next show builds a fresh dialog.
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window of the activity is already gone
			}
		}
	}
}
