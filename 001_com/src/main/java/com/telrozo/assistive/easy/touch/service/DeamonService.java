/*
 * Background service with three jobs. It shows the floating icon when the switch setting is on,
 * calls StartDeamon, and runs a daily update check each time the screen turns off. Results come
 * back through onUpdateChecked. When an update exists, that method posts a notification whose tap
 * sends the broadcast GoUpdateReceiver handles.
 */
package com.telrozo.assistive.easy.touch.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.config.AppSettings;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.deamon.StartDeamon;
import com.telrozo.assistive.easy.touch.service.listener.DailyCheckTask;
import com.telrozo.assistive.easy.touch.service.listener.UpdateListener;
import com.telrozo.assistive.easy.touch.service.manager.UpdateCheckManager;
import com.telrozo.assistive.easy.touch.util.CompatNotification;

public class DeamonService extends Service implements UpdateListener {

    /**
     * Registered in onCreate and unregistered in onDestroy. Screen-off is the only trigger for the
     * daily check in this service.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Broadcasts reach this receiver on the main thread only after onCreate has
                // returned, so dailyCheckTask is already set even though it is assigned after
                // registration.
                dailyCheckTask.runDailyCheck();
            }
        }
    };

    private DailyCheckTask dailyCheckTask;

    @Override
    public void onCreate() {
        super.onCreate();
        // The icon is shown only when the service is created. A later change to the switch setting
        // is not handled here.
        if (AppSettings.getInstance().isSwitchOpen()) {
            FloatingWindowManager.getInstance(this).showIcon();
        }
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOffFilter);

        StartDeamon.startDeamon(this);

        // The service acts as both the context and the UpdateListener, so each check's result
        // arrives in onUpdateChecked below.
        dailyCheckTask = new UpdateCheckManager(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public void onUpdateChecked(boolean updateAvailable) {
        if (updateAvailable) {
            // Request code 0 with no flags gives the same PendingIntent on every call. Its
            // implicit broadcast carries the action that GoUpdateReceiver checks for.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("action_go_update_software"), 0);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new CompatNotification(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(R.drawable.ic_launcher)
                    .setTicker(getString(R.string.vb_update_software_ticker_text))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.vb_update_software_content))
                    .setFlags(Notification.FLAG_AUTO_CANCEL)
                    .setContentIntent(pendingIntent)
                    .build();
            // Cancelling id 1 first clears any earlier update notification before it is posted
            // again. FLAG_AUTO_CANCEL removes the notification once it is tapped.
            notificationManager.cancel(1);
            notificationManager.notify(1, notification);
        }
    }
}
