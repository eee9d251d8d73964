/*
 * Starts fetching online themes; results come back through a listener.
 */
package com.telrozo.assistive.easy.touch.theme.contract;

public interface OnlineThemeLoader {

    void load();
}
