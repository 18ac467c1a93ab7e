/*
 * GL view that installs the EGL context factory, config chooser and renderer. It forwards touch
 * positions to the engine as command 5 calls.
 */
package com.brivobex.zerosix;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class GameSurfaceView extends GLSurfaceView {
	
    public GameSurfaceView(Context context) {
        super(context);
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new ConfigChooser());
        setRenderer(new GameRenderer(context));
    } 
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	// Multi-touch handler: the masked action folded into five action codes.
    	int action_code = (event.getAction() & MotionEvent.ACTION_MASK) % 5;
    	// Only one or two pointers are forwarded; events with more pointers send nothing but are
    	// still consumed.
    	int pointer_count = event.getPointerCount();
    	// First pointer.
    	if (pointer_count == 1) {
    		GameLib.call( 5, action_code, (int) event.getX(0), (int) event.getY(0) );
    	}
    	// Second pointer.
    	else if (pointer_count == 2) {
			GameLib.call( 5, action_code, (int) event.getX(0), (int) event.getY(0) );
			// The second pointer's call uses the action code plus 4, separating it from the first
			// pointer's codes 0 to 4.
			action_code += 4;
			GameLib.call( 5, action_code, (int) event.getX(1), (int) event.getY(1) );
    	}
        
        return true;
        
    }
    
}
