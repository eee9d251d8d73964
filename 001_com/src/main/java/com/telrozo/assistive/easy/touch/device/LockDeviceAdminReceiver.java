/*
 * Device-admin receiver used as the admin component; its onReceive only passes each broadcast on
 * to the base class.
 */
package com.telrozo.assistive.easy.touch.device;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LockDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
