/*
 * Relay activity: when opened, it makes the device-admin grant request with itself as the
 * Activity, then closes at once.
 */
package com.telrozo.assistive.easy.touch.device;

import android.os.Bundle;

import com.telrozo.assistive.easy.touch.base.EasyActivity;

public class LockDeviceActiveActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceAdminUtils.requestAdminActivation(this);
        finish();
    }
}
