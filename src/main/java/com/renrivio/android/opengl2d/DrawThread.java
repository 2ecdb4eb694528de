package com.renrivio.android.opengl2d;

import android.opengl.GLU;
import android.view.SurfaceView;

import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Class DrawThread.
 */
// Drawthread Loop
public class DrawThread extends Thread {
    
    /** The done. */
    volatile boolean done_;
    
    /** The height. */
    private int     width_, height_;
    
    /** The objects. */
    List<GLDrawable>   objects_;
    
    /** The gl context. */
    private EGLContext eglContext_;
    
    /** The gl surface. */
    private EGLSurface eglSurface_;
    
    /** The gl display. */
    private EGLDisplay eglDisplay_;
    
    /** The surface view. */
    SurfaceView        surfaceView_;
    
    /**
     * Instantiates a new draw thread.
     *
     * @param view the view
     * @param objects the objects
     * @param width the width
     * @param height the height
     */
    public DrawThread(SurfaceView view, List<GLDrawable> objects, int width, int height) {
        // Width and height feed the projection built in init; setSize replaces them once the real
        // surface size is known.
        objects_ = objects;
        width_ = width;
        height_ = height;
        surfaceView_ = view;
    }
    
    /**
     * Gets the eGL.
     *
     * @return the eGL
     */
    private EGL10 getEGL() {
        return GLHelper.getEGL();
    }
    
    /**
     * Gets the gL.
     *
     * @return the gL
     */
    private GL10 getGL() {
        // Throws NullPointerException while eglContext_ is still null, before init has run.
        return GLHelper.getGL(eglContext_);
    }
    
    // The drawing method
    @Override
    public void run() {
        // All EGL and GL calls stay on this thread, since init makes the context current only
        // here.
        init();
        EGL10 egl = getEGL();
        GL10 gl = getGL();
        
        // Move the origin to the centre of the screen.
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        // init left the matrix mode at GL_PROJECTION, so this shift goes into the projection and
        // the spiral's modelview rotation turns about the screen centre. A 480x800 surface puts
        // the origin at (240, 400).
        gl.glTranslatef(x, y, 0);
        
        while (!done_) {
            // A size stored by setSize is applied here, on the thread whose context is current. Both
            // values are read under one lock, so a setSize in between cannot mix old and new.
            int width;
            int height;
            synchronized (this) {
                width = width_;
                height = height_;
            }
            if (x != width / 2f || y != height / 2f) {
                x = width / 2f;
                y = height / 2f;
                gl.glMatrixMode(GL10.GL_PROJECTION);
                gl.glLoadIdentity();
                GLU.gluOrtho2D(gl, 0f, width, height, 0f);
                gl.glViewport(0, 0, width, height);
                gl.glTranslatef(x, y, 0);
            }
            // Go through each object an draw it
            for (GLDrawable object : objects_) {
                object.draw(gl);
            }
            
            // This is how we make sure the drawing isn't viewable until it's
            // done.
            egl.eglSwapBuffers(eglDisplay_, eglSurface_);
        }
        
        // Teardown order matters: the surface and context are unbound first, then destroyed, and
        // the display is released last.
        egl.eglMakeCurrent(eglDisplay_, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay_, eglSurface_);
        egl.eglDestroyContext(eglDisplay_, eglContext_);
        egl.eglTerminate(eglDisplay_);
        
    }
    
    /**
     * Inits the opengl stuff.
     */
    public void init() {
        EGL10 egl = getEGL();
        
        // Step 1: Get Display
        eglDisplay_ = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        
        // Step 2: Initialize Display
        int[] version = new int[2];
        // The array must hold two ints, because EGL writes the major and minor version into it.
        egl.eglInitialize(eglDisplay_, version);
        
        // Step 3: Specify a pixelformat
        int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        EGLConfig config;
        // Only one matching config is asked for, and the first one is used. The depth size only
        // filters configs, since depth testing is disabled below.
        egl.eglChooseConfig(eglDisplay_, configSpec, configs, 1, num_config);
        config = configs[0];
        
        // Step 4: Create Context
        eglContext_ = egl.eglCreateContext(eglDisplay_, config, EGL10.EGL_NO_CONTEXT, null);
        
        // Step 5: Create EGL Window Surface
        eglSurface_ = egl.eglCreateWindowSurface(eglDisplay_, config, surfaceView_, null);
        
        // Step 6: Attach the new surface and context.
        egl.eglMakeCurrent(eglDisplay_, eglSurface_, eglSurface_, eglContext_);
        
        // The context must be current before these GL state calls, which is why this comes after
        // eglMakeCurrent.
        GL10 gl = getGL();
        gl.glDisable(GL10.GL_DEPTH_TEST);
        
        // This will give pixel coordinates instead of [-1, 1]
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        int width = getWidth();
        int height = getHeight();
        // Bottom and top are swapped so y grows downward, matching Android pixel coordinates with
        // (0, 0) at the top left.
        GLU.gluOrtho2D(gl, 0f, width, height, 0f);
        gl.glViewport(0, 0, width, height);
        
        gl.glLineWidth(5f); // This increases the thickness of the lines
        gl.glEnable(GL10.GL_LINE_SMOOTH); // This makes the lines look a little better
        
        // Standard alpha blending, which smoothed lines need to fade their edges.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Best quality line smoothing
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_DITHER);
        
    }
    
    /**
     * Exit.
     */
    public void exit() {
        // Only sets the flag. The loop finishes its current frame and then releases EGL on the
        // draw thread.
        done_ = true;
    }
    
    /**
     * Sets the size.
     *
     * @param x the x
     * @param y the y
     */
    public synchronized void setSize(int x, int y) {
        // Only the stored size changes here: init reads it, and the draw loop applies a later change
        // on the draw thread, since GL calls need the context that is current only there.
        width_ = x;
        height_ = y;
    }
    
    /**
     * Gets the width.
     *
     * @return the width
     */
    private synchronized int getWidth() {
        return width_;
    }
    
    /**
     * Gets the height.
     *
     * @return the height
     */
    private synchronized int getHeight() {
        return height_;
    }
}
