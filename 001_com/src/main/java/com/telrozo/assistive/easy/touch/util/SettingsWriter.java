/*
 * Writes integer system settings. When a write is refused, it can send the user to this app's
 * modify-system-settings screen and schedule the guide.
 */
package com.telrozo.assistive.easy.touch.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telrozo.assistive.easy.touch.guide.GuideStarter;

public class SettingsWriter {

    @TargetApi(Build.VERSION_CODES.M)
    public static void openWriteSettings(Context context) {
        // The package URI opens the screen for this app rather than the full list.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
        // NEW_TASK is needed only when starting from a non-Activity context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean putSystemSetting(Context context, ContentResolver resolver, String name, int value) {
        // Always allows the prompt.
        return putSystemSettingWithPrompt(context, resolver, name, value, true);
    }

    public static boolean putSystemSettingWithPrompt(Context context, ContentResolver resolver, String name, int value, boolean allowPrompt) {
        boolean success = false;
        try {
            // Returns whether putInt stored the value. Only SecurityException is caught, so other
            // exceptions reach the caller.
            success = android.provider.Settings.System.putInt(resolver, name, value);
        } catch (SecurityException e){
            if(allowPrompt) {
                // On API 23 and up the settings screen opens first and the guide is scheduled
                // after it. The return value stays false in either case.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openWriteSettings(context);
                    GuideStarter.startGuideDelayed(context, 5);
                }
            }
            e.printStackTrace();
        }
        return success;
    }

}
