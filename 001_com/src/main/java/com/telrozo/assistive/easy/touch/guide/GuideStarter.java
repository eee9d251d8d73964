/*
 * Opens one of the guide screens half a second after the call. It posts to the main-thread handler
 * and picks the activity by a numeric type code.
 */
package com.telrozo.assistive.easy.touch.guide;

import android.content.Context;
import android.content.Intent;

import com.telrozo.commcore.util.MainThreadHandler;

public class GuideStarter {

	public static void startGuideDelayed(final Context context, final int type) {
		MainThreadHandler.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startGuide(context, type);
			}
		}, 500);
	}

	private static void startGuide(Context context, int type) {
		Intent intent = null;
		switch (type) {
			// Codes 1, 3, 4 and 5 each map to a guide. Any other code, such as 2, leaves intent
			// null, and nothing starts.
			case 1:
				intent = new Intent(context, AccessibilityGuideActivity.class);
				break;
			case 3:
				intent = new Intent(context, UsageGuideActivity.class);
				break;
			case 4:
				intent = new Intent(context, NotificationGuideActivity.class);
				break;
			case 5:
				intent = new Intent(context, SettingSystemGuideActivity.class);
				break;
		}
		if (intent != null) {
			// NEW_TASK lets a service or application context start the activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
