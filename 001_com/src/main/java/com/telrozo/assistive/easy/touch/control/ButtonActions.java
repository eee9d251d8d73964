package com.telrozo.assistive.easy.touch.control;

import android.view.View;

/**
 * Defines actions attached to buttons in the menu panel.
 *
 */
public interface ButtonActions {

    /**
     * Scrolls the touch layout back to page 1.
     */
    void collapseTouchLayout();

    void goHome(View v);

    void openNotificationPanel(View v);

    void openUsageAccess(View v);

    void lockScreen(View v);

    void performBack(View textView);

    void showMenu(View v);

    void toggleFlashlight(View view);

    void openThemeScreen(View view);
}
