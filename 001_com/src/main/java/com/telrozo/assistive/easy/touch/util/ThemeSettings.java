package com.telrozo.assistive.easy.touch.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listener when the theme changes, watching the theme setting in the "settings" store
 * that AppSettings writes.
 */
public class ThemeSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface Listener {
        void refresh();
    }

    /**
     * The store holds its listeners weakly, so started instances are kept here.
     */
    private static final List<ThemeSettings> started = new ArrayList<>();

    private final SharedPreferences preferences;
    private Listener listener;

    public ThemeSettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        started.add(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("settings_theme_id".equals(key)) {
            listener.refresh();
        }
    }
}
