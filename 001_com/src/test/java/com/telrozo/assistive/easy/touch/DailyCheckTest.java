/*
 * Runs the app's update check against a local HTTP server that starts before each test and stops
 * after it. One test follows the screen-off broadcast through DeamonService to the update
 * notification and its market chooser, then shows that a second screen-off on the same day posts
 * nothing. The other calls CheckUpdateRequest directly and checks its callback thread and its
 * answer, first with the server up and then with it down.
 */
package com.telrozo.assistive.easy.touch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.telrozo.assistive.easy.touch.service.DeamonService;
import com.telrozo.assistive.easy.touch.service.model.CheckUpdateModel;
import com.telrozo.assistive.easy.touch.service.params.CheckUpdateParams;
import com.telrozo.assistive.easy.touch.service.update.CheckUpdateRequest;
import com.telrozo.commcore.http.HttpCommonResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily check, the update server and the update notification. */
public class DailyCheckTest extends AppTestBase {
    /**
     * Set to null once a test stops it itself, so the teardown does not stop it a second time.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = startApiServer();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void screenOffChecksOnceADayAndNotifiesOfANewerVersion() throws Exception {
        // A market is installed so that tapping the notification can offer a store in its chooser.
        installMarket();
        Robolectric.buildService(DeamonService.class).create();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The screen-off check runs asynchronously, so the test polls until exactly one
        // notification has been posted.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tap to update Easy Touch", notification.extras.getString(Notification.EXTRA_TEXT));
        // The check stores today's day of month; a matching stored day is what keeps a second
        // screen-off today from checking again.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), settings().getEventEveryDay());
        waitFor(() -> log("FlurryAgent").contains("logEvent day_living"));

        // Sending the content intent acts as a tap: it logs the click and starts a chooser whose
        // inner intent targets the Play Store package.
        notification.contentIntent.send();
        idle();
        assertTrue(log("FlurryAgent").contains("logEvent special_click_update_notification"));
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.android.vending", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());

        manager.cancelAll();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idle time, a real sleep and idle again give any background work room to post before the
        // test asserts that nothing came.
        idleFor(500);
        Thread.sleep(500);
        idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void updateRequestAnswersOnTheMainThreadAndWithNothingWhenTheServerIsDown() throws Exception {
        // With the server up, the answer carries app_version "2"; once the server is stopped, the
        // callback still runs but with null data.
        assertEquals("2", askForUpdate().getData().getApp_version());
        server.stop(0);
        server = null;
        assertNull(askForUpdate());
    }

    /** Sends the app's update request and returns its answer, checking it came on the main thread. */
    private HttpCommonResponse<CheckUpdateModel> askForUpdate() throws Exception {
        // Atomic references carry the answer and the callback's looper from the callback back to
        // the test thread.
        AtomicReference<HttpCommonResponse<CheckUpdateModel>> answer = new AtomicReference<>();
        AtomicReference<Looper> looper = new AtomicReference<>();
        new CheckUpdateRequest(new CheckUpdateParams(app().getPackageName()), (state, result, data) -> {
            looper.set(Looper.myLooper());
            answer.set(data);
        }).execute();
        // The wait is on the looper rather than the answer, because the answer can legitimately be
        // null.
        waitFor(() -> looper.get() != null);
        assertSame(Looper.getMainLooper(), looper.get());
        return answer.get();
    }
}
