/*
 * Checks and requests notification-listener access for this app. Support means API level 18 or
 * higher. The settings screen is opened only if it resolves, and access counts as granted when any
 * enabled listener component belongs to this package.
 */
package com.telrozo.assistive.easy.touch.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class NotificationAccessUtils {

    public static boolean isNotificationApiSupported() {
        boolean supportable = false;
        try {
            supportable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supportable;
    }

    public static boolean openNotificationAccessSettings(Context context) {
        // -1 means no result is wanted, so startActivity is used.
        return openNotificationAccessSettingsForResult(context, -1);
    }

    public static boolean openNotificationAccessSettingsForResult(Context context, int requestCode) {
        Intent openIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // Outside an Activity, the settings screen must start in a new task.
        if (!Activity.class.isInstance(context)) {
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (IntentUtils.canResolveIntent(context, openIntent)
                    && isNotificationApiSupported()) {
                // Any other request code needs an Activity context; with any other context the
                // cast throws, the exception is caught below and false is returned.
                if (requestCode != -1) {
                    ((Activity) context).startActivityForResult(openIntent, requestCode);
                } else {
                    context.startActivity(openIntent);
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            Log.d("AdaptationSDK-->AdaptationAutoBootUtil",
                    "AdaptationAutoBootUtil ---> adaptNotifications fail");
            return false;
        }

        return true;
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        boolean verify = false;

        if (NotificationAccessUtils.isNotificationApiSupported()) {
            try {
                String packageName = context.getPackageName();
                // The setting holds flattened component names joined by colons; for example
                // "a.b/a.b.Svc:c.d/c.d.L" splits into two entries.
                String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
                if (!TextUtils.isEmpty(flat)) {
                    String[] names = flat.split(":");

                    for (int i = 0; i < names.length; ++i) {
                        ComponentName cn = ComponentName.unflattenFromString(names[i]);
                        // Only the package is compared, so any listener component in this app
                        // counts.
                        if (cn != null && TextUtils.equals(packageName, cn.getPackageName())) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // False when the API is unsupported, the setting is unset, nothing matches or reading the
        // setting failed.
        return verify;
    }
}
