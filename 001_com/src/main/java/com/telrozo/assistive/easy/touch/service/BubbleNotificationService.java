/*
 * Listens for notifications and passes every posted and removed status-bar notification on to the
 * shared NotificationMonitor. When the system binds to it, it hands itself to the monitor so the
 * monitor can reach the live service. Each callback also writes a log line.
 */
package com.telrozo.assistive.easy.touch.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.telrozo.assistive.easy.touch.notification.NotificationMonitor;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BubbleNotificationService extends NotificationListenerService {

    private static final String TAG = BubbleNotificationService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind");
        IBinder ret = null;
        // Any exception from binding or from registering with the monitor is printed and
        // swallowed. If super.onBind throws, null is returned and the monitor never receives this
        // service.
        try {
            ret = super.onBind(intent);
            NotificationMonitor.getInstance(this).setService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.e(TAG, "onNotificationPosted");
        // The application context is passed here, while onBind passes the service itself. Both
        // reach the same shared monitor.
        NotificationMonitor.getInstance(getApplicationContext()).onNotificationPosted(sbn);

    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.e(TAG, "onNotificationRemoved");
        NotificationMonitor.getInstance(getApplicationContext()).onNotificationRemoved(sbn);
    }

}
