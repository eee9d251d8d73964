/*
 * Tests the floating settings, brightness, sound and recent-apps panels by clicking their views
 * and checking the system state they change. Each test reaches its panel from the left box through
 * settingsPanel() or openBox, then reads results back through Settings.System, AudioManager, the
 * Bluetooth and Wi-Fi managers, or the activity started next. Children of the settings panel are
 * addressed by index, so the order of its child views is part of what these tests rely on. The
 * recent-apps test seeds Robolectric's usage stats before opening the panel, because the panel
 * fills its slots from those stats.
 */
package com.telrozo.assistive.easy.touch;

import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;
import com.telrozo.assistive.easy.touch.view.box.LeftBoxLayout;
import com.telrozo.assistive.easy.touch.view.box.LightSettingLayout;
import com.telrozo.assistive.easy.touch.view.box.RecentTaskLayout;
import com.telrozo.assistive.easy.touch.view.box.SettingLayout;
import com.telrozo.assistive.easy.touch.view.box.SoundSettingLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowUsageStatsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings, brightness, sound and recent apps panels. */
public class PanelTest extends AppTestBase {

    /**
     * Opens the left box and clicks its fourth child, then returns the floating settings panel;
     * tests call it again whenever a fresh panel is needed after an earlier click.
     */
    private ViewGroup settingsPanel() {
        openBox(LeftBoxLayout.class).getChildAt(3).performClick();
        return floating(SettingLayout.class);
    }

    /**
     * Reads a system setting with -1 as the fallback, so a matching assert shows that the panel
     * really wrote the value rather than that a default happened to match.
     */
    private int system(String name) {
        return Settings.System.getInt(app().getContentResolver(), name, -1);
    }

    @Test
    public void settingsPanelOpensPanelsAndTogglesSystemSettings() {
        // Child 0 opens the brightness panel and child 1 the sound panel; the settings panel is
        // fetched again before the second click.
        settingsPanel().getChildAt(0).performClick();
        assertNotNull(floating(LightSettingLayout.class));
        settingsPanel().getChildAt(1).performClick();
        assertNotNull(floating(SoundSettingLayout.class));

        ViewGroup panel = settingsPanel();
        // Rotation is forced off first, so the click has to turn it on (1) and mark the view as
        // selected.
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        panel.getChildAt(2).performClick();
        assertEquals(1, system(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(panel.getChildAt(2).isSelected());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal, three clicks on child 3 step the ringer through vibrate, then
        // silent, then back to normal, and the label shows the current mode.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        panel.getChildAt(3).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(texts(panel.getChildAt(3)).contains("Vibrate"));
        panel.getChildAt(3).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        panel.getChildAt(3).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Bluetooth and Wi-Fi are checked against their state before the click, so the test holds
        // whichever state the emulated adapter starts in.
        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        panel.getChildAt(5).performClick();
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());

        panel.getChildAt(6).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());

        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        // The panel is fetched again after the location click, which started the location settings
        // activity.
        panel = settingsPanel();
        panel.getChildAt(7).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        panel.getChildAt(8).performClick();
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStartedActivity().getAction());

        panel = settingsPanel();
        // Child 4 closes the settings panel and leaves the left box showing.
        panel.getChildAt(4).performClick();
        assertNull(floating(SettingLayout.class));
        assertNotNull(floating(LeftBoxLayout.class));
    }

    @Test
    public void brightnessPanelWritesModeBrightnessAndTimeout() {
        settingsPanel().getChildAt(0).performClick();
        idle();
        LightSettingLayout panel = floating(LightSettingLayout.class);
        assertNotNull(panel);
        CheckBox auto = panel.findViewById(R.id.brightness_check_box);
        // Checking the auto box has to write the automatic brightness mode straight away.
        auto.setChecked(true);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));

        ((SeekBar) panel.findViewById(R.id.brightness_seek_bar)).setProgress(120);
        // Moving the brightness bar writes the raw level and also switches the mode back to
        // manual, which unchecks the auto box.
        assertEquals(120, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(auto.isChecked());

        ((SeekBar) panel.findViewById(R.id.timeout_seek_bar)).setProgress(5);
        // Step 5 of the timeout bar is expected to give 75000 ms, which is 75 s and reads as
        // "1min15s", and step 0 the shortest value, 15000 ms.
        assertEquals(75000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals("1min15s", ((TextView) panel.findViewById(R.id.time_out_title)).getText().toString());
        ((SeekBar) panel.findViewById(R.id.timeout_seek_bar)).setProgress(0);
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        panel.findViewById(R.id.back).performClick();
        assertNull(floating(LightSettingLayout.class));
    }

    @Test
    public void soundPanelSetsEachStream() {
        settingsPanel().getChildAt(1).performClick();
        idle();
        SoundSettingLayout panel = floating(SoundSettingLayout.class);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int[] bars = {R.id.ring_seek_bar, R.id.media_seek_bar, R.id.alarm_seek_bar, R.id.phone_seek_bar};
        int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_VOICE_CALL};
        // The bars and streams arrays are paired by index: each bar's maximum must match its
        // stream's maximum volume, and setting the bar to 2 must set that stream to 2.
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = panel.findViewById(bars[i]);
            assertEquals(audio.getStreamMaxVolume(streams[i]), bar.getMax());
            bar.setProgress(2);
            assertEquals(2, audio.getStreamVolume(streams[i]));
        }
    }

    @Test
    public void recentPanelListsRecentAppsAndLaunchesThem() throws Exception {
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
        // The app's own package is entered as a daily record with a last-used time and as a
        // best-interval record, so the panel has one recent app to show.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app().getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis())
                .setLastTimeUsed(System.currentTimeMillis() - 1000).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(app().getPackageName()).setFirstTimeStamp(1).setLastTimeStamp(System.currentTimeMillis()).build());
        openBox(LeftBoxLayout.class).getChildAt(5).performClick();
        RecentTaskLayout panel = floating(RecentTaskLayout.class);
        TextView slot = (TextView) ((ViewGroup) panel.findViewById(R.id.vb_recent_top_layout)).getChildAt(0);
        // The slot is filled asynchronously, so the test waits until it has text before reading
        // the app's label.
        waitFor(() -> slot.getText().length() > 0);
        assertEquals("Easy Touch", slot.getText().toString());
        // Clicking the slot launches the app's package and brings the floating icon back.
        slot.performClick();
        assertEquals(app().getPackageName(), nextStartedActivity().getComponent().getPackageName());
        assertNotNull(floating(EasyTouchView.class));
    }
}
