package com.telrozo.commcore.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class MainThreadHandler {

	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
