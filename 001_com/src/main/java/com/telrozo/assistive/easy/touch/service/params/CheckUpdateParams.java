/*
 * Request parameters for the update check: action "1002" plus this app's package name.
 */
package com.telrozo.assistive.easy.touch.service.params;

import com.telrozo.commcore.http.HttpBaseParams;

public class CheckUpdateParams extends HttpBaseParams {
    public CheckUpdateParams(String packageName) {
        super("action", "1002");
        put("package", packageName);
    }
}
