/*
 * Checks and requests the runtime permissions in REQUIRED_PERMISSIONS. A request goes straight to
 * an Activity when one is given, and otherwise goes through PermissionRequestActivity, which
 * receives the array as an extra.
 */
package com.telrozo.assistive.easy.touch.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.telrozo.assistive.easy.touch.activity.PermissionRequestActivity;

import java.util.ArrayList;

public class PermissionUtils {

    public static final String[] REQUIRED_PERMISSIONS = new String[] {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public static void requestPermissions(Context context, String[] permissions) {
        // Before API 23 permissions are granted at install, so there is nothing to request. Null
        // or empty arrays also return without effect.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        if (permissions == null) return;
        if (permissions.length == 0) return;
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 100 is the code the activity's permission-result callback receives.
                ActivityCompat.requestPermissions((Activity) context, permissions, 100);
            }
        } else {
            Intent intent = new Intent(context, PermissionRequestActivity.class);
            // Required when starting an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("permission_array", permissions);
            context.startActivity(intent);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null or empty permission counts as granted.
        return TextUtils.isEmpty(permission) || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] getDeniedPermissions(Context context) {
        ArrayList<String> denied = new ArrayList<>();
        for (String perm : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        // Keeps the order of REQUIRED_PERMISSIONS and returns an empty array when every one is
        // granted.
        return denied.toArray(new String [denied.size()]);
    }

}
