/*
 * Receives a broadcast that carries a theme file path. If the action and path check out, it
 * applies the theme at that path and tells local theme lists to refresh. When a theme name is also
 * given, it logs that name to analytics.
 */
package com.telrozo.assistive.easy.touch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.service.DeamonService;
import com.telrozo.assistive.easy.touch.theme.util.ThemeUtils;
import com.telrozo.commcore.util.FileUtils;

/**
 * use for apply other apk's theme
 */
public class ThemeApplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // make sure the daemon service is running before applying the theme
        context.startService(new Intent(context, DeamonService.class));

        if (intent != null) {

            // A broadcast without the path extra is dropped before its action is read, but the
            // service start above has already run.
            if (!intent.hasExtra("key_extra_theme_path")) return;
            String action = intent.getAction();
            if ("action_broadcast_apply_theme".equals(action)) {
                String path = intent.getStringExtra("key_extra_theme_path");
                // The refresh broadcast and the analytics event both sit behind this check, so an
                // invalid path changes nothing and logs nothing.
                if (FileUtils.isValidPath(path)) {
                    ThemeUtils.applyTheme(context, path, false);
                    context.sendBroadcast(new Intent("key_update_local_theme_list_broadcast"));

                    // The name is optional: a missing or empty name skips only the analytics
                    // event, not the theme change.
                    String themeName = intent.getStringExtra("key_extra_theme_name");
                    if (!TextUtils.isEmpty(themeName)) {
                        AnalyticsReporter.getInstance().logEvent("special_theme_apply_name",
                                AnalyticsReporter.createValueMap(themeName));
                    }
                }
            }

        }
    }
}
