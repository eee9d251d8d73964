package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the DU ad SDK's native ad: ads are not rebuilt here, so every load answers "no ad"
 * through onError on the main thread, and the getters give nothing.
 */
public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int pid, int cacheSize) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                }
            }
        });
    }

    public String getTitle() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getShortDesc() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public float getRatings() {
        return 0;
    }

    public void registerViewForInteraction(View view) {
    }
}
