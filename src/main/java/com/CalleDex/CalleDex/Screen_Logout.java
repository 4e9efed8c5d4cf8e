/*
 * A static launcher paired with an activity that closes itself at once. exitApplication accepts
 * any Context, because NEW_TASK allows starting an activity from outside one. CLEAR_TASK removes
 * every other activity of the task, and finish in onCreate then leaves nothing open.
 */
package com.CalleDex.CalleDex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Last step of logging out. exitApplication starts this screen in a cleared task, which closes
 * every screen of the signed-in session, and this screen finishes at once. The local user rows
 * are already gone by then, so the next start (Screen_Splash) opens Screen_Login.
 */
public class Screen_Logout extends Activity {

	public static void exitApplication(Context context) {
		Intent intent = new Intent(context, Screen_Logout.class);
		// NO_ANIMATION keeps the brief start and immediate finish from showing a transition.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
