/*
 * Fetches the online theme list through an OnlineThemeRequest and forwards the parsed models to an
 * OnlineThemesListener. The callback casts the raw response data to a list response of
 * OnlineThemeModel, logs the state and result codes, and hands the list on.
 */
package com.telrozo.assistive.easy.touch.theme.contract.impl;

import android.util.Log;

import com.telrozo.assistive.easy.touch.theme.contract.OnlineThemeLoader;
import com.telrozo.assistive.easy.touch.theme.contract.OnlineThemesListener;
import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;
import com.telrozo.assistive.easy.touch.theme.request.OnlineThemeRequest;
import com.telrozo.commcore.http.HttpCallBack;
import com.telrozo.commcore.http.HttpCommonListResponse;

public class OnlineThemeListLoader implements OnlineThemeLoader {
    private static final String TAG = OnlineThemeListLoader.class.getSimpleName();
    private final OnlineThemesListener listener;

    public OnlineThemeListLoader(OnlineThemesListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        new OnlineThemeRequest(new HttpCallBack() {
            @Override
            public void callback(int stateCode, int resultCode, Object data) {
                // The cast expects the request to deliver an HttpCommonListResponse; any other
                // non-null type throws ClassCastException here.
                onResponse(stateCode, resultCode, (HttpCommonListResponse<OnlineThemeModel>) data);
            }

            public void onResponse(int stateCode, int resultCode, HttpCommonListResponse<OnlineThemeModel> date) {
                Log.e(TAG, "stateCode = " + stateCode + "  resultCode = " + resultCode + "  date = " + date);
                // The state and result codes are not checked; a null response reaches the listener
                // as a null list.
                listener.onThemesLoaded(date == null ? null : date.getData());
            }
        }).execute();
    }
}
