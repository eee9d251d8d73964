package com.telrozo.assistive.easy.touch.core.controller;

import android.content.res.Configuration;

import com.telrozo.assistive.easy.touch.view.box.AppCheckLayout;

/**
 * Shows and hides the floating icon and the floating panels.
 */
public interface FloatingController {

    void showIcon();

    /**
     * Removes every floating window, the icon included.
     */
    void hideAll();

    void showBox();

    void showSetting();

    void showLight();

    void showSound();

    void showRecent();

    void showNotification();

    void showSingleNotification();

    void showAppCheck(AppCheckLayout.OnAppSelectedListener callback);

    /**
     * Closes the top panel.
     */
    void goBack();

    void showRedDot();

    void hideRedDot();

    void onConfigurationChanged(Configuration newConfig);

    void release();
}
