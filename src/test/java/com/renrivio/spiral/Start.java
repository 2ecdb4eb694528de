package com.renrivio.spiral;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renrivio.android.opengl2d.DrawThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app on this machine, with Robolectric as its host: mvn test -Dtest=Start. It does only
 * the host's part: it calls the view's surface callbacks as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        SpiralActivity activity = Robolectric.buildActivity(SpiralActivity.class).setup().get();
        SurfaceView view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
        
        callback.surfaceCreated(view.getHolder());
        callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
        Thread.sleep(3000);
        callback.surfaceDestroyed(view.getHolder());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DrawThread) {
                thread.join();
            }
        }
        System.out.println("Draw thread finished");
    }
}
