/*
 * Invisible helper that requests the permissions passed in "permission_array" with request code
 * 100, then finishes at once whether or not a request was made. A missing or empty array, or a
 * thrown exception, simply ends it.
 */
package com.telrozo.assistive.easy.touch.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.telrozo.assistive.easy.touch.base.EasyActivity;

/**
 * 这个只是用于请求权限
 */
public class PermissionRequestActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = getIntent().getStringArrayExtra("permission_array");
        if (permissions != null && permissions.length > 0) {
            try {
                ActivityCompat.requestPermissions(this, permissions, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finish();
    }
}
