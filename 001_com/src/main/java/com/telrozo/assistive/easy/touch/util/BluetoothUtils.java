/*
 * Reads and toggles the default Bluetooth adapter. Each method returns false when the device has
 * no adapter. Otherwise it returns the adapter's own result, which for enable and disable reports
 * whether the change was started, not whether it finished.
 */
package com.telrozo.assistive.easy.touch.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {
    /**
     * 获取属性.蓝牙状态
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return btAdapter.isEnabled();
        }
        return false;
    }


    /**
     * 启用蓝牙
     *
     * @return Whether enable successfully.
     */
    public static boolean enableBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return btAdapter.enable();
        }
        return false;


    }

    /**
     * 禁用蓝牙
     *
     * @return Whether disable successfully.
     */
    public static boolean disableBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null) {
            return btAdapter.disable();
        }
        return false;
    }

}
