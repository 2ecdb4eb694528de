/*
 * Checks DrawThread under Robolectric: it draws each GLDrawable with one GL10 until exit, an exit
 * made before start still ends it, and a size set from another thread is applied on the draw
 * thread. Each test polls in 10 ms sleeps for the frames or GL calls it wants, then exits and
 * joins with a timeout, so a thread that never stops fails isAlive instead of hanging the run.
 */
package com.renrivio.android.opengl2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawThreadTest {
    
    @Test
    public void drawsEveryObjectEachFrameUntilExit() throws InterruptedException {
        AtomicInteger frames = new AtomicInteger();
        // Concurrent because draw adds from the draw thread while the test reads; its size counts
        // the distinct GL10 objects handed out.
        Set<GL10> gls = ConcurrentHashMap.newKeySet();
        GLDrawable object = gl -> {
            gls.add(gl);
            frames.incrementAndGet();
        };
        DrawThread thread = new DrawThread(new SurfaceView(RuntimeEnvironment.getApplication()), List.of(object), 0, 0);
        // Before init there is no GL context: the size is only stored.
        thread.setSize(480, 800);
        
        thread.start();
        // Waits at most 500 × 10 ms = 5 s, stopping as soon as three frames are counted.
        for (int i = 0; i < 500 && frames.get() < 3; i++) {
            Thread.sleep(10);
        }
        thread.exit();
        thread.join(5000);
        
        assertFalse(thread.isAlive());
        assertTrue(frames.get() >= 3);
        assertEquals(1, gls.size());
    }
    
    @Test
    public void exitBeforeTheThreadRunsStillEndsIt() throws InterruptedException {
        DrawThread thread = new DrawThread(new SurfaceView(RuntimeEnvironment.getApplication()), List.of(gl -> {}), 480, 800);
        // Exit comes before start, so the thread must keep the request and leave its loop at once.
        thread.exit();
        thread.start();
        thread.join(2000);
        boolean alive = thread.isAlive();
        thread.exit();
        assertFalse(alive);
    }
    
    @Test
    public void sizeChangeWhileDrawingIsAppliedOnTheDrawThread() throws InterruptedException {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        GL10 recorder = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    // Calls made off the draw thread are tagged so they break the final list; a
                    // call with no arguments records as e.g. glLoadIdentitynull.
                    String thread = Thread.currentThread() instanceof DrawThread ? "" : "off the draw thread: ";
                    calls.add(thread + method.getName() + Arrays.toString(args));
                    return null;
                });
        DrawThread thread = new DrawThread(new SurfaceView(RuntimeEnvironment.getApplication()), List.of(gl -> {}), 480, 800) {
            @Override
            public void init() {
                super.init();
                // The GL that the stand-in context hands out is swapped for the recorder.
                try {
                    Field context = DrawThread.class.getDeclaredField("eglContext_");
                    context.setAccessible(true);
                    Field gl = context.get(this).getClass().getDeclaredField("gl_");
                    gl.setAccessible(true);
                    gl.set(context.get(this), recorder);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
        thread.start();
        // The first 480×800 frame shows as a translate to its centre, 240, 400.
        for (int i = 0; i < 500 && !calls.contains("glTranslatef[240.0, 400.0, 0.0]"); i++) {
            Thread.sleep(10);
        }
        thread.setSize(200, 100);
        for (int i = 0; i < 500 && !calls.contains("glTranslatef[100.0, 50.0, 0.0]"); i++) {
            Thread.sleep(10);
        }
        thread.exit();
        thread.join(5000);
        
        // With an empty drawable, this exact list also requires that frames at an unchanged size
        // make no GL calls; the resize gives an orthographic box 200 wide with bottom 100 and top
        // 0, so y grows downward, a 200×100 viewport and a translate to the new centre.
        List<String> after = calls.subList(calls.indexOf("glTranslatef[240.0, 400.0, 0.0]") + 1, calls.size());
        assertEquals(List.of("glMatrixMode[" + GL10.GL_PROJECTION + "]", "glLoadIdentitynull", "glOrthof[0.0, 200.0, 100.0, 0.0, -1.0, 1.0]",
                "glViewport[0, 0, 200, 100]", "glTranslatef[100.0, 50.0, 0.0]"), after);
    }
}
