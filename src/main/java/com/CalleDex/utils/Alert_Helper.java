/*
 * Each instance owns at most one loading dialog, created on the first show and reused after that,
 * so Show and Close must be called on the same instance to pair up. alert builds a new dialog on
 * every call. The context must be able to show dialogs, normally an Activity.
 */
package com.CalleDex.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.CalleDex.CalleDex.R;
import com.CalleDex.mycustom.ProgressWheel;

/**
 * Message dialogs and the full-screen loading dialog. UI thread only.
 */
public class Alert_Helper {
	Context mContext;
	Dialog progress_dialog;

	public Alert_Helper(Context context) {
		this.mContext = context;
	}

	/** Shows msg in a modal dialog with an OK button. */
	public void alert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg);
		// A null listener means OK simply dismisses the dialog.
		builder.setPositiveButton(mContext.getResources().getString(R.string.dialog_ok_button), null);
		builder.show();
	}

	/** Same kind of modal message; used for diagnostics. */
	public void Show_Alert_Dialog(String msg) {
		alert(msg);
	}

	/**
	 * Shows the loading dialog the way Screen_Workout_Music_Webview builds its own: no title,
	 * not cancelable, sized from the display, wheel in the app colour. A dialog this instance
	 * already shows is kept, so a second task does not leave a first one behind.
	 */
	public void Show_Custom_Progress_Dialog() {
		// The dialog is built once per helper; later calls only show it again.
		if (progress_dialog == null) {
			progress_dialog = new Dialog(mContext, R.style.DialogCustomTheme);
			progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress_dialog.setContentView(R.layout.screen_custom_dialog);
			progress_dialog.setCancelable(false);
			// Sizes are in pixels, not dp: a 1080x1920 display gives 1000x1820.
			int width = mContext.getResources().getDisplayMetrics().widthPixels - 80;
			int height = mContext.getResources().getDisplayMetrics().heightPixels - 100;
			progress_dialog.getWindow().setLayout(width, height);
			// screen_custom_dialog must contain a ProgressWheel with this id, or the next line
			// fails.
			ProgressWheel progress_wheel = (ProgressWheel) progress_dialog.findViewById(R.id.progress_wheel);
			progress_wheel.setBarColor(mContext.getResources().getColor(R.color.app_color));
		}
		// Showing only when hidden means repeated calls leave a single visible dialog.
		if (!progress_dialog.isShowing()) {
			progress_dialog.show();
		}
	}

	/** Closes the loading dialog; does nothing when none is showing. */
	public void Close_Custom_Progress_Dialog() {
		// dismiss keeps the object, so the next Show reuses it.
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}
}
