/*
 * Reads and writes brightness, brightness mode and screen-off timeout in system settings. Every
 * failed write collapses the floating window to its icon. The timeout is exposed as levels of 15
 * seconds from 0 to 6, and brightness is floored at 10.
 */
package com.telrozo.assistive.easy.touch.control.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.control.ScreenSettings;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.util.SettingsWriter;

/**
 * Reads and writes screen-related device settings.
 *
 */
public class DefaultScreenSettings implements ScreenSettings {
    private final Context context;

    public DefaultScreenSettings(Context context) {
        this.context = context;
    }

    /**
     * Only ever checks the box, never clears it. A missing mode setting reads as automatic, so it
     * checks the box too.
     */
    private void syncAutoBrightnessBox(CheckBox autoBrightnessBox) {
        int automatic = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        if (automatic != 0 && Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == automatic)
            autoBrightnessBox.setChecked(true);
    }

    @Override
    public int getBrightness() {
        // Returned as 10 when the brightness setting does not exist.
        int brightness = 10;
        try {
            brightness = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    @Override
    public void setTimeoutLevel(int lvl) {
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        // Level times 15 seconds, at least 15, stored in milliseconds: level 4 gives 60000, and
        // level 0 gives 15000 just like level 1.
        int timeout = lvl * 15;
        if (timeout < 15) {
            timeout = 15;
        }
        timeout = timeout * 1000;
        if (!SettingsWriter.putSystemSetting(context, cr, Settings.System.SCREEN_OFF_TIMEOUT, timeout)) {
            FloatingWindowManager.getInstance(context).showIcon();
        }
    }

    @Override
    public void setBrightness(int progress, CheckBox autoBrightnessSwitch) {
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        int automatic = Settings.System.getInt(contentResolver,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Setting a level by hand first switches the mode to manual and unchecks the switch.
        if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == automatic) {
            if (!SettingsWriter.putSystemSetting(context, contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
                FloatingWindowManager.getInstance(context).showIcon();
            }
            autoBrightnessSwitch.setChecked(false);
        }
        // Values under 10 are raised to 10, so 4 is written as 10. The same value is also stored
        // under brightness in the app settings.
        progress = progress < 10 ? 10 : progress;
        if (!SettingsWriter.putSystemSetting(context, contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, progress)) {
            FloatingWindowManager.getInstance(context).showIcon();
        }
        AppSettings.getInstance().putInt("brightness", progress < 10 ? 10: progress);
        // If the mode write above failed, the mode still reads automatic here and the box gets
        // checked again.
        syncAutoBrightnessBox(autoBrightnessSwitch);
    }

    @Override
    public void setAutoBrightness(Context context, boolean isAuto, CheckBox autoBrightnessSwitch) {
        ContentResolver contentResolver = context.getContentResolver();
        int brightnessMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // Writes only when the current mode differs from the request. With mode 1 (automatic) and
        // isAuto false, the test is true != false, so manual is written.
        if (((brightnessMode & Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) > 0)
                != isAuto) {
            if (!SettingsWriter.putSystemSetting(context, contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                    isAuto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC :
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)) {
                FloatingWindowManager.getInstance(context).showIcon();
            }
            // After a switch to manual, the box is checked again only if the mode still reads
            // automatic, for example after a failed write.
            if (!isAuto) {
                syncAutoBrightnessBox(autoBrightnessSwitch);
            }
        }
    }

    @Override
    public void showTimeoutText(TextView timeoutText, int progress) {
        StringBuilder text = new StringBuilder();
        // Each step is 15 seconds. Progress 5 gives 75 seconds, shown as 1 with the minute suffix,
        // then 15 with the second suffix. Progress 0 gives empty text.
        int seconds = progress * 15;

        int minutes = seconds / 60;
        if (minutes >= 1) {
            text.append(minutes);
            text.append(context.getString(R.string.min_short));
        }
        int secondsLeft = seconds % 60;

        if (secondsLeft != 0) {
            text.append(secondsLeft);
            text.append(context.getString(R.string.sec_short));
        }

        timeoutText.setText(text.toString());
    }

    @Override
    public int getTimeoutLevel() {
        int timeout = -1;
        try {
            timeout = android.provider.Settings.System.getInt(
                    context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing setting counts as 30 seconds.
            return 30 / 15;
        }
        // Milliseconds become 15-second levels, rounded down and capped at 6: 45000 ms gives 3,
        // and 120000 ms gives 8, capped to 6.
        int lvl = timeout / 1000 / 15;
        lvl = lvl > 6 ? 6 : lvl;
        return lvl;
    }

    @Override
    public int getMaxTimeoutLevel() {
        return 6;
    }
}
