/*
 * Shows a ProgressDialog through ProgressDialog.show and returns it, so the caller can dismiss it
 * when its request ends.
 */
package com.example.xqgamesdk;

import android.app.ProgressDialog;
import android.content.Context;

public class BaseHelper {
	//显示loading
	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
