package com.telrozo.commcore.util;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own; BaseApplication sets it
 * when the process starts.
 */
public class GlobalContext {
	private static Context context;

	public static void setContext(Context context) {
		GlobalContext.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
