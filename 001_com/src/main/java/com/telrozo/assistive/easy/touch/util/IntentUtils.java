package com.telrozo.assistive.easy.touch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class IntentUtils {

    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve = false;
        PackageManager pm = context.getPackageManager();
        // 32 is the PackageManager flag value passed to the query.
        List list = pm.queryIntentActivities(intent, 32);
        if (list.size() != 0) {
            canResolve = true;
        }
        return canResolve;
    }
}
