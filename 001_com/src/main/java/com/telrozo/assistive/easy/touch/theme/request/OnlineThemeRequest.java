/*
 * Fetches the online theme catalogue from the same endpoint as the update check, using action
 * "1001" and no other parameters. It turns the JSON reply into a list response of theme models for
 * the caller's callback.
 */
package com.telrozo.assistive.easy.touch.theme.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;
import com.telrozo.commcore.http.HttpBaseParams;
import com.telrozo.commcore.http.HttpCallBack;
import com.telrozo.commcore.http.HttpCommonListResponse;
import com.telrozo.commcore.http.HttpCommonRequest;

public class OnlineThemeRequest extends HttpCommonRequest {
    public OnlineThemeRequest(HttpCallBack<HttpCommonListResponse<OnlineThemeModel>> callBack) {
        super("https://api.example/index/api/index", new HttpBaseParams("action", "1001"), callBack);
    }

    @Override
    protected Object parse(String response) {
        return parseResponse(response);
    }

    /**
     * The TypeReference keeps the element type at runtime, so list entries are built as theme
     * models rather than maps.
     */
    protected HttpCommonListResponse<OnlineThemeModel> parseResponse(String response) {
        return JSON.parseObject(response, new TypeReference<HttpCommonListResponse<OnlineThemeModel>>() {
        });
    }

}
