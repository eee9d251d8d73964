/*
 * Decides which notifications to treat as ongoing and which packages the user configured, using
 * flag bits, a package-name resource array and the receiver list in AppSettings. isOngoingApp
 * returns true for a notification from a listed package unless the notification is ongoing and its
 * text, parsed from the content view, equals a string resource. getConfiguredPackages turns the
 * stored "package,value|package,value" setting into package names, which isConfiguredPackage then
 * searches.
 */
package com.telrozo.assistive.easy.touch.util;

import android.app.Notification;
import android.content.Context;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.notification.NotificationInfo;
import com.telrozo.assistive.easy.touch.notification.NotificationParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NotificationFilter {

    private static final String TAG = NotificationFilter.class.getSimpleName();

    private static final Map<String, String> cache = new HashMap<>();

    /**
     * True only when FLAG_ONGOING_EVENT is set in the flags; a null notification gives false.
     */
    public static boolean isOngoing(Notification n) {
        return n != null && ((n.flags & Notification.FLAG_ONGOING_EVENT) == Notification.FLAG_ONGOING_EVENT);
    }

    /**
     * Packages outside the OngoingApps array always give false; a listed package gives true unless
     * the text check below matches.
     */
    public static boolean isOngoingApp(String packageName, Notification n, Context ctx) {
        String[] ongoingAppPackageNames = ctx.getResources().getStringArray(R.array.OngoingApps);
        if (ongoingAppPackageNames != null && Arrays.asList(ongoingAppPackageNames).contains(packageName)) {
            // Ongoing Tencent notification
            if (isTencentOngoing(packageName, n, ctx)) {
                // Allow this ongoing notification through
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static boolean isConfiguredPackage(String packageName, Context ctx) {
        return Arrays.asList(getConfiguredPackages(ctx)).contains(packageName);
    }

    /**
     * Each pipe-separated entry must split into exactly two comma fields, and the first field
     * becomes the package at the same index. Empty or malformed entries leave a null slot, so
     * "a,1||b" gives ["a", null, null].
     */
    public static String[] getConfiguredPackages(Context ctx) {
        String[] configuredList = AppSettings.getInstance().getNotificationReceiverList().split("\\|");
        String[] pkgs;
        if (configuredList != null && configuredList.length != 0) {
            pkgs = new String[configuredList.length];
            for (int i = 0; i < configuredList.length; i++) {
                String entry = configuredList[i];
                if (!entry.equals("")) {
                    try {
                        String[] arr = entry.split(",");
                        if (arr != null && arr.length == 2) {
                            pkgs[i] = arr[0];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            pkgs = new String[0];
        }
        return pkgs;
    }

    /**
     * A parse exception, null text or missing ongoing flag each give false; only an exact text
     * match with the ongoing flag set gives true.
     */
    public static boolean isTencentOngoing(String packageName, Notification n, Context ctx) {
        try {
            NotificationInfo notificationInfo = new NotificationInfo();
            NotificationParser.parseText(n, packageName, n.contentView, notificationInfo);
            if (notificationInfo.text != null && isOngoing(n)) {
                if (notificationInfo.text.equals(ctx.getString(R.string.bb_notification_tencent_ongoing))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
