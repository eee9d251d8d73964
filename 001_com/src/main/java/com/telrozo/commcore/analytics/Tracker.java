package com.telrozo.commcore.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Analytics sink; which implementation is in use is decided outside these files.
 */
public interface Tracker {
    void init(Context paramContext);

    boolean isEnabled();

    /**
     * Both strings and the throwable are passed through unchanged to the implementation.
     */
    void logError(String paramString1, String paramString2, Throwable paramThrowable);

    void logEvent(String paramString, Map<String, String> paramMap);

    void setUserId(String paramString);

    void start(Context paramContext);
}
