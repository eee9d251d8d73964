/*
 * Starts the theme package's activity in Robolectric and checks that it stays open with its title
 * "Telrozo Theme" and that the package's touch background and button selector resources load.
 */
package com.telrozo.teme.pkg;

import android.graphics.BitmapFactory;

import com.telrozo.theme.pkg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

/** The theme package's activity starts, with the package's own art and name. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDisplayActivityTest {

    @Test
    public void launchesWithThePackagesArtAndName() {
        ActivityController<ThemeDisplayActivity> controller = Robolectric.buildActivity(ThemeDisplayActivity.class).setup();
        ThemeDisplayActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals("Telrozo Theme", activity.getTitle().toString());
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_touch));
        assertNotNull(activity.getDrawable(R.drawable.selector_btn_assistive));
    }
}
