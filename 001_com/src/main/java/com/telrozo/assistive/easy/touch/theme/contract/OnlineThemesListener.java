/*
 * Receives the online theme list; OnlineThemeListLoader passes null when the response itself is
 * null.
 */
package com.telrozo.assistive.easy.touch.theme.contract;

import com.telrozo.assistive.easy.touch.theme.mode.OnlineThemeModel;

import java.util.List;

public interface OnlineThemesListener {

    void onThemesLoaded(List<OnlineThemeModel> themeModelList);
}
