package com.renrivio.android.opengl2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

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
        Set<GL10> gls = ConcurrentHashMap.newKeySet();
        GLDrawable object = gl -> {
            gls.add(gl);
            frames.incrementAndGet();
        };
        DrawThread thread = new DrawThread(new SurfaceView(RuntimeEnvironment.getApplication()), List.of(object), 0, 0);
        // Before init there is no GL context: the size is only stored.
        thread.setSize(480, 800);
        
        thread.start();
        for (int i = 0; i < 500 && frames.get() < 3; i++) {
            Thread.sleep(10);
        }
        thread.exit();
        thread.join(5000);
        
        assertFalse(thread.isAlive());
        assertTrue(frames.get() >= 3);
        assertEquals(1, gls.size());
    }
}
