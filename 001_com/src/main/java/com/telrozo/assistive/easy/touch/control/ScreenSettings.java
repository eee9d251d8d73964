/*
 * Contract for reading and changing screen brightness, brightness mode and the screen-off timeout,
 * with the timeout handled as an integer level up to getMaxTimeoutLevel.
 */
package com.telrozo.assistive.easy.touch.control;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Specifies functions to get/set screen-related device settings.
 *
 */
public interface ScreenSettings {

    int getBrightness();

    void setTimeoutLevel(int lvl);

    void setBrightness(int progress, CheckBox autoBrightnessSwitch);

    void setAutoBrightness(Context context, boolean isAuto, CheckBox autoBrightnessSwitch);

    void showTimeoutText(TextView timeoutText, int progress);

    int getTimeoutLevel();

    int getMaxTimeoutLevel();
}
