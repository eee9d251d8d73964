package com.telrozo.assistive.easy.touch.core.deamon;

import android.content.Context;
import android.content.Intent;

import com.telrozo.assistive.easy.touch.deamon.Service2;

/**
 * Starts the second process of the daemon pair.
 */
public class StartDeamon {

    public static void startDeamon(Context context) {
        context.startService(new Intent(context, Service2.class));
    }
}
