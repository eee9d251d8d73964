/*
 * Tests the app's start and the floating switch. Launching the app is expected to install a
 * CrashHandler as the default uncaught-exception handler and to start DeamonService. The main
 * screen shows its rows, logs the home event, asks for storage permission and hides the ad view.
 * The "settings_switch" preference decides whether the floating icon is shown: the main screen's
 * switch row, DeamonService on create, and a theme change all read it.
 */
package com.telrozo.assistive.easy.touch;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.telrozo.assistive.easy.touch.activity.MainActivity;
import com.telrozo.assistive.easy.touch.core.CrashHandler;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.deamon.Service2;
import com.telrozo.assistive.easy.touch.service.DeamonService;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.commcore.preference.SettingItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch, and the floating switch. */
public class StartTest extends AppTestBase {

    @Test
    public void launchSetsUpTheAppAndShowsTheMainScreen() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // DeamonService has to be the first service started when the app comes up.
        assertEquals(DeamonService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        defaultThemesInstalled();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The texts of the whole content view must include each row title; any order is accepted.
        assertTrue(texts(activity.findViewById(android.R.id.content)).containsAll(Arrays.asList("Easy Touch", "Floating button", "Notification apps", "Theme", "Rate us")));
        assertTrue(log("FlurryAgent").contains("logEvent panel_home"));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        View menu = activity.findViewById(R.id.menuContent);
        activity.findViewById(R.id.menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        idle();
        // The ad view is checked only after idle(), once queued work has run.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void floatingSwitchShowsAndRemovesTheIconAndIsRemembered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingItemLayout row = activity.findViewById(R.id.switch_easy_touch);
        assertTrue(settings().isSwitchOpen());

        // Each click flips the stored switch; off must remove every floating window, and on must
        // show the icon again.
        row.performClick();
        assertFalse(settings().isSwitchOpen());
        assertTrue(floatingWindows().isEmpty());

        row.performClick();
        assertTrue(settings().isSwitchOpen());
        assertNotNull(floating(EasyTouchView.class));
    }

    @Test
    public void daemonServiceShowsTheIconWhenOnAndStartsTheSecondProcess() {
        // With the switch off, creating the service shows no icon but still starts Service2. The
        // loop skips past any other services started before it.
        settings().putBoolean("settings_switch", false);
        Robolectric.buildService(DeamonService.class).create();
        assertNull(floating(EasyTouchView.class));
        Intent second = shadowOf(app()).getNextStartedService();
        while (second != null && !second.getComponent().getClassName().equals(Service2.class.getName())) {
            second = shadowOf(app()).getNextStartedService();
        }
        assertNotNull(second);

        // With the switch on, a fresh service create must show the icon.
        settings().putBoolean("settings_switch", true);
        Robolectric.buildService(DeamonService.class).create();
        assertNotNull(floating(EasyTouchView.class));
    }

    @Test
    public void themeChangeBringsBackADetachedIconWhenTheSwitchIsOn() {
        // The icon is shown and then detached, so the window manager knows it but nothing floats.
        FloatingWindowManager.getInstance(app()).showIcon();
        FloatingWindowManager.getInstance(app()).hideAll();
        // A theme change made while the switch is off leaves the icon detached.
        settings().putBoolean("settings_switch", false);
        settings().setThemeId("Blue");
        assertNull(floating(EasyTouchView.class));
        // Turning the switch on does not by itself bring the icon back; the next theme change, to
        // Pink, does.
        settings().putBoolean("settings_switch", true);
        assertNull(floating(EasyTouchView.class));
        settings().setThemeId("Pink");
        assertNotNull(floating(EasyTouchView.class));
    }
}
