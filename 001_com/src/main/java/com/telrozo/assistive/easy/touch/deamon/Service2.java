package com.telrozo.assistive.easy.touch.deamon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The ":process2" service of the daemon pair; it only keeps its process alive.
 */
public class Service2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
