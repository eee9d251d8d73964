package com.flurry.android;

/**
 * Stand-in for the Flurry analytics SDK's session listener.
 */
public interface FlurryAgentListener {

    void onSessionStarted();
}
