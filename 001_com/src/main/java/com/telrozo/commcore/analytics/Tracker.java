/*
 * Analytics contract for initialising and starting with a context, checking isEnabled, and logging
 * named events, optional string values, or errors.
 */
package com.telrozo.commcore.analytics;

import android.content.Context;

import java.util.Map;

public interface Tracker {
    void init(Context context);

    boolean isEnabled();

    void logError(String errorId, String message, Throwable throwable);

    void logEvent(String name, Map<String, String> values);

    void logEvent(String name);

    void start(Context context);
}
