/*
 * Drives SpiralActivity through Robolectric and checks what reaches GL. Each test starts a fresh
 * activity, takes its Spiral by reflection and calls draw on the test thread with a GL10 proxy
 * that records each call's arguments by method name, so one frame's colours, vertex strip and
 * rotation can be read back. Menu items 0, 1 and 2 act as randomize, reset and about, and colours
 * are compared with the activity's private preferences, which also carry them to the next start.
 * Turn speed is measured from the rotation of a frame drawn 200 ms after another, before and after
 * touch drags.
 */
package com.renrivio.spiral;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SpiralActivityTest {
    /**
     * Boxed RGBA values, the form in which the proxy receives glColor4f and glClearColor
     * arguments; opaque white on black is what a start with nothing saved draws.
     */
    private static final Object[] WHITE = { 1f, 1f, 1f, 1f };
    private static final Object[] BLACK = { 0f, 0f, 0f, 1f };
    
    @Test
    public void startsFullScreenWithTheSpiralViewAndIsTheLauncher() {
        SpiralActivity activity = start();
        
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(viewOf(activity) instanceof SpiralOpenGLView);
        // The launcher intent for the package must resolve to this activity.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage("com.renrivio.spiral");
        assertEquals(SpiralActivity.class.getName(), launch.getComponent().getClassName());
    }
    
    @Test
    public void aFrameTurnsTheStripAndDrawsItInItsColours() throws Exception {
        Spiral spiral = spiralOf(start());
        Map<String, Object[]> frame = drawFrame(spiral);
        
        // The arguments are size, type, stride and pointer, so index 3 is the vertex buffer.
        FloatBuffer strip = (FloatBuffer) frame.get("glVertexPointer")[3];
        // 10 coils over 600 segments: point 15 is a quarter turn round, point 600 ten whole turns.
        assertPoint(strip, 15, 0, Math.pow(370, 15 / 600.0), 0, Math.pow(370, 1.05 * 15 / 600));
        // After ten whole turns the point is back on the x axis: inner radius 370^1 = 370, outer
        // 370^1.05.
        assertPoint(strip, 600, 370, 0, Math.pow(370, 1.05), 0);
        assertEquals(GL10.GL_TRIANGLE_STRIP, frame.get("glDrawArrays")[0]);
        assertEquals(0, frame.get("glDrawArrays")[1]);
        assertArrayEquals(BLACK, frame.get("glClearColor"));
        assertArrayEquals(WHITE, frame.get("glColor4f"));
        // The default speed, 0.5 degrees of rotation per ms.
        assertTurnRate(0.5f, spiral);
    }
    
    @Test
    public void aVerticalDragChangesTheSpeedAndCanReverseIt() throws Exception {
        SpiralActivity activity = start();
        Spiral spiral = spiralOf(activity);
        
        // 100 px upward raises the speed by 0.5, and the next drag of 300 px downward lowers it by
        // 1.5 to -0.5: both give 0.005 per pixel, added to the speed already set.
        drag(viewOf(activity), 500, 400);
        assertTurnRate(1.0f, spiral);
        drag(viewOf(activity), 400, 700);
        assertTurnRate(-0.5f, spiral);
    }
    
    @Test
    public void randomizeColorDrawsAndSavesNewColours() {
        SpiralActivity activity = start();
        
        shadowOf(activity).clickMenuItem(0);
        
        Map<String, Object[]> frame = drawFrame(spiralOf(activity));
        assertArrayEquals(saved(activity, "spiral_color_"), frame.get("glColor4f"));
        assertArrayEquals(saved(activity, "bg_color_"), frame.get("glClearColor"));
        // Both drawn colours must differ from the defaults, or a randomize that left one of them
        // untouched would pass.
        assertFalse(Arrays.equals(WHITE, frame.get("glColor4f")) || Arrays.equals(BLACK, frame.get("glClearColor")));
    }
    
    @Test
    public void resetColorDrawsAndSavesWhiteOnBlack() {
        SpiralActivity activity = start();
        // Randomizing first gives the reset something to undo in both drawing and preferences.
        shadowOf(activity).clickMenuItem(0);
        
        shadowOf(activity).clickMenuItem(1);
        
        Map<String, Object[]> frame = drawFrame(spiralOf(activity));
        assertArrayEquals(WHITE, frame.get("glColor4f"));
        assertArrayEquals(BLACK, frame.get("glClearColor"));
        assertArrayEquals(WHITE, saved(activity, "spiral_color_"));
        assertArrayEquals(BLACK, saved(activity, "bg_color_"));
    }
    
    @Test
    public void anUnknownMenuItemChangesNothing() {
        SpiralActivity activity = start();
        
        // The click still returns true, yet nothing is saved, drawn differently or shown.
        assertTrue(shadowOf(activity).clickMenuItem(3));
        
        // Empty preferences also mean the defaults are not written on start.
        assertTrue(prefs(activity).getAll().isEmpty());
        assertArrayEquals(WHITE, drawFrame(spiralOf(activity)).get("glColor4f"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
    
    @Test
    public void aboutShowsTheDragHint() {
        SpiralActivity activity = start();
        
        shadowOf(activity).clickMenuItem(2);
        
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hypnotic Spiral", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Drag your finger up and down"));
        assertEquals("Wow!", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
    
    @Test
    public void theNextStartRestoresTheSavedColours() {
        SpiralActivity first = start();
        Map<String, Object[]> unsaved = drawFrame(spiralOf(first));
        assertArrayEquals(WHITE, unsaved.get("glColor4f"));
        assertArrayEquals(BLACK, unsaved.get("glClearColor"));
        shadowOf(first).clickMenuItem(0);
        
        // A second activity reads the same per-activity preferences and draws the colours the
        // first one saved.
        Map<String, Object[]> frame = drawFrame(spiralOf(start()));
        
        assertArrayEquals(saved(first, "spiral_color_"), frame.get("glColor4f"));
        assertArrayEquals(saved(first, "bg_color_"), frame.get("glClearColor"));
    }
    
    private static SpiralActivity start() {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SpiralActivity.class).setup().get();
    }
    
    private static View viewOf(SpiralActivity activity) {
        // The first child of the content frame is the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
    
    private static Spiral spiralOf(SpiralActivity activity) {
        try {
            Field field = SpiralActivity.class.getDeclaredField("spiral_");
            field.setAccessible(true);
            return (Spiral) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
    
    private static SharedPreferences prefs(SpiralActivity activity) {
        return activity.getPreferences(SpiralActivity.MODE_PRIVATE);
    }
    
    /** A saved colour, with alpha 1 as GL is given it. */
    private static Object[] saved(SpiralActivity activity, String prefix) {
        SharedPreferences prefs = prefs(activity);
        // A missing key reads as -1 instead of a colour.
        return new Object[] { prefs.getFloat(prefix + "r", -1f), prefs.getFloat(prefix + "g", -1f),
                prefs.getFloat(prefix + "b", -1f), 1f };
    }
    
    /** Draws one frame on a GL10 that keeps each call's arguments by name; no call may come twice. */
    private static Map<String, Object[]> drawFrame(Spiral spiral) {
        Map<String, Object[]> calls = new HashMap<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    // put returns the earlier arguments, so a second call of the same name in one
                    // frame fails here instead of silently overwriting the first.
                    assertNull(method.getName() + " called twice", calls.put(method.getName(), args));
                    return null;
                });
        // draw runs straight on the test thread, with no DrawThread or EGL involved.
        spiral.draw(gl);
        return calls;
    }
    
    /** Checks the turn between two frames against speed × elapsed ms, whose bounds are measured. */
    private static void assertTurnRate(float speed, Spiral spiral) throws InterruptedException {
        long before = System.currentTimeMillis();
        drawFrame(spiral);
        long after = System.currentTimeMillis();
        Thread.sleep(200);
        long before2 = System.currentTimeMillis();
        float angle = (Float) drawFrame(spiral).get("glRotatef")[0];
        long after2 = System.currentTimeMillis();
        // low takes the shortest gap the two frames can be apart (end of the first draw to start
        // of the second) and high the longest; min and max keep the range ordered for a negative
        // speed. With speed -0.5 and gaps of 200 and 203 ms the angle must lie between -102 and
        // -99.5.
        float low = speed * (before2 - after), high = speed * (after2 - before);
        assertTrue(angle + " for speed " + speed,
                Math.min(low, high) - 0.5f <= angle && angle <= Math.max(low, high) + 0.5f);
    }
    
    private static void assertPoint(FloatBuffer strip, int i, double innerX, double innerY, double outerX, double outerY) {
        // Point i takes floats 4i to 4i+3, inner x and y then outer x and y, compared to within
        // 0.01.
        assertArrayEquals(new float[] { (float) innerX, (float) innerY, (float) outerX, (float) outerY },
                new float[] { strip.get(4 * i), strip.get(4 * i + 1), strip.get(4 * i + 2), strip.get(4 * i + 3) }, 0.01f);
    }
    
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        // A down, move and up sharing one down time, 50 ms apart, with x fixed at 100 so only y
        // changes.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
