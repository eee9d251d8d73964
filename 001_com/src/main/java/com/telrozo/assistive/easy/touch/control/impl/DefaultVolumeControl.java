/*
 * Reads and sets the ring, media, alarm and voice-call stream volumes through one audio manager
 * fetched at construction. Each setter passes its value straight to the stream as a volume index,
 * so callers keep it between 0 and the matching max getter.
 */
package com.telrozo.assistive.easy.touch.control.impl;

import android.content.Context;
import android.media.AudioManager;

import com.telrozo.assistive.easy.touch.control.VolumeControl;

/**
 * Defines methods for accessing the device volume controls.
 *
 */
public class DefaultVolumeControl implements VolumeControl {
    /**
     * Only used to look up the audio service in the constructor.
     */
    private final Context context;
    private AudioManager audioManager;

    public DefaultVolumeControl(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getRingMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public void setRingVolume(int progress) {
        // Flags 0 means no system volume UI and no feedback sound on change.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
    }

    public int getMusicMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMusicVolume(int progress) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    public int getAlarmMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
    }

    public void setAlarmVolume(int progress) {
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress,0);
    }

    public int getCallMaxVolume() {
        // The call stream is STREAM_VOICE_CALL, whose volume range is separate from the ring
        // stream's.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public void setCallVolume(int progress) {
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
    }

    public int getRingVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    public int getMusicVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getAlarmVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
    }

    public int getCallVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
    }
}
