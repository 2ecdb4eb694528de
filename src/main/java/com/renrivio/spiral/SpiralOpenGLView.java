package com.renrivio.spiral;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renrivio.android.opengl2d.DrawThread;
import com.renrivio.android.opengl2d.GLDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that displays the hypnotic spiral.
 * 
 */
public class SpiralOpenGLView extends SurfaceView implements SurfaceHolder.Callback {
    
    /** The spin speed. */
    private float            rotationSpeed_;
    
    /** The animation thread runs the code that animates the spiral. */
    private DrawThread       thread_;
    
    /** The spiral. */
    private Spiral           spiral_;
    
    /** The scroll detector_. */
    private ScrollDetector   scrollDetector_;
    
    /** The gesture detector_. */
    private GestureDetector  gestureDetector_;
    
    /**
     * Constructor.
     * 
     * @param context
     *            the context
     * @param spiral
     *            the spiral
     * @param rotationSpeed
     *            the rotation speed
     */
    public SpiralOpenGLView(Context context, Spiral spiral, float rotationSpeed) {
        super(context);
        rotationSpeed_ = rotationSpeed;
        spiral_ = spiral;
        
        // Register a listener: we want to know about surface events.
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);
        
        // Allow the user to spin faster or slower by dragging their finger up or down.
        scrollDetector_ = new ScrollDetector();
        gestureDetector_ = new GestureDetector(scrollDetector_);
        // With long press on, a finger held still would fire a long press and stop further scroll
        // callbacks, cutting off speed changes.
        gestureDetector_.setIsLongpressEnabled(false);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        List<GLDrawable> objects = new ArrayList<GLDrawable>();
        objects.add(spiral_);
        // A new thread is made for each new surface, since a Thread can only be started once. The
        // same spiral is shared across them.
        thread_ = new DrawThread(this, objects, getWidth(), getHeight());
        thread_.start();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only signals the thread; it does not wait for EGL teardown to finish.
        thread_.exit();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged always follows surfaceCreated, so thread_ is already set here.
        thread_.setSize(width, height);
    }
    
    /**
     * Sets the rotation speed.
     *
     * @param newSpeed the new speed
     */
    public synchronized void setRotationSpeed(float newSpeed) {
        rotationSpeed_ = newSpeed;
    }
    
    /**
     * Gets the rotation speed.
     *
     * @return the rotation speed
     */
    public synchronized float getRotationSpeed() {
        return rotationSpeed_;
    }
    
    /* (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector_.onTouchEvent(event);
        // Returning true keeps the rest of the gesture's move events coming to this view.
        return true;
    }
    
    /**
     * The Class ScrollDetector changes the spiral's rotation speed when the
     * user scrolls vertically.
     */
    class ScrollDetector extends GestureDetector.SimpleOnGestureListener {
        
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.view.GestureDetector.SimpleOnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent,
         * float, float)
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is previous y minus current y, so dragging up speeds the spin. A 100 px
            // upward drag adds 0.5 degrees per ms.
            spiral_.changeRotationSpeed(0.005f * distanceY);
            return true;
        }
    }
}
