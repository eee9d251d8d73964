/*
 * Posts the update check to the fixed API endpoint. It turns the JSON reply into a common response
 * wrapper that holds one version model. The callback type in the constructor matches the type
 * returned by the parse step.
 */
package com.telrozo.assistive.easy.touch.service.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telrozo.assistive.easy.touch.service.model.CheckUpdateModel;
import com.telrozo.commcore.http.HttpBaseParams;
import com.telrozo.commcore.http.HttpCallBack;
import com.telrozo.commcore.http.HttpCommonRequest;
import com.telrozo.commcore.http.HttpCommonResponse;

public class CheckUpdateRequest extends HttpCommonRequest {
    public CheckUpdateRequest(HttpBaseParams params, HttpCallBack<HttpCommonResponse<CheckUpdateModel>> callBack) {
        super("https://api.example/index/api/index", params, callBack);
    }

    /**
     * Delegates to the typed parser so the base class receives the wrapper object that the
     * callback expects.
     */
    @Override
    protected Object parse(String response) {
        return parseResponse(response);
    }

    /**
     * The anonymous TypeReference keeps the generic model type at runtime, so the nested data is
     * built as a version model rather than a generic map.
     */
    protected HttpCommonResponse<CheckUpdateModel> parseResponse(String response) {
        return JSON.parseObject(response, new TypeReference<HttpCommonResponse<CheckUpdateModel>>() {
        });
    }
}
