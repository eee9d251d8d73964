/*
 * Reads and writes typed values in one private SharedPreferences file named by the constructor,
 * and every put commits at once through a single Editor kept for the object's life. getInstance
 * hands out the protected static instance and throws a RuntimeException while it is still null.
 * The constructor does not assign that field, so it must be set before any caller reaches
 * getInstance.
 */
package com.telrozo.commcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * PreferenceStore keeps settings in a SharedPreferences file
 */
public class PreferenceStore {

	protected static PreferenceStore instance;

	protected Context context;

	private SharedPreferences preferences;

	/**
	 * Shared by all the put methods; commit writes to disk synchronously on the calling thread
	 * before it returns.
	 */
	private SharedPreferences.Editor editor;

	protected PreferenceStore(Context context, String fileName) {
		this.context = context;
		preferences = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/***
	 * get the PreferenceStore instance
	 *
	 * @return PreferenceStore instance
	 */
	public static PreferenceStore getInstance() {
		if (instance == null) {
			throw new RuntimeException("must init setting config before use it");
		}
		return instance;
	}
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	public void putFloat(String key, float value) {
		editor.putFloat(key, value).commit();
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value).commit();
	}

	public boolean contains(String k) {
		return preferences.contains(k);
	}

}
