/*
 * Gives shared access to one analytics Tracker and sends a daily batch of usage events.
 * getInstance creates a FlurryAnalytics on first use, but only when SupportCheck passes; otherwise
 * it returns null and checks again on the next call. reportDayStats reads the switch state, the
 * quick-launch list, granted accessibility, notification and device-admin access, and the current
 * theme, and logs one event for each that applies.
 */
package com.telrozo.assistive.easy.touch.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.telrozo.assistive.easy.touch.analytics.flurry.FlurryAnalytics;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.MyAccessibility;
import com.telrozo.assistive.easy.touch.device.DeviceAdminUtils;
import com.telrozo.assistive.easy.touch.util.AppUtils;
import com.telrozo.assistive.easy.touch.util.NotificationAccessUtils;
import com.telrozo.assistive.easy.touch.util.SupportCheck;
import com.telrozo.commcore.analytics.Tracker;
import com.telrozo.commcore.util.GlobalContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsReporter {
    /**
     * Public and writable, so code elsewhere can replace the tracker that getInstance hands out.
     */
    public static Tracker instance;

    public static Tracker getInstance() {
        if (instance != null) {
            return instance;
        }

        if (SupportCheck.isSupported()) {
            instance = new FlurryAnalytics();
        }

        return instance;
    }

    /**
     * For example, createValueMap("refuse") gives {"value" -> "refuse"}, the shape used for
     * single-value events.
     */
    public static HashMap<String, String> createValueMap(String value) {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("value", value);
        return ret;
    }

    /**
     * 统计各种状态
     */
    public static void reportDayStats(Context context) {
        if (!isEnabled()) {
            return;
        }

        AnalyticsReporter.getInstance().logEvent("day_living");

        if (!AppSettings.getInstance().isSwitchOpen()) {
            AnalyticsReporter.getInstance().logEvent("special_close_easy_touch");
        }

        // 系统快捷操作内容
        JSONObject jsonArray = AppSettings.getInstance().getQuickStartJson();
        // 转换map
        Map<String, String> quickStartList = new HashMap<>();
        // Reads keys "0" up to length()-1 and drops empty values. For example,
        // {"0":"a","1":"","2":"b"} gives {"0":"a","2":"b"}, and "count" is then 2. Keys past that
        // range, as in {"0":"a","5":"b"}, are never read.
        for (int i = 0; i < jsonArray.length(); i++) {
            String optString = jsonArray.optString(String.valueOf(i), "");
            if (!TextUtils.isEmpty(optString)) {
                quickStartList.put(i + "", optString);
            }
        }
        quickStartList.put("count", "" + quickStartList.size());
        AnalyticsReporter.getInstance().logEvent("quick_app_info", quickStartList);

        if (MyAccessibility.isAccessibilityEnabled(context)) {
            AnalyticsReporter.getInstance().logEvent("day_open_accessibility");
        }

        if (NotificationAccessUtils.isNotificationAccessEnabled(context)) {
            AnalyticsReporter.getInstance().logEvent("day_open_notification");
        }

        // 设备管理器
        if (DeviceAdminUtils.isAdminActive(context)) {
            AnalyticsReporter.getInstance().logEvent("day_open_device_manager");
        }

        // The theme id is used as an archive path. Its name comes from the archive's "app_name"
        // resource, with the archive's package name, or "" if the archive can't be parsed, passed
        // as the third argument.
        String themePath = AppSettings.getInstance().getThemeId();
        if (!TextUtils.isEmpty(themePath)) {
            Resources resources = AppUtils.loadResourcesFromPath(GlobalContext.getContext(), themePath);
            if (resources != null) {
                PackageInfo packageInfo = GlobalContext.getContext()
                        .getPackageManager().getPackageArchiveInfo(themePath,
                                PackageManager.GET_ACTIVITIES);
                String packageName = packageInfo == null ? "" : packageInfo.packageName;
                String name = AppUtils.getStringByName(resources, "app_name",
                        packageName);
                AnalyticsReporter.getInstance().logEvent("day_theme_name", createValueMap(name));
            }
        }

    }

    /**
     * Always true, so every isEnabled check in this reporter and in FlurryAnalytics passes.
     */
    public static boolean isEnabled() {
        return true;
    }
}
