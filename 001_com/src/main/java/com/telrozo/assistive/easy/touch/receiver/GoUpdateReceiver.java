/*
 * Handles taps on the update notification. For the matching action it logs an analytics event,
 * then opens a market chooser titled with a string resource if a market app is installed.
 */
package com.telrozo.assistive.easy.touch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.assistive.easy.touch.util.MarketUtils;

public class GoUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_go_update_software".equals(intent.getAction())) {
                AnalyticsReporter.getInstance().logEvent("special_click_update_notification");
                // Without a market app, the tap is only logged.
                if (MarketUtils.hasMarketApp(context)) {
                    MarketUtils.openMarketChooser(context, context.getString(R.string.common_five_star));
                }

            }
        }
    }
}
