package com.renrivio.android.opengl2d;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something that the DrawThread draws once a frame.
 */
public interface GLDrawable {
    
    /**
     * Draws the object.
     *
     * @param gl the gl
     */
    void draw(GL10 gl);
}
