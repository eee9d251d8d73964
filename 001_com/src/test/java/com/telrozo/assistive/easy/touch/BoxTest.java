/*
 * Drives the box's two floating pages with Robolectric: each test opens a page, clicks a child by
 * its position, then checks what followed: a started activity or intent action, a newly floating
 * window, a saved setting or a system state. The child positions are what the tests rely on. On
 * the left page, 0 opens themes, 1 toggles the torch, 2 shows notifications, 3 settings, 4 flips
 * pages, 5 recent apps, 6 back, 7 sends ACTION_MAIN and 8 locks the screen; on the right page, 2
 * is a quick-app slot. Features behind an access grant are tried twice: first without the grant,
 * which gives a settings screen and then a guide, and then with the grant set through shadows.
 */
package com.telrozo.assistive.easy.touch;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telrozo.assistive.easy.touch.core.MyAccessibility;
import com.telrozo.assistive.easy.touch.device.LockDeviceActiveActivity;
import com.telrozo.assistive.easy.touch.device.LockDeviceAdminReceiver;
import com.telrozo.assistive.easy.touch.guide.AccessibilityGuideActivity;
import com.telrozo.assistive.easy.touch.guide.NotificationGuideActivity;
import com.telrozo.assistive.easy.touch.guide.UsageGuideActivity;
import com.telrozo.assistive.easy.touch.service.BubbleNotificationService;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeActivity;
import com.telrozo.assistive.easy.touch.view.box.AppCheckLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.assistive.easy.touch.view.box.LeftBoxLayout;
import com.telrozo.assistive.easy.touch.view.box.NotificationLayout;
import com.telrozo.assistive.easy.touch.view.box.RecentTaskLayout;
import com.telrozo.assistive.easy.touch.view.box.RightBoxLayout;
import com.telrozo.assistive.easy.touch.view.box.SettingLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The box's two pages. */
public class BoxTest extends AppTestBase {

    /**
     * Opens the given page afresh and clicks its child at index; the result is read afterwards
     * through nextAction or floating.
     */
    private void clickItem(Class<? extends ViewGroup> page, int index) {
        openBox(page).getChildAt(index).performClick();
    }

    /**
     * Names the next started activity by its component class when it has one, else by its action,
     * so explicit screens and system intents such as ACTION_MAIN compare as plain strings.
     */
    private String nextAction() {
        Intent intent = nextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void firstPageOpensScreensAndPanels() {
        clickItem(LeftBoxLayout.class, 0);
        assertEquals(ThemeActivity.class.getName(), nextAction());
        // Once the theme screen is started, the floating icon is back in place of the box.
        assertNotNull(floating(EasyTouchView.class));
        assertTrue(log("FlurryAgent").contains("logEvent panel_theme {value=main}"));

        clickItem(LeftBoxLayout.class, 3);
        assertNotNull(floating(SettingLayout.class));

        // Item 7 fires a plain ACTION_MAIN intent with no component, so nextAction yields the
        // action.
        clickItem(LeftBoxLayout.class, 7);
        assertEquals(Intent.ACTION_MAIN, nextAction());

        ViewGroup page = openBox(LeftBoxLayout.class);
        // The page sits inside the pager, so its parent is the EasyTouchLayout whose horizontal
        // scroll decides which page shows.
        EasyTouchLayout pager = (EasyTouchLayout) page.getParent();
        page.getChildAt(4).performClick();
        // 600 ms of frames lets the page scroll finish; a scrollX of exactly one pager width means
        // the second page is in view.
        frames(pager, 600);
        assertTrue(pager.getWidth() > 0);
        assertEquals(pager.getWidth(), pager.getScrollX());
        ((ViewGroup) pager.getChildAt(1)).getChildAt(4).performClick();
        frames(pager, 600);
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void pagerSettlesOnAPageAfterADragAndAfterATouchDuringItsScroll() {
        ViewGroup page = openBox(LeftBoxLayout.class);
        EasyTouchLayout pager = (EasyTouchLayout) page.getParent();
        int width = pager.getWidth();
        // Dragged all the way to the second page and let go there: a fling back then returns.
        touch(pager, MotionEvent.ACTION_DOWN, width, 10, 0);
        touch(pager, MotionEvent.ACTION_MOVE, width - 40, 10, 10);
        // Moving to x = -10 from a down at x = width drags more than one full width, yet the
        // scroll ends at exactly width, and the up 970 ms after the last move carries no fling
        // speed.
        touch(pager, MotionEvent.ACTION_MOVE, -10, 10, 20);
        touch(pager, MotionEvent.ACTION_MOVE, -10, 10, 30);
        touch(pager, MotionEvent.ACTION_UP, -10, 10, 1000);
        assertEquals(width, pager.getScrollX());
        // This drag moves right by width/5 in 21 ms; for a 1000 px pager that is 200 px, which is
        // enough to settle back on the first page once frames run.
        touch(pager, MotionEvent.ACTION_DOWN, 0, 10, 2000);
        touch(pager, MotionEvent.ACTION_MOVE, 40, 10, 2005);
        touch(pager, MotionEvent.ACTION_MOVE, 40, 10, 2010);
        touch(pager, MotionEvent.ACTION_MOVE, width / 10f, 10, 2015);
        touch(pager, MotionEvent.ACTION_MOVE, width / 5f, 10, 2020);
        touch(pager, MotionEvent.ACTION_UP, width / 5f, 10, 2021);
        frames(pager, 600);
        assertEquals(0, pager.getScrollX());

        // A touch while the page scrolls takes the page over, and it still ends on a page.
        page.getChildAt(4).performClick();
        // Only 32 ms of frames leaves the scroll part way, so the next down lands while it is
        // still moving.
        frames(pager, 32);
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < width);
        touch(pager, MotionEvent.ACTION_DOWN, width / 2f, 10, 3000);
        touch(pager, MotionEvent.ACTION_MOVE, width / 2f + 20, 10, 3010);
        touch(pager, MotionEvent.ACTION_UP, width / 2f + 20, 10, 3020);
        frames(pager, 600);
        // Only landing on a whole page is checked, whichever page it is.
        assertEquals(0, pager.getScrollX() % width);
    }

    @Test
    public void flashlightTogglesTheTorch() {
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        // The camera flash feature is declared on the shadow package manager before the page
        // opens, so the torch item finds a flash to switch.
        shadowOf(app().getPackageManager()).addSystemAvailableFeature(flash);
        ViewGroup page = openBox(LeftBoxLayout.class);
        page.getChildAt(1).performClick();
        // The item's selected state follows the torch: set after the first click, cleared after
        // the second.
        assertTrue(page.getChildAt(1).isSelected());
        page.getChildAt(1).performClick();
        assertFalse(page.getChildAt(1).isSelected());
    }

    @Test
    public void notificationsNeedAccessFirst() {
        String settings = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
        // The settings action is made resolvable first; the click then opens it, and the guide
        // follows after 600 ms of idle time.
        resolvable(settings);
        clickItem(LeftBoxLayout.class, 2);
        assertEquals(settings, nextAction());
        idleFor(600);
        assertEquals(NotificationGuideActivity.class.getName(), nextAction());

        // Listing BubbleNotificationService in the secure setting grants notification access, so
        // the same click now floats the notification panel.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), BubbleNotificationService.class).flattenToString());
        clickItem(LeftBoxLayout.class, 2);
        assertNotNull(floating(NotificationLayout.class));
    }

    @Test
    public void recentAppsNeedUsageAccessFirst() {
        resolvable(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        clickItem(LeftBoxLayout.class, 5);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextAction());
        idleFor(600);
        assertEquals(UsageGuideActivity.class.getName(), nextAction());

        // Usage access is granted by giving the shadow usage stats manager one entry for this
        // package lasting until now; with it, item 5 floats the recent tasks panel.
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app().getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis()).build());
        clickItem(LeftBoxLayout.class, 5);
        assertNotNull(floating(RecentTaskLayout.class));
    }

    @Test
    public void backUsesTheAccessibilityServiceOrAsksForIt() {
        clickItem(LeftBoxLayout.class, 6);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextAction());
        idleFor(600);
        assertEquals(AccessibilityGuideActivity.class.getName(), nextAction());

        // Listing MyAccessibility as an enabled accessibility service lets item 6 start that
        // service instead of the settings screen.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app(), MyAccessibility.class).flattenToString());
        clickItem(LeftBoxLayout.class, 6);
        // The click may start other services too, so started services are skipped until the
        // accessibility one turns up; if none does, the loop fails on a null intent.
        Intent start = shadowOf(app()).getNextStartedService();
        while (!start.getComponent().getClassName().equals(MyAccessibility.class.getName())) {
            start = shadowOf(app()).getNextStartedService();
        }
        assertTrue(start.getBooleanExtra("extra_key_perform_back", false));
        // Building the service from that same intent and running its start command shows that the
        // extra becomes a global back action.
        MyAccessibility service = Robolectric.buildService(MyAccessibility.class, start).create().startCommand(0, 1).get();
        assertEquals(AccessibilityService.GLOBAL_ACTION_BACK, (int) shadowOf(service).getGlobalActionsPerformed().get(0));
    }

    @Test
    public void lockScreenNeedsDeviceAdminFirst() {
        // Without an active device admin, the lock item opens the activation screen.
        clickItem(LeftBoxLayout.class, 8);
        assertEquals(LockDeviceActiveActivity.class.getName(), nextAction());

        // Once LockDeviceAdminReceiver is the active admin, the same item locks the keyguard.
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app(), LockDeviceAdminReceiver.class));
        clickItem(LeftBoxLayout.class, 8);
        assertTrue(((KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void secondPageBindsLaunchesAndClearsQuickApps() {
        installLauncherApp("com.example.chat");
        ViewGroup page = openBox(RightBoxLayout.class);
        page.getChildAt(2).performClick();
        AppCheckLayout picker = floating(AppCheckLayout.class);
        assertNotNull(picker);
        idle();
        // Picker rows are a quarter of the picker's width tall; idle first lets layout run before
        // sizes are read.
        assertEquals(picker.getWidth() / 4, picker.getChildAt(1).getHeight());
        // Child 1 of the picker is this app's own entry, as the saved package shows.
        picker.getChildAt(1).performClick();
        idle();
        assertNull(floating(AppCheckLayout.class));
        assertSame(page, floating(RightBoxLayout.class));
        // The slot's choice is saved under key "2" of the quick-start JSON, and the slot now shows
        // the app's label.
        assertEquals(app().getPackageName(), settings().getQuickStartJson().optString("2"));
        assertEquals("Easy Touch", texts(page.getChildAt(2)).get(0));

        // A click on a bound slot launches that app's component.
        page.getChildAt(2).performClick();
        Intent launch = nextStartedActivity();
        assertEquals(app().getPackageName(), launch.getComponent().getPackageName());

        page = openBox(RightBoxLayout.class);
        // A long click on a bound slot clears its entry to an empty string.
        page.getChildAt(2).performLongClick();
        assertEquals("", settings().getQuickStartJson().optString("2"));
    }
}
