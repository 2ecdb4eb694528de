/*
 * Sets up a full-screen activity that shows a Spiral inside a SpiralOpenGLView and restores the
 * colours saved in this activity's private preferences. An options menu can randomize the colours,
 * reset them to white on black, or show a help dialog. The first two options apply the colours to
 * the spiral and also save them, so the next onCreate reads them back under the same six keys.
 */
package com.renrivio.spiral;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * A spiral that expands out and can be scrolled to spin left or right.
 *
 */
public class SpiralActivity extends Activity {
    /** The spiral view_. */
    private SpiralOpenGLView spiralView_;
    private Spiral           spiral_;
    
    private final static int SPIRAL_COILS    = 10;
    private final static int SPIRAL_SEGMENTS = 600;
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.i("SpiralActivity", "Started");
                
        // Window features must be requested before setContentView runs further down, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Spiral places point i at distance radius^(i/segments), so with 370 the outermost point
        // (i = 600) sits 370 pixels from the centre and the innermost (i = 0) sits 1 pixel out.
        spiral_ = new Spiral(SPIRAL_COILS, SPIRAL_SEGMENTS, 370);
        spiralView_ = new SpiralOpenGLView(this, spiral_, 0.5f);
        spiralView_.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        
        // The -1 default marks that no colours have been saved yet; saved components are never -1
        // here, so they can't be mistaken for the marker.
        float sr = settings.getFloat("spiral_color_r", -1f);

        if( sr != -1 ) {
          // saveOurNewFavoriteColors writes all six keys in a single commit, so when red is
          // present the other five are present too.
          float[] spiralColor = { settings.getFloat("spiral_color_r", 0f), settings.getFloat("spiral_color_g", 0f), settings.getFloat("spiral_color_b", 0f) };
          float[] bgColor = { settings.getFloat("bg_color_r", 0f), settings.getFloat("bg_color_g", 0f), settings.getFloat("bg_color_b", 0f) };
          spiral_.setColor(spiralColor, bgColor);
        }

        setContentView(spiralView_);
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      
      // The item ids 0, 1 and 2 given here are the values onOptionsItemSelected compares against.
      menu.add(0,0,0,"Randomize Color");
      menu.add(0,1,0,"Reset Color");
      menu.add(0,2,0,"About");
      
      return true;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      Log.v("SpiralActivity", "Gets here");
      // Each id is checked separately, and the method returns true whichever item was chosen.
      if( 0 == item.getItemId() ) {
        // Math.random returns values in [0, 1), which lie inside the colour range GL accepts.
        float spiralR = (float)Math.random();
        float spiralG = (float)Math.random();
        float spiralB = (float)Math.random();
        
        float bgR = (float)Math.random();
        float bgG = (float)Math.random();
        float bgB = (float)Math.random();
        
        float[] spiralColor = { spiralR, spiralG, spiralB };
        float[] bgColor = { bgR, bgG, bgB };
        spiral_.setColor(spiralColor, bgColor);
        saveOurNewFavoriteColors(spiralColor, bgColor);
      }
      if( 1 == item.getItemId() ) {
        // White on black, the same values Spiral starts with.
        float[] spiralColor = { 1f, 1f, 1f};
        float[] bgColor = { 0f, 0f, 0f };
        spiral_.setColor(spiralColor, bgColor);
        saveOurNewFavoriteColors(spiralColor, bgColor);
      }
      if( 2 == item.getItemId() ) {
        new AlertDialog.Builder(this)
        .setMessage("Drag your finger up and down on the screen to change the speed.\nDO NOT USE WHILE DRIVING OR OPERATING HEAVY MACHINERY.")
        .setTitle("Hypnotic Spiral")
        .setPositiveButton("Wow!", null)
        .show();
      }
      return true;
    }
    
    /**
     * commit writes synchronously, and these keys must match the ones onCreate reads.
     */
    private void saveOurNewFavoriteColors(float[] spiralColor, float[] bgColor) {
      SharedPreferences settings = getPreferences(MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putFloat("spiral_color_r", spiralColor[0]);
      editor.putFloat("spiral_color_g", spiralColor[1]);
      editor.putFloat("spiral_color_b", spiralColor[2]);
      editor.putFloat("bg_color_r", bgColor[0]);
      editor.putFloat("bg_color_g", bgColor[1]);
      editor.putFloat("bg_color_b", bgColor[2]);
      editor.commit();
    }
    
}
