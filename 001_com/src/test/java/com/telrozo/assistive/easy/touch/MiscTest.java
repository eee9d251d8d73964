/*
 * Covers smaller screens and utilities: the rating screen's market chooser and its toast when no
 * market exists, uninstalling from the main menu, guide screens started by type, permission
 * requests routed through PermissionRequestActivity, and the default uncaught exception handler.
 * The crash test has to survive the handler's exit call, so it installs a SecurityManager only
 * around that call and removes it in finally.
 */
package com.telrozo.assistive.easy.touch;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.telrozo.assistive.easy.touch.activity.FiveStartActivity;
import com.telrozo.assistive.easy.touch.activity.MainActivity;
import com.telrozo.assistive.easy.touch.activity.PermissionRequestActivity;
import com.telrozo.assistive.easy.touch.config.StoragePaths;
import com.telrozo.assistive.easy.touch.device.DeviceAdminUtils;
import com.telrozo.assistive.easy.touch.device.LockDeviceAdminReceiver;
import com.telrozo.assistive.easy.touch.guide.GuideStarter;
import com.telrozo.assistive.easy.touch.util.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Rating, uninstall, guides, permission requests and the crash handler. */
public class MiscTest extends AppTestBase {

    @Test
    public void rateScreenOpensAMarketChooserOrSaysThereIsNone() {
        // Without a market, the yes button only shows a toast; once a market is installed it opens
        // a chooser, and no finishes the screen.
        FiveStartActivity rate = Robolectric.buildActivity(FiveStartActivity.class).setup().get();
        rate.findViewById(R.id.yes).performClick();
        assertEquals("No app market is installed.", ShadowToast.getTextOfLatestToast());

        installMarket();
        rate.findViewById(R.id.yes).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(rate).getNextStartedActivity().getAction());

        rate.findViewById(R.id.no).performClick();
        assertTrue(rate.isFinishing());
    }

    @Test
    public void uninstallDropsDeviceAdminAndOpensTheSystemUninstaller() {
        ComponentName admin = new ComponentName(app(), LockDeviceAdminReceiver.class);
        // The admin is made active first, so the test can show that uninstall deactivates it
        // before starting ACTION_DELETE for this package.
        shadowOf((DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.uninstall).performClick();
        assertFalse(DeviceAdminUtils.isAdminActive(app()));
        Intent delete = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + app().getPackageName(), delete.getDataString());
    }

    @Test
    public void guidesOpenWithTheirTextsAndOkClosesThem() throws Exception {
        // Guide types 1, 3, 4 and 5 map in order to these first texts; each guide has started by
        // the time 600 ms of idle time have passed.
        String[] titles = {"Turn on the back key", "Allow usage access", "Allow notification access for Easy Touch to show notifications in the box.", "Allow changing system settings"};
        int[] types = {1, 3, 4, 5};
        for (int i = 0; i < types.length; i++) {
            GuideStarter.startGuideDelayed(app(), types[i]);
            idleFor(600);
            Intent open = nextStartedActivity();
            // The started intent names the guide class, which is built here to read its first text
            // and to check that OK finishes it.
            Activity guide = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
            assertEquals(titles[i], texts(guide.findViewById(android.R.id.content)).get(0));
            guide.findViewById(R.id.ok).performClick();
            assertTrue(guide.isFinishing());
        }
        // The accessibility guide also shows a step text among its texts.
        assertTrue(texts(Robolectric.buildActivity(com.telrozo.assistive.easy.touch.guide.AccessibilityGuideActivity.class).setup().get()
                .findViewById(android.R.id.content)).contains("Switch the service on and confirm with OK."));
    }

    @Test
    public void permissionsAreRequestedThroughAnActivityFromAnyContext() {
        // Called with the application context rather than an activity, the request starts
        // PermissionRequestActivity, which asks for the permissions carried in its intent and
        // finishes.
        PermissionUtils.requestPermissions(app(), new String[]{Manifest.permission.CAMERA});
        Intent open = nextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), open.getComponent().getClassName());
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, open).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(shadowOf(request).getLastRequestedPermission().requestedPermissions));
        assertTrue(request.isFinishing());
    }

    @Test
    public void uncaughtExceptionIsReportedAndLogged() throws Exception {
        // Crash directory creation needs mounted external storage and completes asynchronously,
        // hence the wait.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File crashDir = new File(StoragePaths.Paths.crashDir);
        waitFor(crashDir::isDirectory);
        // Permits every check except exit, which it turns into an exception carrying the status,
        // so the test survives the handler's System.exit.
        SecurityManager exitBlocker = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(exitBlocker);
        try {
            // The handler is expected to end the process with status 1; reaching fail means it
            // returned instead.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 1", expected.getMessage());
        } finally {
            // Removing the manager in finally keeps it from blocking exits in later tests.
            System.setSecurityManager(null);
        }
        // The handler reports the error and writes exactly one file, named with the TouchMe1-
        // prefix and holding the stack trace.
        assertTrue(log("FlurryAgent").contains("onError IllegalStateException boom"));
        File[] logs = crashDir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("TouchMe1-"));
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("java.lang.IllegalStateException: boom"));
    }
}
