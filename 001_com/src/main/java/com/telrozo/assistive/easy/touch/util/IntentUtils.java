/*
 * Reports whether at least one activity can handle an intent by asking PackageManager for matching
 * activities and checking that the list is not empty.
 */
package com.telrozo.assistive.easy.touch.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class IntentUtils {

    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean canResolve = false;
        PackageManager pm = context.getPackageManager();
        List list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (list.size() != 0) {
            canResolve = true;
        }
        return canResolve;
    }
}
