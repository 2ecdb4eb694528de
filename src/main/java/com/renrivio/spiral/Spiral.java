package com.renrivio.spiral;

import com.renrivio.android.opengl2d.GLDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Class Spiral.
 */
public class Spiral implements GLDrawable {
    /** The vertices_. */
    private FloatBuffer vertices_;
    
    /** The spiral coils_. */
    private int         spiralSegments_, spiralCoils_;
    
    /** The spiral radius_. */
    private double      spiralRadius_;
    
    /** The rotationSpeed. */
    private float       rotationSpeed_ = 0.5f;
    
    /** The last time_. */
    private long        lastTime_;
    
    private float[] spiralColor_ = { 1f, 1f, 1f};
    
    private float[] bgColor_ = { 0f, 0f, 0f };
    
    /**
     * Instantiates a new spiral.
     *
     * @param coils the coils
     * @param segments the segments
     * @param radius the radius
     */
    public Spiral(int coils, int segments, double radius) {
        spiralCoils_ = coils;
        spiralSegments_ = segments;
        spiralRadius_ = radius;
        
        // For 600 segments this is 38,400 bytes, or 9,600 floats. That is above the 2,404 floats
        // the generator writes for 601 points of two vertices each.
        ByteBuffer bb = ByteBuffer.allocateDirect(spiralSegments_ * 4 * 16);
        // GL reads this buffer directly, so it must use native byte order.
        bb.order(ByteOrder.nativeOrder());
        vertices_ = bb.asFloatBuffer();
        generateSpiralSegments();
        ((Buffer) vertices_).position(0);
        
        // Starts the clock that the first frame's rotation step is measured from.
        lastTime_ = System.currentTimeMillis();
    }
    
    /* (non-Javadoc)
     * @see com.renrivio.android.opengl2d.GLDrawable#draw(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void draw(GL10 gl) {
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        long now = System.currentTimeMillis();
        // The modelview is never reset, so each frame adds only the angle since the previous
        // frame. At 0.5 degrees per ms, a 16 ms frame turns 8 degrees.
        gl.glRotatef(getRotationSpeed() * (now - lastTime_), 0f, 0f, 1f);
        lastTime_ = now;
        
        gl.glClearColor(
            bgColor_[0],bgColor_[1],bgColor_[2], 1f);
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices_);
        gl.glColor4f(
            spiralColor_[0],spiralColor_[1],spiralColor_[2],1);
        
        // Vertices alternate between the inner and outer edge, so a triangle strip fills the band
        // between them.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, (spiralSegments_ + 1) * 2);
        
        ((Buffer) vertices_).position(0);
    }
    
    /**
     * Generate the spiral so we know what we're drawing
     */
    public void generateSpiralSegments() {
        // The rotation per point angle
        double stepRotation = ((double) spiralCoils_ / (double) spiralSegments_) * (2 * Math.PI);
        
        // The radius grows exponentially. With radius 370, point i sits at 370^(i/N), from 1 at
        // the centre to 370 at the end, and each step turns 2π·10/600 ≈ 0.105 rad.
        for (int i = 0; i <= spiralSegments_; i++) {
            // Here the coordinates are calculated for each point on the spiral
            double distanceFromCentre = (float) Math.pow(spiralRadius_, ((double) i / (double) spiralSegments_));
            double rotation = (stepRotation * i);
            
            float x = (float) (distanceFromCentre * Math.cos(rotation));
            float y = (float) (distanceFromCentre * Math.sin(rotation));
            
            float start[] = { x, y };
            vertices_.put(start);
            
            // The outer edge uses a 5% larger exponent, so the band widens outward: at i = N it
            // reaches about 497 against 370.
            distanceFromCentre = (float) Math.pow(spiralRadius_, ((double) i / (double) spiralSegments_) * 1.05f);
            
            x = (float) (distanceFromCentre * Math.cos(rotation));
            y = (float) (distanceFromCentre * Math.sin(rotation));
            
            float end[] = { x, y };
            vertices_.put(end);
        }
    }
    
    public void setColor(float[] spiralColor, float[] bgColor) {
        // Arrays are kept by reference, so later changes by the caller show up in the next frame.
        spiralColor_ = spiralColor;
        bgColor_ = bgColor;
    }
    
    /**
     * Gets the rotation speed.
     *
     * @return the rotation speed
     */
    private synchronized float getRotationSpeed() {
        return rotationSpeed_;
    }
    
    /**
     * Change rotation speed.
     *
     * @param change the change
     */
    public synchronized void changeRotationSpeed(float change) {
        // The speed can go negative, which reverses the spin.
        rotationSpeed_ = rotationSpeed_ + change;
    }
}
