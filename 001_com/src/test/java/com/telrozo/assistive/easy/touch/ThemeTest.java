/*
 * Tests the themes screen, the theme detail screen and themes applied by broadcast, using the
 * default theme zips installed before each test. Local themes are addressed by their file path in
 * the theme directory, and settings().getThemeId() holds the path of the applied theme, or the
 * app's own APK path for the default. The online tab talks to an HTTP server that the test starts
 * itself, so its first load fails and a refresh succeeds. Native graphics mode lets the floating
 * icon's art be drawn to a bitmap, so a theme change can be seen as a change of pixel colour.
 */
package com.telrozo.assistive.easy.touch;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sun.net.httpserver.HttpServer;
import com.telrozo.assistive.easy.touch.activity.FiveStartActivity;
import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.service.DeamonService;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeActivity;
import com.telrozo.assistive.easy.touch.theme.activity.ThemeDetailActivity;
import com.telrozo.assistive.easy.touch.theme.files.ThemePaths;
import com.telrozo.assistive.easy.touch.theme.mode.LocalThemeModel;
import com.telrozo.assistive.easy.touch.theme.view.ItemThemeLayout;
import com.telrozo.assistive.easy.touch.theme.view.LocalThemeLayout;
import com.telrozo.assistive.easy.touch.theme.view.OnlineThemeLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The themes screen, theme detail, themes applied by broadcast. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest extends AppTestBase {

    /**
     * Each test starts with the default theme zips installed in the theme directory.
     */
    @Before
    public void themesInstalled() throws Exception {
        defaultThemesInstalled();
    }

    /**
     * A theme's zip path in the theme directory; for example "Pink" gives ".../Pink.zip".
     */
    private static String path(String theme) {
        return new File(ThemePaths.getThemeDirectory(), theme + ".zip").getAbsolutePath();
    }

    private static RecyclerView list(android.view.View layout) {
        return find(layout, RecyclerView.class);
    }

    /**
     * Collects the name labels of the list's child views, which are only the cells currently
     * attached to the list.
     */
    private static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The colour at the middle of the floating icon's art. */
    private int iconColour() {
        // The icon art is drawn into a 40 by 40 bitmap and the pixel at (20, 20) is sampled, so
        // two themes with different art give different values.
        Drawable art = ((ImageView) floating(EasyTouchView.class).findViewById(R.id.icon)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        art.setBounds(0, 0, 40, 40);
        art.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    private ThemeDetailActivity detail(Intent open) {
        return Robolectric.buildActivity(ThemeDetailActivity.class, open).setup().get();
    }

    private ThemeDetailActivity detail(String theme) {
        // Opens the detail screen with a LocalThemeModel built from the theme's zip path, passed
        // as the "key_theme" extra.
        return detail(new Intent(app(), ThemeDetailActivity.class).putExtra("key_theme", new LocalThemeModel(path(theme))));
    }

    @Test
    public void themesScreenSwitchesTabsAndListsTheLocalThemes() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The tabs read "Online" then "Local"; clicking the second tab must move the pager to page
        // 1 and select that tab.
        assertEquals(Arrays.asList("Online", "Local"), texts(tabs));
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        RecyclerView local = list(find(pager, LocalThemeLayout.class));
        // The local list loads asynchronously, so the test waits for five cells: the default theme
        // plus the four installed zips. Each cell must show a preview.
        waitFor(() -> local.getChildCount() == 5);
        assertEquals(new HashSet<>(Arrays.asList("Easy Touch", "Blue", "Orange", "Pink", "Violet")), names(local));
        for (int i = 0; i < 5; i++) {
            assertNotNull(((ImageView) local.getChildAt(i).findViewById(R.id.preview)).getDrawable());
        }
        // A cell that showed a deletable theme, bound again to the default one, offers no delete.
        ItemThemeLayout cell = (ItemThemeLayout) local.getChildAt(1);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.delete).getVisibility());
        // The default theme is modelled by the app's own APK path.
        cell.updateTheme(new LocalThemeModel(app().getApplicationInfo().publicSourceDir), 2);
        assertEquals(View.INVISIBLE, cell.findViewById(R.id.delete).getVisibility());

        // The icon in the title bar closes the screen.
        activity.findViewById(R.id.icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void localListKeepsTheDefaultThemeWhenTheFolderCannotBeListed() throws Exception {
        // The theme folder is moved aside and a plain file is put at its path, so listing the
        // folder fails; the finally block puts the folder back for later tests.
        File folder = new File(ThemePaths.getThemeDirectory());
        File aside = new File(folder.getPath() + ".aside");
        assertTrue(folder.renameTo(aside));
        try {
            assertTrue(folder.createNewFile());
            RecyclerView local = list(new LocalThemeLayout(app()));
            waitFor(() -> local.getChildCount() == 1);
            // Even then the list shows the default "Easy Touch" entry alone.
            assertEquals(new HashSet<>(Arrays.asList("Easy Touch")), names(local));
        } finally {
            folder.delete();
            aside.renameTo(folder);
        }
    }

    @Test
    public void onlineTabFailsWithoutTheServerRetriesAndListsTheServersThemes() throws Exception {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        OnlineThemeLayout online = find(activity.findViewById(R.id.view_pager), OnlineThemeLayout.class);
        // No server is running yet, so the online tab must end up showing its loading-failure
        // layout with a refresh button.
        waitFor(() -> online.findViewById(R.id.op_data_loading_layout).isShown());

        HttpServer server = startApiServer();
        try {
            online.findViewById(R.id.op_data_loading_refresh).performClick();
            RecyclerView themes = list(online);
            // After a refresh against the started server, the tab lists the server's four themes,
            // the first cell shows its download count "128", and its preview loads asynchronously.
            waitFor(() -> themes.getChildCount() == 4);
            assertEquals(new HashSet<>(Arrays.asList("Blue", "Orange", "Pink", "Violet")), names(themes));
            assertEquals("128", ((TextView) themes.getChildAt(0).findViewById(R.id.download)).getText().toString());
            waitFor(() -> ((ImageView) themes.getChildAt(0).findViewById(R.id.preview)).getDrawable() != null);

            // Blue's zip is deleted first, so its detail screen offers "Download"; after the
            // download finishes the button turns to "Apply" and the file exists again.
            new File(path("Blue")).delete();
            themes.getChildAt(0).performClick();
            ThemeDetailActivity detail = detail(nextStartedActivity());
            Button apply = detail.findViewById(R.id.apply);
            assertEquals("Download", apply.getText().toString());
            apply.performClick();
            waitFor(() -> "Apply".contentEquals(apply.getText()));
            assertTrue(new File(path("Blue")).exists());
            apply.performClick();
            // Applying then stores a theme id that ends with Blue's zip name.
            assertTrue(settings().getThemeId().endsWith("Blue.zip"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void applyingALocalThemeChangesTheFloatingArtAndTheFifthAsksForARating() {
        FloatingWindowManager.getInstance(app()).showIcon();
        // The colour is sampled before applying, so the assert after applying shows that the art
        // changed.
        int before = iconColour();
        ThemeDetailActivity activity = detail("Pink");
        activity.findViewById(R.id.apply).performClick();
        assertEquals(path("Pink"), settings().getThemeId());
        assertTrue(activity.isFinishing());
        assertTrue(before != iconColour());
        assertTrue(log("FlurryAgent").contains("logEvent special_apply_theme {value=Pink}"));
        // The first apply raises the apply count to 1.
        assertEquals(1, settings().getApplyThemeCount());

        // With the count set to 4, the next apply is the fifth: it opens FiveStartActivity and
        // resets the count to 0.
        settings().setApplyThemeCount(4);
        activity = detail("Orange");
        activity.findViewById(R.id.apply).performClick();
        assertEquals(FiveStartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, settings().getApplyThemeCount());
    }

    @Test
    public void deletingTheAppliedThemeFallsBackToTheDefault() {
        ThemeDetailActivity activity = detail("Violet");
        // Violet is applied first, so the delete that follows removes the theme that is in use.
        activity.findViewById(R.id.apply).performClick();
        activity = detail("Violet");
        activity.findViewById(R.id.delete).performClick();
        // Confirming the dialog deletes the zip, sets the theme id back to the app's APK path,
        // which is the default theme, and closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(path("Violet")).exists());
        assertEquals(app().getApplicationInfo().publicSourceDir, settings().getThemeId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherPackageAppliesAThemeByBroadcast() {
        // The broadcast gives a theme path and name; the app must store the path, log the name,
        // and start DeamonService. The loop reads through the started services until it reaches
        // DeamonService.
        app().sendBroadcast(new Intent("action_broadcast_apply_theme").putExtra("key_extra_theme_path", path("Blue"))
                .putExtra("key_extra_theme_name", "Blue"));
        idle();
        assertEquals(path("Blue"), settings().getThemeId());
        assertTrue(log("FlurryAgent").contains("logEvent special_theme_apply_name {value=Blue}"));
        Intent service;
        do {
            service = shadowOf(app()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(DeamonService.class.getName()));

        // A broadcast naming a zip that does not exist leaves the applied theme unchanged.
        app().sendBroadcast(new Intent("action_broadcast_apply_theme").putExtra("key_extra_theme_path", path("Missing")));
        idle();
        assertEquals(path("Blue"), settings().getThemeId());
    }
}
