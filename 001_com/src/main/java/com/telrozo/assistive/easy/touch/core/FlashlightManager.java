/*
 * Switches the camera torch on and off through the legacy android.hardware.Camera API for one
 * shared instance built on the application context. toggleFlash turns the torch on only after
 * hasFlash passes: a fixed list of model names is rejected, then the system feature list is
 * checked, and as a last resort the camera is opened to look for torch mode. While the torch is
 * on, the opened Camera stays in the camera field until turnOffFlash switches the mode off and
 * releases it. flashOn is the only record of the state and is what decides the direction of each
 * toggle.
 */
package com.telrozo.assistive.easy.touch.core;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import java.util.List;

public class FlashlightManager {
    public static FlashlightManager instance = null;
    private final Context context;
    private boolean flashOn;
    private Camera camera;

    /**
     * getInstance passes the application context, so the singleton does not keep a caller's
     * Activity.
     */
    private FlashlightManager(Context c) {
        context = c;
    }

    public static FlashlightManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashlightManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns true only when a camera is held and the off mode was applied. If an exception is
     * thrown, flashOn stays true, so the next toggle tries to turn the torch off again.
     */
    private boolean turnOffFlash() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.release();
                flashOn = false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean hasFlash() {
        // Models whose name contains any of these strings are reported as having no flash before
        // any feature check runs.
        if (Build.MODEL.contains("SCH-I739") || Build.MODEL.contains("vivo Y1") || Build.MODEL.contains("W700")
                || Build.MODEL.contains("GT-S5830") || Build.MODEL.contains("Galaxy Nexus")) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        for (FeatureInfo feature : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                return true;
            }
        }

        try {
            // Fallback probe: the camera is opened and released right away. If
            // getSupportedFlashModes returns null, the loop throws, and the catch shows the toast
            // and the method returns false.
            camera = Camera.open();
            if (camera != null) {
                Camera.Parameters cameraParameters = camera.getParameters();
                List<String> flashModes = cameraParameters.getSupportedFlashModes();
                camera.release();
                for (String mode : flashModes) {
                    if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Toast ts = Toast.makeText(context, "不支持相机功能", Toast.LENGTH_SHORT);
            ts.setGravity(Gravity.CENTER, 0, 0);
            ts.show();
            e.printStackTrace();
        }

        return false;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean toggleFlash() {
        // Only turning on asks hasFlash, whose fallback opens the camera, which is held while on.
        if (!flashOn && !hasFlash()) {
            return false;
        }
        // A second call while the flash is on turns it off.
        if (!flashOn) {
            try {
                camera = Camera.open();
                if (camera != null) {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    camera.startPreview();
                    camera.setParameters(parameters);
                }
                // The torch counts as on only when Camera.open returned a camera; a null camera
                // makes the call return false without any toast.
                flashOn = camera != null;
                return flashOn;
            } catch (Exception e) {
                // Any failure while turning on releases a camera that was opened and shows a
                // centred toast; the method then returns false at the end.
                if (camera != null) {
                    camera.release();
                }
                Toast ts = Toast.makeText(context, "未授予使用相机权限", Toast.LENGTH_SHORT);
                ts.setGravity(Gravity.CENTER, 0, 0);
                ts.show();
                e.printStackTrace();
            }
        } else {
            return turnOffFlash();
        }

        return false;
    }
}
