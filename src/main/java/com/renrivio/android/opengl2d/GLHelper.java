/*
 * Supplies the EGL10 entry point and casts an EGL context's GL object to GL10, giving the drawing
 * code one place to reach both interfaces.
 */
package com.renrivio.android.opengl2d;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Helper class to get GL and EGL
 */
public class GLHelper {
    private static final boolean DEBUG_MODE = false;
    
    public static EGL10 getEGL() {
        return (EGL10) EGLContext.getEGL();
    }
    
    public static GL10 getGL(EGLContext context) {
        return (GL10) context.getGL();
    }
}
