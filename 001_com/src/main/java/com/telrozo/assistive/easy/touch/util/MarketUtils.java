/*
 * Finds app-store activities that can open this app's details page and offers them in a chooser.
 * queryMarketIntents builds a market details link for the app's own package and keeps only the
 * handlers that pass a filter; hasMarketApp and openMarketChooser both rely on that list. The map
 * of allowed package to activity names starts empty here and must be filled before its branch can
 * match.
 */
package com.telrozo.assistive.easy.touch.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketUtils {
	public static HashMap<String, String> marketActivityNames = new HashMap<String, String>();

	public static boolean hasMarketApp(Context context) {
		return queryMarketIntents(context).size() != 0;
	}

	public static boolean openMarketChooser(Context context, String title) {
		boolean result = true;
		try {
			List<Intent> intents = queryMarketIntents(context);

			if (!intents.isEmpty()) {
				// The first match becomes the chooser's target and the rest go into
				// EXTRA_INITIAL_INTENTS, so every match appears; with two matches the chooser
				// shows the first plus one extra.
				Intent firstIntent = intents.remove(0);
				Intent chooserIntent = Intent.createChooser(firstIntent, title);
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[] {}));
				// Needed because the context may not be an Activity.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(chooserIntent);
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * 可打开本应用详情页的应用市场Intent列表
	 */
	public static List<Intent> queryMarketIntents(Context context) {
		List<Intent> intents = new ArrayList<Intent>();
		try {
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			List<ResolveInfo> availableActivities = context.getPackageManager().queryIntentActivities(intent, 0);
			if (!availableActivities.isEmpty()) {
				for (ResolveInfo availableActivity : availableActivities) {
					String pkName = availableActivity.activityInfo.packageName;
					String name = availableActivity.activityInfo.name;
					// The com.android.vending handler is kept whenever SupportCheck allows it. Any
					// other handler is kept only if its package is in the map and its activity
					// name equals the mapped value.
					if (SupportCheck.isSupported() && "com.android.vending".equals(pkName)) {
						Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
						// Each kept intent is pinned to that one component, so the chooser opens
						// it directly.
						intent2.setComponent(new ComponentName(pkName, name));
						intent2.setPackage(pkName);
						intents.add(intent2);
					} else if (marketActivityNames.keySet().contains(pkName) && marketActivityNames.get(pkName).equals(name)) {
						Intent intent3 = new Intent(Intent.ACTION_VIEW, uri);
						intent3.setComponent(new ComponentName(pkName, name));
						intent3.setPackage(pkName);
						intents.add(intent3);
					}
				}
			}
		} catch (Exception e) {
			// On failure, the intents gathered so far are still returned.
			e.printStackTrace();
		}
		return intents;
	}
}
