package com.telrozo.commcore.util;

import android.content.Context;
import android.util.TypedValue;

import com.telrozo.assistive.easy.touch.util.ScreenUtils;

/**
 * Screen and status bar measures, in pixels.
 */
public class StatusBarUtils {

	/**
	 * Reads the platform's status_bar_height; 0 when the platform has none.
	 */
	public static int getStatusBarHeight(Context context) {
		return ScreenUtils.StatusBarUtils.getDimensionByName(context.getResources(), "status_bar_height");
	}

	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
