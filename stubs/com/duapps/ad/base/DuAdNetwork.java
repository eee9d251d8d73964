package com.duapps.ad.base;

import android.content.Context;

/**
 * Stand-in for the DU ad SDK's set-up call (ads are not rebuilt here): it does nothing.
 */
public class DuAdNetwork {

    public static void init(Context context, String config) {
    }
}
