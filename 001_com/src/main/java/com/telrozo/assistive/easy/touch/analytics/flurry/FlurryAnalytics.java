/*
 * Tracker backed by FlurryAgent. init configures the agent with logging at INFO, a 5-second
 * session continuation, exception capture and pulse, and start opens a session. Events are sent
 * only while AnalyticsReporter.isEnabled() is true, whereas errors are always sent.
 */
package com.telrozo.assistive.easy.touch.analytics.flurry;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;
import com.telrozo.commcore.analytics.Tracker;

import java.util.Map;

public class FlurryAnalytics implements FlurryAgentListener, Tracker {
    /**
     * Feeds both the builder's exception capture and isEnabled, so changing it changes both.
     */
    boolean captureExceptions = true;

    @Override
    public void init(Context context) {
        // A session resumed within 5000 ms of leaving continues, instead of starting a new one.
        new FlurryAgent.Builder()
                .withListener( this)
                .withLogEnabled(true)
                .withLogLevel(Log.INFO)
                .withContinueSessionMillis(5000)
                .withCaptureUncaughtExceptions(captureExceptions)
                .withPulseEnabled(true)
                .build(context, "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onSessionStarted() {
    }

    @Override
    public void logEvent(String name) {
        if (AnalyticsReporter.isEnabled()) {
            FlurryAgent.logEvent(name);
        }
    }

    @Override
    public void logError(String errorId, String message, Throwable throwable) {
        FlurryAgent.onError(errorId, message, throwable);
    }

    @Override
    public void logEvent(String name, Map<String, String> values) {
        if (AnalyticsReporter.isEnabled()) {
            FlurryAgent.logEvent(name, values);
        }

    }

    @Override
    public boolean isEnabled() {
        return captureExceptions;
    }

    @Override
    public void start(Context context) {
        FlurryAgent.onStartSession(context);
    }
}
