/*
 * Reads and changes the states behind the info box toggles: ringer mode, Wi-Fi, Bluetooth,
 * auto-rotate, GPS and mobile data. It also opens related settings screens and sub-panels. Update
 * methods read the current system state and mark the view selected to match, while toggle methods
 * change the state and set the view to the new value. Mobile data goes through hidden platform
 * methods by reflection, chosen by API level, and on API 20 and later only a settings screen
 * opens. A failed settings write collapses the floating window to its icon.
 */
package com.telrozo.assistive.easy.touch.control.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.telrozo.assistive.easy.touch.R;
import com.telrozo.assistive.easy.touch.control.ToggleActions;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.core.ThemeResourceProvider;
import com.telrozo.assistive.easy.touch.util.BluetoothUtils;
import com.telrozo.assistive.easy.touch.util.SettingsWriter;
import com.telrozo.assistive.easy.touch.view.box.BoxItemView;
import com.telrozo.commcore.util.BackgroundExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Implements actions performed when a button is toggled on or off in the "Info box".
 *
 */
public class DefaultToggleActions implements ToggleActions {
    private final Context context;
    /**
     * Looked up once in the constructor and used only for the GPS provider check.
     */
    private LocationManager locationManager;

    public DefaultToggleActions(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Normal and vibrate share the mute icon and differ only in selected state and text. Silent
     * swaps to its own icon and leaves the selected state as it was. The tag records the loaded
     * icon name, so the drawable is reloaded only when the icon changes.
     */
    private void applyRingerMode(BoxItemView settingsView, int mode) {
        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            if (!String.valueOf(settingsView.getTag()).equals("selector_ic_mute")) {
                settingsView.setTag("selector_ic_mute");
                settingsView.setIconDrawable(ThemeResourceProvider.getInstance(context).loadDrawable("selector_ic_mute"));
            }
            settingsView.setSelected(false);
            settingsView.setText(context.getString(R.string.sys_ring_mode_disabled));
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            if (!String.valueOf(settingsView.getTag()).equals("selector_ic_mute")) {
                settingsView.setTag("selector_ic_mute");
                settingsView.setIconDrawable(ThemeResourceProvider.getInstance(context).loadDrawable("selector_ic_mute"));
            }
            settingsView.setSelected(true);
            settingsView.setText(context.getString(R.string.sys_virbation_mode_enabled));
        } else if (mode == AudioManager.RINGER_MODE_SILENT) {
            if (!String.valueOf(settingsView.getTag()).equals("selector_ic_ringer_silent")) {
                settingsView.setTag("selector_ic_ringer_silent");
                settingsView.setIconDrawable(ThemeResourceProvider.getInstance(context).loadDrawable("selector_ic_ringer_silent"));
            }
            settingsView.setText(context.getString(R.string.sys_slient_mode_disabled));
        }
    }

    /**
     * Reads the current ringer mode from the audio manager and applies it to the item.
     */
    private void updateRingerItem(BoxItemView settingsView) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        applyRingerMode(settingsView, mode);
    }

    /**
     * Three paths by API level. Below 9, the telephony reflection runs on the calling thread. From
     * 20 on, the data roaming settings screen opens and the requested value is not applied. In
     * between, the service reflection runs on the background executor.
     */
    public void setMobileData(final Context context, final boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setMobileDataViaTelephony(context, enabled);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                Intent i = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(i);
                FloatingWindowManager.getInstance(this.context).showIcon();
            } else {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        setMobileDataViaService(context, enabled);
                    }
                });
            }
        }
    }

    /**
     * Toggles mobile data
     */
    public void setMobileDataViaService(Context context, boolean enabled) {
        // Reads ConnectivityManager's private mService field and calls setMobileDataEnabled on the
        // object it holds. Any exception, including a missing field or method, falls back to
        // calling that method on the manager itself.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Field iConnectivityField = Class.forName(connectivityManager.getClass().getName()).getDeclaredField("mService");
            iConnectivityField.setAccessible(true);

            Object iConnectivityInstance = iConnectivityField.get(connectivityManager);
            Class<?> iConnectivityClass = Class.forName(iConnectivityInstance.getClass().getName());

            Method setDataEnable = iConnectivityClass.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setDataEnable.setAccessible(true);

            setDataEnable.invoke(iConnectivityInstance, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            setMobileDataLegacy(context, enabled);
        }
    }

    private static void setMobileDataLegacy(Context context, boolean enabled) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Every Throwable is swallowed.
            Method setMobileDataEnabled = connectivityManager.getClass()
                    .getDeclaredMethod("setMobileDataEnabled", new Class[]{boolean.class});
            setMobileDataEnabled.invoke(connectivityManager, new Object[]{enabled});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setMobileDataViaTelephony(Context context, boolean enabled) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Goes through the hidden getITelephony method, then calls enableDataConnectivity or
            // disableDataConnectivity on its result. Failures are only printed.
            Method getITelephonyMethod = telephonyManager.getClass().getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
            if (enabled) {
                iTelephony.getClass().getMethod("enableDataConnectivity")
                        .invoke(iTelephony);
            } else {
                iTelephony.getClass().getMethod("disableDataConnectivity")
                        .invoke(iTelephony);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toggleAutoRotate(View view) {
        ContentResolver contentResolver = context.getContentResolver();
        int oldRotation = Settings.System.getInt(
                contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Any nonzero value counts as on, so 0 becomes 1 and every other value becomes 0.
        int newRotation = (oldRotation == 0) ? 1 : 0;
        boolean success = SettingsWriter.putSystemSetting(
                context, contentResolver, Settings.System.ACCELEROMETER_ROTATION, newRotation);
        if (!success) {
            FloatingWindowManager.getInstance(context).showIcon();
        } else {
            // Only updated after a successful write; selected means rotation is now on.
            view.setSelected(oldRotation == 0);
        }
    }

    @Override
    public void updateWifiItem(BoxItemView settingsView) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean enabled = wifiManager.isWifiEnabled();
        settingsView.setSelected(enabled);
        // The text becomes the SSID only when Wi-Fi is on and the SSID is non-empty; otherwise the
        // previous text stays.
        if (enabled) {
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid = info.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                settingsView.setText(ssid);
            }
        }
    }

    public boolean isMobileDataEnabled(Context context, Object[] args) {
        boolean enabled = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Class<?> cls = connectivityManager.getClass();
            // With null args, getMethod receives null parameter types and finds the no-argument
            // getMobileDataEnabled, and invoke passes no arguments.
            Method getMobileDataEnabled = cls.getMethod("getMobileDataEnabled", args != null ? new Class[]{args.getClass()} : null);
            enabled = (Boolean) getMobileDataEnabled.invoke(connectivityManager, args);
        } catch (Exception e) {
            // Any failure, including a null result failing to unbox, reports mobile data as off.
            System.out.println("得到移动数据状态出错");
            enabled = false;
        }
        return enabled;
    }

    @Override
    public void goBack(View view) {
        // Delegates to the floating window manager's own goBack, which is separate from the
        // accessibility back in DefaultButtonActions.performBack.
        FloatingWindowManager.getInstance(context).goBack();
    }

    @Override
    public void updateBluetoothItem(BoxItemView settingsView) {
        boolean enabled = BluetoothUtils.isBluetoothEnabled();
        settingsView.setSelected(enabled);
    }

    @Override
    public void refreshRingerItem(BoxItemView settingsView) {
        updateRingerItem(settingsView);
    }

    @Override
    public void openLocationSettings(View view) {
        // Opens the location settings in a new task and collapses the floating window to its icon.
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        FloatingWindowManager.getInstance(context).showIcon();
    }

    /**
     * Cycles silent to normal, normal to vibrate, and vibrate to silent. The handled flag keeps a
     * changed mode from matching a later check in the same call. Without it, silent would run on
     * through normal and vibrate back to silent. An unknown mode is written back unchanged.
     */
    @Override
    public void cycleRingerMode(BoxItemView settingsView) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        boolean handled = false;
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            mode = AudioManager.RINGER_MODE_NORMAL;
            handled = true;
        }

        if (!handled && mode == AudioManager.RINGER_MODE_NORMAL) {
            mode = AudioManager.RINGER_MODE_VIBRATE;
            handled = true;
        }

        if (!handled && mode == AudioManager.RINGER_MODE_VIBRATE) {
            mode = AudioManager.RINGER_MODE_SILENT;
            handled = true;
        }
        audioManager.setRingerMode(mode);
        // The view is drawn from the requested mode rather than read back from the audio manager.
        applyRingerMode(settingsView, mode);
    }

    @Override
    public void toggleWifi(View view) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean enabled = wifiManager.isWifiEnabled();
        if (enabled) {
            wifiManager.setWifiEnabled(false);
        } else {
            wifiManager.setWifiEnabled(true);
        }
        // Marks the view with the requested state straight away, without reading Wi-Fi back.
        view.setSelected(!enabled);
    }

    @Override
    public void updateRotationItem(View view) {
        ContentResolver contentResolver = context.getContentResolver();
        int oldRotation = Settings.System.getInt(
                contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Any nonzero value shows as on; a missing setting reads as 0, which is off.
        view.setSelected(oldRotation != 0);
    }

    @Override
    public void updateGpsItem(View item) {
        // Only the GPS provider is checked; network location is not considered.
        item.setSelected(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Override
    public void updateMobileDataItem(View item) {
        item.setSelected(isMobileDataEnabled(context, null));
    }

    @Override
    public void toggleMobileData(View view) {
        boolean isMobileData = isMobileDataEnabled(context, null);
        // Requests the opposite of the current state. On API 20 and later this only opens the
        // settings screen.
        setMobileData(context, !isMobileData);
    }

    @Override
    public void openLightPanel(View view) {
        FloatingWindowManager.getInstance(context).showLight();
    }

    @Override
    public void openSoundPanel(View view) {
        FloatingWindowManager.getInstance(context).showSound();
    }

    @Override
    public void toggleBluetooth(View view) {
        // The view is set to the requested state right after the enable or disable call.
        if (BluetoothUtils.isBluetoothEnabled()) {
            BluetoothUtils.disableBluetooth();
            view.setSelected(false);
        } else {
            BluetoothUtils.enableBluetooth();
            view.setSelected(true);
        }
    }
}
