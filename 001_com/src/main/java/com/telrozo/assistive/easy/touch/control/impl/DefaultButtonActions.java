/*
 * Carries out taps on the floating menu panel's buttons through the floating window manager,
 * system services and activity launches from one shared context. Most actions first shrink the
 * floating window back to its icon with showIcon, then start a system screen or perform the
 * action. Actions that need a grant (notification access, usage access, device admin,
 * accessibility) open the matching settings screen when the grant is missing and schedule a
 * numbered guide step. The action itself then happens on a later tap, once the grant exists.
 */
package com.telrozo.assistive.easy.touch.control.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.control.ButtonActions;
import com.telrozo.assistive.easy.touch.control.LayoutProvider;
import com.telrozo.assistive.easy.touch.core.FlashlightManager;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.MyAccessibility;
import com.telrozo.assistive.easy.touch.device.DeviceAdminUtils;
import com.telrozo.assistive.easy.touch.guide.GuideStarter;
import com.telrozo.assistive.easy.touch.util.NotificationAccessUtils;
import com.telrozo.assistive.easy.touch.util.PermissionUtils;
import com.telrozo.assistive.easy.touch.util.RecentAppsHelper;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeActivity;

import java.lang.reflect.Method;

/**
 * Implements actions performed when a button in the bottom panel is tapped.
 *
 */
public class DefaultButtonActions implements ButtonActions {
    private static final String TAG = DefaultButtonActions.class.getSimpleName();
    /**
     * Used only by collapseTouchLayout, which expects it to return a layout at call time.
     */
    private final LayoutProvider layoutProvider;
    /**
     * Not assumed to be an activity, so every activity launch adds FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;

    public DefaultButtonActions(LayoutProvider layoutProvider, Context context) {
        this.layoutProvider = layoutProvider;
        this.context = context;
    }

    /**
     * On Android 6.0 and later a missing camera permission is requested, but the toggle still runs
     * in the same call. The selected state is then read back from the flashlight manager.
     */
    @Override
    public void toggleFlashlight(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                PermissionUtils.requestPermissions(context, new String[] {Manifest.permission.CAMERA});
            }
        }
        FlashlightManager.getInstance(context).toggleFlash();
        view.setSelected(FlashlightManager.getInstance(context).isFlashOn());
    }

    @Override
    public void collapseTouchLayout() {
        layoutProvider.getEasyTouchLayout().scrollToPage(1);
    }

    /**
     * Starts the launcher's home activity in a new task, then collapses the floating window to its
     * icon.
     */
    @Override
    public void goHome(View view) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);

        FloatingWindowManager.getInstance(context).showIcon();
    }

    /**
     * Opens the notification shade through reflection on StatusBarManager, calling expand up to
     * API 16 and expandNotificationsPanel after that. Every exception is swallowed, so on failure
     * nothing happens.
     */
    @SuppressLint("WrongConstant")
    private void expandStatusBar() {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method expand;
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            if (statusBarManager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                expand = statusBarManagerClass.getMethod("expand");
            } else {
                expand = statusBarManagerClass.getMethod("expandNotificationsPanel");
            }
            expand.setAccessible(true);
            expand.invoke(statusBarManager);
        } catch (Exception e) {
        }
    }

    /**
     * Three cases. When the helper reports the notification API unsupported, the system shade is
     * pulled down. With no access granted, the access settings open with guide step 4. Only with
     * access does the app's own panel open.
     */
    @Override
    public void openNotificationPanel(View view) {
        if (!NotificationAccessUtils.isNotificationApiSupported()) {
            expandStatusBar();
            FloatingWindowManager.getInstance(context).showIcon();
        } else if (!NotificationAccessUtils.isNotificationAccessEnabled(context)) {
            NotificationAccessUtils.openNotificationAccessSettings(context);

            FloatingWindowManager.getInstance(context).showIcon();
            GuideStarter.startGuideDelayed(context, 4);
        } else {
            FloatingWindowManager.getInstance(context).showNotification();
        }
    }

    @Override
    public void openUsageAccess(View view) {
        // The recent-apps panel opens when the helper reports usage access unsupported or stats
        // already readable. Otherwise the usage access settings open with guide step 3.
        if (!RecentAppsHelper.isUsageAccessSupported(context)
                || RecentAppsHelper.hasRecentUsageStats(context)) {
            FloatingWindowManager.getInstance(context).showRecent();
        } else {
            FloatingWindowManager.getInstance(context).showIcon();
            RecentAppsHelper.openUsageAccessSettings(context);

            GuideStarter.startGuideDelayed(context, 3);
        }
    }

    @Override
    public void lockScreen(View view) {
        FloatingWindowManager.getInstance(context).showIcon();
        // Locking needs an active device admin: without it a tap only asks for activation, and a
        // later tap locks.
        if (!DeviceAdminUtils.isAdminActive(context)) {
            DeviceAdminUtils.requestAdminActivation(context);
        } else {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            dpm.lockNow();
        }
    }

    @Override
    public void performBack(View view) {
        FloatingWindowManager.getInstance(context).showIcon();
        // Back is performed by the accessibility service, started with the extra_key_perform_back
        // flag. When the service isn't enabled, its settings open with guide step 1.
        if (!MyAccessibility.isAccessibilityEnabled(context)) {
            MyAccessibility.openAccessibilitySettings(context);

            GuideStarter.startGuideDelayed(context, 1);
        } else {
            Intent intent = new Intent(context, MyAccessibility.class);
            intent.putExtra("extra_key_perform_back", true);
            context.startService(intent);
        }
    }

    @Override
    public void showMenu(View view) {
        FloatingWindowManager.getInstance(context).showSetting();
    }

    @Override
    public void openThemeScreen(View view) {
        FloatingWindowManager.getInstance(context).showIcon();
        Intent i = new Intent(context, ThemeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        AnalyticsReporter.getInstance().logEvent("panel_theme", AnalyticsReporter.createValueMap("main"));
    }
}
