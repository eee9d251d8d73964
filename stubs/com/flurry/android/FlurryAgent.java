package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: nothing is sent anywhere, each call is written to the
 * log under the tag "FlurryAgent" so a run shows what the app reports.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void logEvent(String event) {
        Log.i(TAG, "logEvent " + event);
    }

    public static void logEvent(String event, Map<String, String> values) {
        Log.i(TAG, "logEvent " + event + " " + values);
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        Log.i(TAG, "onError " + errorId + " " + message, throwable);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession " + context.getClass().getName());
    }

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withPulseEnabled(boolean enabled) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "init " + apiKey);
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
