package com.telrozo.assistive.easy.touch;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.CrashHandler;
import com.telrozo.assistive.easy.touch.core.FlashlightManager;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;
import com.telrozo.assistive.easy.touch.notification.NotificationParser;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.assistive.easy.touch.util.ThemeSettings;
import com.telrozo.commcore.clock.ClockDisplay;
import com.telrozo.commcore.preference.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric hosts the app: each test gets the application from the manifest, and the app's
 * process-wide singletons are dropped after it, as a new process would start without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void dropProcessState() throws Exception {
        for (Class<?> type : new Class<?>[]{FloatingWindowManager.class, ThemeResourceProvider.class, PreferenceStore.class,
                NotificationMonitor.class, NotificationParser.class, FlashlightManager.class, CrashHandler.class,
                AnalyticsReporter.class, ClockDisplay.class}) {
            clearInstance(type);
        }
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
        Field started = ThemeSettings.class.getDeclaredField("started");
        Field preferences = ThemeSettings.class.getDeclaredField("preferences");
        started.setAccessible(true);
        preferences.setAccessible(true);
        for (Object themeSettings : (List<?>) started.get(null)) {
            ((SharedPreferences) preferences.get(themeSettings)).unregisterOnSharedPreferenceChangeListener((ThemeSettings) themeSettings);
        }
        ((List<?>) started.get(null)).clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
        ImageLoader.getInstance().destroy();
    }

    /** Drops a singleton, as a new process would start without it. */
    protected static void clearInstance(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Waits for the copy of the default themes that the first start makes in the background (the
     * theme folder outlives the test, so the copy may be on its way over an earlier one).
     */
    protected static void defaultThemesInstalled() throws InterruptedException {
        waitFor(() -> new File(ThemePaths.getThemeDirectory(), "Violet.zip").exists());
        Thread.sleep(500);
    }

    /** Opens the box from the shown floating icon, as a user does; returns its page of the type. */
    protected <T extends ViewGroup> T openBox(Class<T> page) {
        FloatingWindowManager.getInstance(app()).showIcon();
        FloatingWindowManager.getInstance(app()).showBox();
        idle();
        return floating(page);
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs frames for the time given, each letting the view advance its scroll as a draw would. */
    protected static void frames(View view, long millis) {
        for (long t = 0; t < millis; t += 16) {
            idleFor(16);
            view.computeScroll();
        }
    }

    protected static void touch(View view, int action, float x, float y) {
        touch(view, action, x, y, 0);
    }

    protected static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lets the intent's action resolve to a settings screen, as on a device that has it. */
    protected void resolvable(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** Lets a market app open this app's page. */
    protected void installMarket() {
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName())), market);
    }

    /** Installs another app with a launcher activity. */
    protected void installLauncherApp(String packageName) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Every window the app added through the window manager, oldest first. */
    protected List<View> floatingWindows() {
        ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(WindowManager.class));
        List<View> floating = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                floating.add(view);
            }
        }
        return floating;
    }

    /** The first view of the type in any floating window, or null. */
    protected <T extends View> T floating(Class<T> type) {
        for (View window : floatingWindows()) {
            T found = find(window, type);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the shown text views under root, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** The log lines of one tag. */
    protected static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.add(item.msg);
        return lines;
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static AppSettings settings() {
        return AppSettings.getInstance();
    }

    /**
     * Starts the API stand-in on 127.0.0.1:443 (the hosts file points api.example there) with the
     * built theme archives and the stand-in's data.
     */
    protected static HttpServer startApiServer() throws Exception {
        File data = Files.createTempDirectory("api").toFile();
        File[] archives = new File("assets/theme").listFiles();
        for (File archive : archives) {
            Files.copy(archive.toPath(), new File(data, archive.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.copy(new File("../../stubs/apistub/data.properties").toPath(), new File(data, "data.properties").toPath());
        Files.copy(new File("../../stubs/apistub/api.example.p12").toPath(), new File(data, "api.example.p12").toPath());
        return ApiServer.start(data, 443);
    }
}
