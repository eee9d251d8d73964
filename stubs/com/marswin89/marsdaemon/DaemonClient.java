package com.marswin89.marsdaemon;

import android.content.Context;

/**
 * Stand-in for the MarsDaemon library's client (process keep-alive is not rebuilt here): it takes
 * the configuration and does nothing with it.
 */
public class DaemonClient {
    private final DaemonConfigurations configurations;

    public DaemonClient(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
    }
}
