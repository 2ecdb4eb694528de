/*
 * Checks the Canvas-drawn SimpleSpiralView by recording every drawLine call on a Canvas subclass:
 * for a 480×800 layout the spiral starts at the centre, ends 50 px beyond the corners and moves
 * between two draws 100 ms apart.
 */
package com.renrivio.spiral.deprecated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleSpiralViewTest {
    
    @Test
    public void drawsACentredSpiralPastTheCornersAndTurnsIt() throws InterruptedException {
        SimpleSpiralView view = new SimpleSpiralView(RuntimeEnvironment.getApplication(), 10, 600, 100);
        // Gives the view 480×800, so its centre is 240, 400.
        view.layout(0, 0, 480, 800);
        
        List<float[]> lines = draw(view);
        Thread.sleep(100);
        // The line at the same index as the first draw's last one, drawn 100 ms later.
        float[] laterEnd = draw(view).get(lines.size() - 1);
        
        // Segments 30 to 600, the first line from the centre.
        assertEquals(571, lines.size());
        assertArrayEquals(new float[] { 240, 400 }, new float[] { lines.get(0)[0], lines.get(0)[1] }, 0f);
        float[] end = lines.get(lines.size() - 1);
        // Half the diagonal, about 466.5, plus 50: about 516.5.
        double radius = Math.sqrt(240 * 240 + 400 * 400) + 50;
        assertEquals(radius, Math.hypot(end[2] - 240, end[3] - 400), 0.01);
        // The end must move more than a pixel, so the spiral turns with time.
        assertTrue(Math.hypot(laterEnd[2] - end[2], laterEnd[3] - end[3]) > 1);
    }
    
    private static List<float[]> draw(SimpleSpiralView view) {
        List<float[]> lines = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(new float[] { startX, startY, stopX, stopY });
            }
        });
        return lines;
    }
}
