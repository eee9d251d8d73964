/*
 * Tests library pieces the app depends on: setting rows, the clock, the copying of default themes,
 * and the saved list of notification apps. Setting rows are built directly and driven by clicks,
 * measure calls and setters. The clock test lets the main looper run in one-second steps and
 * collects the listener's time, date and weekday strings. The theme-copy test runs the
 * application's onCreate again to show that the copy depends on a stored version code.
 */
package com.telrozo.commcore;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrozo.assistive.easy.touch.AppTestBase;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.assistive.easy.touch.util.NotificationFilter;
import com.telrozo.commcore.clock.ClockDisplay;
import com.telrozo.commcore.preference.PreferenceStore;
import com.telrozo.commcore.preference.SettingItemLayout;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library and the rules the app rests on: setting rows, the clock, version hooks, saved app lists. */
public class CommcoreTest extends AppTestBase {

    @Test
    public void switchRowSavesItsValueUnlessTheListenerVetoes() {
        SettingItemLayout row = new SettingItemLayout(app());
        // With summary type 3 the row holds a CheckBox, found below, and starts unchecked under
        // "row_key".
        row.setSummaryType(3);
        row.applyCheckedValue("row_key", false);
        CheckBox box = find(row, CheckBox.class);

        // A listener that returns false vetoes the click: the box stays unchecked and nothing is
        // saved. One that returns true lets the box check and the value be stored.
        row.setOnCheckChangeListener((view, key, checked) -> false);
        row.performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferenceStore.getInstance().getBoolean("row_key", false));

        row.setOnCheckChangeListener((view, key, checked) -> true);
        row.performClick();
        assertTrue(box.isChecked());
        assertTrue(PreferenceStore.getInstance().getBoolean("row_key", false));
    }

    @Test
    public void rowsFillTheirWidthAndShowTheirSubtitleAndSummaryAgain() {
        SettingItemLayout row = new SettingItemLayout(app());
        row.setSubText("Sub");
        // Measured with an exact width of 300 and an unspecified height, the row must take the
        // full width and give its subtitle (child 1) a height.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, row.getMeasuredWidth());
        TextView subtitle = (TextView) row.getChildAt(1);
        assertTrue(subtitle.getMeasuredHeight() > 0);

        // Clearing the subtitle and then setting it again must make it visible again.
        row.setSubText(null);
        row.setSubText("Again");
        assertEquals(View.VISIBLE, subtitle.getVisibility());

        row.setSummaryText("On");
        // The summary is the last child; after the summary type changes, setting the summary text
        // must still show the new text.
        row.setSummaryType(0);
        row.setSummaryText("Off");
        assertEquals("Off", ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void clockTicksEverySecondToARegisteredListener() {
        List<String[]> ticks = new ArrayList<>();
        ClockDisplay clock = ClockDisplay.getInstance();
        clock.attach(app());
        clock.addTimeListener((time, date, week) -> ticks.add(new String[]{time, date, week}));
        // Two one-second steps must give exactly two ticks.
        idleFor(1000);
        idleFor(1000);
        assertEquals(2, ticks.size());
        Calendar now = Calendar.getInstance();
        assertTrue(ticks.get(1)[0].matches("\\d{1,2}:\\d\\d"));
        // Calendar months start at 0, so 1 is added; the date reads as month/day.
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH), ticks.get(1)[1]);
        // Calendar weekdays run 1 to 7 from Sunday, so 1 is subtracted to index the week-name
        // array.
        assertEquals(app().getResources().getStringArray(CommResources.Array.bd_l_week)[now.get(Calendar.DAY_OF_WEEK) - 1], ticks.get(1)[2]);
    }

    @Test
    public void defaultThemesAreCopiedOnTheFirstStartAndAgainOnlyForANewVersion() throws Exception {
        defaultThemesInstalled();
        File violet = new File(ThemePaths.getThemeDirectory(), "Violet.zip");
        // With the same version code stored, running onCreate again must not copy Violet back; the
        // sleep gives a background copy time to show up if it happened.
        violet.delete();
        app().onCreate();
        Thread.sleep(300);
        assertFalse(violet.exists());

        // Storing version code 0 makes the app behave as if it had a new version, so the next
        // onCreate copies the themes again.
        app().getSharedPreferences("base_application", Context.MODE_PRIVATE).edit().putInt("version_code", 0).commit();
        app().onCreate();
        waitFor(violet::exists);
    }

    @Test
    public void savedAppListKeepsOnlyPackageAndActivityEntries() {
        // Splitting on "|" gives five entries: "a,1", "", "b", "c,2,3" and "d,x". Only entries of
        // exactly two comma-separated parts keep their package, so the result is a, null, null,
        // null, d. Only those kept packages count as configured.
        settings().putString("settings_notification_receiver_list", "a,1||b|c,2,3|d,x");
        assertEquals(Arrays.asList("a", null, null, null, "d"), Arrays.asList(NotificationFilter.getConfiguredPackages(app())));
        assertTrue(NotificationFilter.isConfiguredPackage("d", app()));
        assertFalse(NotificationFilter.isConfiguredPackage("b", app()));
    }
}
