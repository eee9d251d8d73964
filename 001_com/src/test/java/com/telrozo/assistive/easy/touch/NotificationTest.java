/*
 * Tests notification handling with BubbleNotificationService bound as an enabled listener before
 * each test. post builds a notification, registers it as active on the service's shadow and hands
 * it to onNotificationPosted, as the system would. The tests then check the icon's red dot and
 * bubble, the panel that lists and clears active notifications, and the app choice saved through
 * AppSelectActivity, whose chosen packages set no current notification.
 */
package com.telrozo.assistive.easy.touch;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.telrozo.assistive.easy.touch.activity.MainActivity;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.appselect.AppSelectActivity;
import com.telrozo.assistive.easy.touch.notification.NotificationInfo;
import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;
import com.telrozo.assistive.easy.touch.notification.NotificationTitleView;
import com.telrozo.assistive.easy.touch.service.BubbleNotificationService;
import com.telrozo.assistive.easy.touch.util.NotificationFilter;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.assistive.easy.touch.view.box.LeftBoxLayout;
import com.telrozo.assistive.easy.touch.view.box.NotificationLayout;
import com.telrozo.assistive.easy.touch.view.box.SingleNotificationLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notification bubbles and panel, and the choice of apps they leave alone. */
public class NotificationTest extends AppTestBase {
    /**
     * The listener that post feeds and that the panel's clear button empties.
     */
    private BubbleNotificationService service;

    @Before
    public void bindListener() {
        // The service is listed in the secure setting before binding, so it counts as an enabled
        // listener.
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), BubbleNotificationService.class).flattenToString());
        service = Robolectric.buildService(BubbleNotificationService.class).create().get();
        service.onBind(new Intent());
    }

    /**
     * Returns the StatusBarNotification as the service reports it, found again by id.
     */
    private StatusBarNotification post(String packageName, String title) {
        // The title travels as the "from" extra of the content intent, so a tap can be traced back
        // to the notification it came from.
        Intent open = new Intent(app(), MainActivity.class).putExtra("from", title);
        Notification.Builder builder = new Notification.Builder(app()).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText("Lunch at noon?")
                .setContentIntent(PendingIntent.getActivity(app(), title.hashCode(), open, PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        // As posted by an app of the platform the parser reads: with its content view.
        notification.contentView = builder.createContentView();
        shadowOf(service).addActiveNotification(packageName, title.hashCode(), notification);
        // The shadow wraps the notification in its own StatusBarNotification, so the posted object
        // is fetched back by id instead of being built here.
        StatusBarNotification posted = null;
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getId() == title.hashCode()) posted = sbn;
        }
        service.onNotificationPosted(posted);
        idle();
        return posted;
    }

    @Test
    public void postedNotificationShowsRedDotThenBubbleOnTap() {
        FloatingWindowManager.getInstance(app()).showIcon();
        EasyTouchView icon = floating(EasyTouchView.class);
        // A posted notification shows the red dot on the icon.
        post(app().getPackageName(), "Ann");
        assertEquals(View.VISIBLE, icon.findViewById(R.id.red_dot).getVisibility());

        // Tapping the icon while a notification is pending shows its bubble after 250 ms instead
        // of the box, and consumes the notification, which hides the dot.
        touch(icon, MotionEvent.ACTION_DOWN, 1, 1);
        touch(icon, MotionEvent.ACTION_UP, 1, 1);
        idleFor(250);
        SingleNotificationLayout bubble = floating(SingleNotificationLayout.class);
        assertTrue(texts(bubble).containsAll(Arrays.asList("Ann", "Lunch at noon?")));
        assertFalse(NotificationMonitor.getInstance(app()).hasCurrentNotification());
        assertEquals(View.INVISIBLE, icon.findViewById(R.id.red_dot).getVisibility());

        // Clicking the bubble sends its content intent and brings the icon back.
        bubble.performClick();
        assertEquals("Ann", nextStartedActivity().getStringExtra("from"));
        assertNotNull(floating(EasyTouchView.class));
    }

    @Test
    public void panelListsActiveNotificationsOpensAndClearsThem() throws Exception {
        post(app().getPackageName(), "Ann");
        post(app().getPackageName(), "Bob");
        openBox(LeftBoxLayout.class).getChildAt(2).performClick();
        NotificationLayout panel = floating(NotificationLayout.class);
        // The panel fills asynchronously, so the test waits until the last post appears.
        waitFor(() -> texts(panel).contains("Bob"));
        assertTrue(texts(panel).contains("Ann"));
        // The clear and cancel buttons split the panel's full width between them.
        assertEquals(panel.getWidth(), panel.findViewById(R.id.vb_notification_clear).getWidth()
                + panel.findViewById(R.id.vb_notification_cancel).getWidth());

        // The first NotificationTitleView found opens Ann's notification, which was posted first.
        find(panel.findViewById(R.id.vb_notification_content_layout), NotificationTitleView.class).performClick();
        assertEquals("Ann", nextStartedActivity().getStringExtra("from"));

        // A row's own action runs on a tap when one is set.
        NotificationTitleView row = new NotificationTitleView(app());
        List<NotificationInfo> acted = new ArrayList<>();
        row.setActionCallback((context, info) -> acted.add(info));
        row.performClick();
        assertEquals(1, acted.size());

        openBox(LeftBoxLayout.class).getChildAt(2).performClick();
        // Clear cancels every active notification on the service and closes the panel back to the
        // icon.
        panel.findViewById(R.id.vb_notification_clear).performClick();
        assertEquals(0, service.getActiveNotifications().length);
        assertNotNull(floating(EasyTouchView.class));
    }

    @Test
    public void chosenAppsAreSavedShownAgainAndLeftWithoutBubbles() throws Exception {
        // Two launcher apps plus this app give the list its three rows.
        installLauncherApp("com.example.chat");
        installLauncherApp("com.example.mail");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.app_select).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The chooser edits the package list stored under this key.
        assertEquals("settings_notification_receiver_list", open.getStringExtra("extra_share_key"));

        AppSelectActivity select = Robolectric.buildActivity(AppSelectActivity.class, open).setup().get();
        RecyclerView list = openedList(select);
        assertEquals(3, list.getChildCount());
        // Rows 0 and 1 are the two installed apps; finish saves them in that order.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        select.findViewById(R.id.zns_app_select_btn_finish).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Arrays.asList("com.example.chat", "com.example.mail"), Arrays.asList(NotificationFilter.getConfiguredPackages(app())));

        // Opened without a touch point, the list shows as plain content.
        open.removeExtra("extra_target_touch_raw_x");
        open.removeExtra("extra_target_touch_raw_y");
        list = openedList(Robolectric.buildActivity(AppSelectActivity.class, open).setup().get());
        // Reopened, the saved choices come back checked, while the unchosen row 2 stays unchecked.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.zns_app_select_item_check)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.zns_app_select_item_check)).isChecked());

        // A notification from a chosen app sets no current notification, while one from this app
        // does.
        post("com.example.mail", "Carl");
        assertFalse(NotificationMonitor.getInstance(app()).hasCurrentNotification());
        post(app().getPackageName(), "Dana");
        assertTrue(NotificationMonitor.getInstance(app()).hasCurrentNotification());
    }

    /**
     * Waits 600 ms, then until the list has rows, because it fills only after the screen is set
     * up.
     */
    private static RecyclerView openedList(AppSelectActivity activity) throws Exception {
        idleFor(600);
        waitFor(() -> activity.findViewById(R.id.zns_app_select_recyclerview) != null
                && ((RecyclerView) activity.findViewById(R.id.zns_app_select_recyclerview)).getChildCount() > 0);
        return activity.findViewById(R.id.zns_app_select_recyclerview);
    }
}
