/*
 * Keeps the app's user settings in a preference store named "settings": the on/off switch, the
 * floating position, quick-start apps as JSON text, the notification receiver list, the theme id
 * and two counters. A single shared instance must be created with init before getInstance is used,
 * or getInstance throws. Boolean defaults come from app resources rather than code.
 * isServiceEnabled reads live system state and stores nothing.
 */
package com.telrozo.assistive.easy.touch.config;

import android.content.Context;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.core.MyAccessibility;
import com.telrozo.assistive.easy.touch.util.NotificationAccessUtils;
import com.telrozo.commcore.preference.PreferenceStore;

import org.json.JSONObject;

public class AppSettings extends PreferenceStore {
    /**
     * Preference keys; changing one of these strings orphans any value already saved under the old
     * key.
     */
    private static final String KEY_SWITCH = "settings_switch";
    private static final String KEY_LOCATION_X = "settings_location_x";
    private static final String KEY_LOCATION_Y = "settings_location_y";
    private static final String KEY_QUICK_APP_EDIT = "settings_application_quick_start";
    private static final String KEY_AUTO_PASTE_EDGE = "settings_auto_paste_edge";
    private static final String KEY_NOTIFICATION_LIST_EDIT = "settings_notification_receiver_list";
    private static final String KEY_THEME_ID = "settings_theme_id";
    private static final String KEY_APPLY_THEME_COUNT = "settings_apply_theme_count";
    private static final String KEY_EVENT_EVERY_DAY = "settings_event_every_day";


    private AppSettings(Context context) {
        super(context, "settings");
    }


    public boolean isSwitchOpen() {
        // With no saved value, the default is read from the resources on each call.
        return getBoolean(KEY_SWITCH, context.getResources().getBoolean(R.bool.def_value_is_open_easy_touch));
    }

    public void setLocationX(float locationX) {
        putFloat(KEY_LOCATION_X, locationX);
    }

    public void setLocationY(float locationY) {
        putFloat(KEY_LOCATION_Y, locationY);
    }

    public void setQuickStartApps(String content) {
        putString(KEY_QUICK_APP_EDIT, content);
    }

    public float getLocationX() {
        // 0f is returned until a position has been saved, so an unsaved position looks the same as
        // one at the origin.
        return getFloat(KEY_LOCATION_X, 0f);
    }

    public float getLocationY() {
        return getFloat(KEY_LOCATION_Y, 0f);
    }

    public boolean isAutoPasteEdge() {
        return getBoolean(KEY_AUTO_PASTE_EDGE, context.getResources().getBoolean(R.bool.def_value_is_paste_edge));
    }

    public String getNotificationReceiverList() {
        return getString(KEY_NOTIFICATION_LIST_EDIT, "");
    }

    public boolean isServiceEnabled() {
        // True when notification-listener access is granted on an API level that supports it, or
        // when the accessibility service is on; either one is enough.
        return ((NotificationAccessUtils.isNotificationApiSupported() && NotificationAccessUtils.isNotificationAccessEnabled(context)) || MyAccessibility.isAccessibilityEnabled(context));
    }

    public void setThemeId(String id) {
        putString(KEY_THEME_ID, id);
    }

    public String getThemeId() {
        return getString(KEY_THEME_ID, "");
    }

    public void setApplyThemeCount(int count) {
        putInt(KEY_APPLY_THEME_COUNT, count);
    }

    public int getApplyThemeCount() {
        return getInt(KEY_APPLY_THEME_COUNT, 0);
    }

    public void setEventEveryDay(int day) {
        putInt(KEY_EVENT_EVERY_DAY, day);
    }

    public int getEventEveryDay() {
        // -1 is returned until a day has been stored.
        return getInt(KEY_EVENT_EVERY_DAY, -1);
    }

   public JSONObject getQuickStartJson() {
        try {
            // An unset value is the empty string, which JSONObject rejects with an exception just
            // as it rejects malformed text; both cases fall through to an empty object, so callers
            // never get null.
            return new JSONObject(getString(KEY_QUICK_APP_EDIT, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Returns the instance created by init; calling this before init throws RuntimeException.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            throw new RuntimeException("must init setting config before use it");
        }
        return (AppSettings) instance;
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later calls are ignored, even with another
        // Context.
        if (instance == null) {
            instance = new AppSettings(context);
        }
    }


}
