/*
 * Preloads native ads for three fixed placement ids and keeps the first ad loaded for each in a
 * static map keyed by placement id. initNativeAds must run first: it initialises the ad network
 * with configuration text read from the json.txt asset, then starts a load per placement with a
 * PidAdListener that fills the cache. loadAd later either serves a cached ad through a listener or
 * starts a new load. Ad clicks are reported as an analytics event.
 */
package com.telrozo.assistive.easy.touch.util;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;
import com.telrozo.assistive.easy.touch.analytics.AnalyticsReporter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AdManager {
    private final static String TAG = AdManager.class.getSimpleName();

    public static final int[] adPids = new int[]{11780, 11782, 11783};
    /**
     * Shared by all listeners; keys are placement ids and values are the first ad each placement
     * loaded.
     */
    public static HashMap<Integer, DuNativeAd> nativeAdCache = new HashMap<>();
    public static void initNativeAds(Context context) {
        DuAdNetwork.init(context, AdManager.readAssetJson(context));
        for (int pid : adPids) {
            DuNativeAd duNativeAd = new DuNativeAd(context, pid, 10);
            duNativeAd.setMobulaAdListener(new PidAdListener(pid));
            duNativeAd.load();
        }
    }

    /**
     * Does nothing for a null ad. If the placement already has a cached ad and a listener is
     * given, the listener gets the cached ad at once and no request is made; otherwise the given
     * ad is loaded and its own listener is notified.
     */
    public static void loadAd(DuNativeAd nativeAd, int pid, PidAdListener pidAdListener) {
        if (nativeAd != null) {
            Log.d(AdManager.TAG, "startLoadAd pid = " + pid);
            DuNativeAd duNativeAd = nativeAdCache.get(pid);
            if (duNativeAd != null && pidAdListener != null) {
                pidAdListener.onAdLoaded(duNativeAd);
            } else {
                nativeAd.load();
            }

        }
    }

    public static class PidAdListener implements DuAdListener {
        private final int pid;

        public PidAdListener(int pid) {
            this.pid = pid;
        }

        @Override
        public void onAdLoaded(DuNativeAd nativeAd) {
            Log.d(AdManager.TAG, "onAdLoaded : " + nativeAd.getTitle() + "   pid = " + pid);

            // The first ad for a placement stays; later loads for the same id are logged but do
            // not replace it.
            if (!nativeAdCache.containsKey(pid)) {
                nativeAdCache.put(pid, nativeAd);
            }
        }

        @Override
        public void onError(DuNativeAd duNativeAd, AdError adError) {
            Log.d(AdManager.TAG, "onError : " + adError.getErrorCode());
        }

        @Override
        public void onClick(DuNativeAd duNativeAd) {
            Log.d(AdManager.TAG, "onClick : click ad");
            AnalyticsReporter.getInstance().logEvent("special_click_ad");
        }
    }

    /**
     * Close failures are ignored so that cleanup in a finally block cannot replace the result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * 从json文件中读取json文本
     */
    private static String readAssetJson(Context context) {
        // On an IOException the bytes read so far, possibly none, are still returned, so the
        // network may be initialised with empty or partial text.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream is = null;
        try {
            is = new BufferedInputStream(context.getAssets().open("json.txt"));
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) > 0) {
                bos.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuietly(is);
        }
        // Bytes are turned into text with the platform default charset.
        return bos.toString();
    }
}
