package com.telrozo.commcore.core;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telrozo.commcore.util.GlobalContext;

/**
 * Keeps the last version this app ran as and tells subclasses on start whether this is a first
 * run, an update, or neither.
 */
public class BaseApplication extends Application {
	private static final String PREFERENCES = "base_application";
	private static final String KEY_VERSION_CODE = "version_code";
	private static final String KEY_VERSION_NAME = "version_name";

	@Override
	public void onCreate() {
		super.onCreate();
		GlobalContext.setContext(this);
		checkVersion();
	}

	private void checkVersion() {
		int versionCode = 0;
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		if (!preferences.contains(KEY_VERSION_CODE)) {
			onNewUser(versionCode, versionName);
		} else if (preferences.getInt(KEY_VERSION_CODE, 0) != versionCode) {
			onOldUser(versionCode, preferences.getString(KEY_VERSION_NAME, ""), versionName);
		} else {
			return;
		}
		preferences.edit().putInt(KEY_VERSION_CODE, versionCode).putString(KEY_VERSION_NAME, versionName).commit();
		onNewVersion();
	}

	/**
	 * Runs on every start whose version differs from the kept one, the first start included.
	 */
	public void onNewVersion() {
	}

	public void onNewUser(int versionCode, String versionName) {
	}

	public void onOldUser(int versionCode, String lastVersionName, String currentVersionName) {
	}
}
