/*
 * Callback receiving the outcome of a remote app version check.
 */
package com.telrozo.assistive.easy.touch.service.listener;

public interface UpdateListener {
    void onUpdateChecked(boolean hasNewVersion);
}
