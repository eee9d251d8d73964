/*
 * Manages this app's device-administrator status, using LockDeviceAdminReceiver as the admin
 * component: it asks the user to grant the status, checks whether it is active and removes it. A
 * grant request from a non-Activity context is relayed through LockDeviceActiveActivity, which
 * calls back here as an Activity.
 */
package com.telrozo.assistive.easy.touch.device;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class DeviceAdminUtils {

    public static void requestAdminActivation(Context context) {
        // The system add-admin screen is launched directly from an Activity. Other contexts go
        // through the relay activity, which needs FLAG_ACTIVITY_NEW_TASK to start outside an
        // Activity.
        if (context instanceof Activity) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context, LockDeviceAdminReceiver.class));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LockDeviceActiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isAdminActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(context, LockDeviceAdminReceiver.class);
        return dpm.isAdminActive(cn);
    }

    /**
     * 删除DeviceAdmin权限
     */
    public static void removeAdmin(Context context) {
        // Any exception is printed and ignored, so callers get no sign of failure.
        try {
            ComponentName whoComponent = new ComponentName(context, LockDeviceAdminReceiver.class);
            DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            policyManager.removeActiveAdmin(whoComponent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
