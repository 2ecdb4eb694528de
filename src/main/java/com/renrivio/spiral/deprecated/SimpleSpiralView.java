/*
 * Draws an animated white spiral whose segments move exponentially outward from the view centre,
 * with line width growing with distance. A background thread wakes about every 5 ms, advances a
 * shared rotation angle from elapsed wall-clock time and requests a redraw, so onDraw repaints the
 * spiral turned by that angle. onSizeChanged sets the centre and replaces the radius once the view
 * has a size.
 */
package com.renrivio.spiral.deprecated;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class SimpleSpiralView extends View {

    Paint paint_;  
    double spiralRadius_;
    double animationRotation_;
    long lastUpdated_;
    
    public static final double ANIMATION_SPEED = 0.01;
    
    private int spiralCoils_;
    private int spiralSegments_;
    private int centerX;
    private int centerY;
    /**
     * Creates a new instance of SimpleSpiralView
     */
    public SimpleSpiralView(Context context, int coils, int segments, double radius) {
        super(context);
        spiralRadius_ = 370;
        animationRotation_ = 0;
        paint_ = new Paint();
        paint_.setColor(android.graphics.Color.WHITE);
        paint_.setStrokeCap(Paint.Cap.ROUND);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        spiralCoils_ = coils;
        spiralSegments_ = segments;
        spiralRadius_ = radius;
        new Thread(new AnimationLoop()).start();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
        // The radius becomes half the diagonal plus 50, so the last segment ends beyond every
        // corner.
        spiralRadius_ = Math.sqrt(Math.pow(h / 2, 2) 
                                  + Math.pow(w / 2, 2)) + 50;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // Angle advanced per segment; e.g. 5 coils over 300 segments gives 2π/60 per step.
        double stepRotation = (double)spiralCoils_ / (double)spiralSegments_ * 2.0 * Math.PI;
        float x = centerX;
        float y = centerY;
        // The first line runs from the centre to the point for i=30, skipping the innermost
        // segments.
        for (int i = 30; i <= spiralSegments_; i++) {
            // radius^(i/segments) grows exponentially and equals radius at the last segment; e.g.
            // radius 370 at i halfway gives about 19.2.
            double distanceFromCentre = (float)Math.pow(spiralRadius_,(double)i/(double)spiralSegments_);
            double rotation = i * stepRotation + animationRotation_;
            float newX = (float)(centerX + Math.cos( rotation ) * distanceFromCentre);
            float newY = (float)(centerY + Math.sin( rotation ) * distanceFromCentre);
            // Width is distance^1.4 × 0.03, about 118 px at distance 370.
            paint_.setStrokeWidth((float)Math.pow(distanceFromCentre, 1.4)*.03f);
            canvas.drawLine(x, y, newX, newY, paint_);
            x = newX;
            y = newY;
        }
    }
    
    private synchronized void updateState() {
        long now = System.currentTimeMillis();
        // Advances 0.01 rad per elapsed millisecond, about 0.05 rad per 5 ms loop.
        animationRotation_ += ANIMATION_SPEED * (now - lastUpdated_) % (2.0 * Math.PI);
        lastUpdated_ = now;
    }

    class AnimationLoop implements Runnable {
        
        public void run() {
            while (true) {
                try { Thread.sleep(5); } catch (InterruptedException ie) {}
                updateState();
                // postInvalidate lets this non-UI thread schedule onDraw on the UI thread.
                postInvalidate();
            }
        }
    }
}
