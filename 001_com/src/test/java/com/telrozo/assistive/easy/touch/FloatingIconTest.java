/*
 * Shows the floating icon through FloatingWindowManager and drives it with touch events, reading
 * its window layout params and the saved location afterwards. The tests cover staying on screen
 * while dragged, snapping to the nearest side edge on release unless that setting is off, a fresh
 * manager reusing the saved spot, and the timing of the fade and of a tap.
 */
package com.telrozo.assistive.easy.touch;

import android.view.MotionEvent;
import android.view.WindowManager;

import com.telrozo.assistive.easy.touch.core.FloatingWindowManager;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchLayout;
import com.telrozo.assistive.easy.touch.view.box.EasyTouchView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The floating icon. */
public class FloatingIconTest extends AppTestBase {

    /**
     * Returns the icon window that showIcon has just added.
     */
    private EasyTouchView showIcon() {
        FloatingWindowManager.getInstance(app()).showIcon();
        return floating(EasyTouchView.class);
    }

    private static WindowManager.LayoutParams params(EasyTouchView icon) {
        return (WindowManager.LayoutParams) icon.getLayoutParams();
    }

    @Test
    public void dragStaysOnScreenSnapsToTheNearestEdgeAndTheSpotIsUsedAgain() throws Exception {
        EasyTouchView icon = showIcon();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params(icon).type);
        // The rightmost x that keeps the whole icon on screen: display width minus icon width.
        int maxX = app().getResources().getDisplayMetrics().widthPixels - icon.getLayoutParams().width;
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Dragging far past the right edge pins x at maxX; y moves by 200 minus the 10 of the
        // down, giving 190.
        touch(icon, MotionEvent.ACTION_MOVE, 2000, 200);
        assertEquals(maxX, params(icon).x);
        assertEquals(190, params(icon).y);

        touch(icon, MotionEvent.ACTION_MOVE, 1940, 200);
        touch(icon, MotionEvent.ACTION_UP, 1940, 200);
        // 400 ms lets the release snap finish; the icon already sits at the right edge, and both x
        // and y are saved.
        idleFor(400);
        assertEquals(maxX, params(icon).x);
        assertEquals(maxX, (int) settings().getLocationX());
        assertEquals(190, (int) settings().getLocationY());

        touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
        // A drag left past the screen clamps x to 0, which is also the edge it snaps to.
        touch(icon, MotionEvent.ACTION_MOVE, -200, 0);
        touch(icon, MotionEvent.ACTION_UP, -200, 0);
        idleFor(400);
        assertEquals(0, params(icon).x);

        FloatingWindowManager.getInstance(app()).hideAll();
        // Hiding every window and dropping the manager singleton makes the next showIcon start
        // from the saved settings, so y comes back as 190.
        clearInstance(FloatingWindowManager.class);
        assertEquals(190, params(showIcon()).y);
    }

    @Test
    public void withoutEdgeSnapTheDropSpotIsKept() {
        // With edge snapping off, x stays at the drop point of 100 instead of moving to an edge.
        settings().putBoolean("settings_auto_paste_edge", false);
        EasyTouchView icon = showIcon();
        touch(icon, MotionEvent.ACTION_DOWN, 0, 0);
        touch(icon, MotionEvent.ACTION_MOVE, 100, 50);
        touch(icon, MotionEvent.ACTION_UP, 100, 50);
        idleFor(400);
        assertEquals(100, params(icon).x);
        assertEquals(100, (int) settings().getLocationX());
    }

    @Test
    public void iconFadesAfterFourSecondsAndATapOpensTheBox() {
        EasyTouchView icon = showIcon();
        // Alpha stays 1 until four seconds have passed, then drops to 0.5.
        idleFor(3900);
        assertEquals(1f, icon.getAlpha(), 0);
        idleFor(200);
        assertEquals(0.5f, icon.getAlpha(), 0);

        // A down restores full alpha at once; the box opens 250 ms after the up and takes the
        // icon's place.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(1f, icon.getAlpha(), 0);
        touch(icon, MotionEvent.ACTION_UP, 5, 5);
        assertNull(floating(EasyTouchLayout.class));
        idleFor(250);
        assertNotNull(floating(EasyTouchLayout.class));
        assertNull(floating(EasyTouchView.class));
    }
}
