/*
 * Contract for reading and setting the ring, media, alarm and call volumes, each paired with a
 * getter for that stream's maximum so callers can bound the values they set.
 */
package com.telrozo.assistive.easy.touch.control;

/**
 * Defines methods for accessing the device volume controls.
 *
 */
public interface VolumeControl {

    int getRingMaxVolume();

    void setRingVolume(int progress);

    int getMusicMaxVolume();

    void setMusicVolume(int progress);

    int getAlarmMaxVolume();

    void setAlarmVolume(int progress);

    int getCallMaxVolume();

    void setCallVolume(int progress);

    int getRingVolume();

    int getMusicVolume();

    int getAlarmVolume();

    int getCallVolume();
}
