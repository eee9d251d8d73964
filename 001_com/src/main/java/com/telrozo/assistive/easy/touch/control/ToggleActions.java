package com.telrozo.assistive.easy.touch.control;

import android.view.View;

import com.telrozo.assistive.easy.touch.view.box.BoxItemView;

/**
 * Provides functions to toggle and update the state for bottom panel buttons, and others that can
 * be toggled OFF and ON.
 *
 */
public interface ToggleActions {
    /**
     * Shows the connected SSID when Wi-Fi is on.
     */
    void updateWifiItem(BoxItemView infoBoxWiFiItem);

    void toggleAutoRotate(View view);

    void updateBluetoothItem(BoxItemView settingsView);

    void goBack(View v);

    void refreshRingerItem(BoxItemView settingsView);

    void openLocationSettings(View v);

    /**
     * Cycles silent, normal, vibrate, then silent again.
     */
    void cycleRingerMode(BoxItemView item);

    void toggleWifi(View v);

    void updateRotationItem(View settingsView);

    void updateGpsItem(View item);

    void updateMobileDataItem(View item);

    void toggleMobileData(View view);

    void openLightPanel(View view);

    void openSoundPanel(View view);

    void toggleBluetooth(View view);
}
