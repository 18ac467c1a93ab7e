package com.brivobex.zerosix;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Forwards frame, size and surface-creation events to the engine. These run on the GL thread.
 */
class GameRenderer implements GLSurfaceView.Renderer {
	
	private static Context context;
	/**
	 * Set by onSurfaceCreated and cleared by onSurfaceChanged. Size is passed only on the first
	 * change after each creation, and the path and assets are resent on the next creation.
	 */
	boolean surfaceReady = false;
	
	GameRenderer( Context context ) {
		super();
		this.context = context;
	}
    
    // Called by system when drawing a new frame.
    @Override
    public void onDrawFrame(GL10 gl) {
		GameLib.call(3,0,0,0);
    }
    
    // Called by system when changing surface dimensions (usually on a rotation).
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    	if (surfaceReady) {
    		// Pass the new surface size to the engine.
    		GameLib.call(1, width, height, 0);
    		surfaceReady = false;
    	}
    }
    
    // Called by system when creating a new render surface.
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	if (!surfaceReady) {

    		// Before loading of assets, pass the local directory path into the native code.
    		byte[] bytes = null;
    		int strLen = 0;
    		String path = context.getFilesDir().getAbsolutePath();
			try {
				bytes = path.getBytes("UTF-8");
				strLen = path.length();
			} catch (UnsupportedEncodingException e1) {}
    		// Path bytes are sent from last to first, each with its index. arg3 -1 marks path
    		// bytes, 0 marks asset bytes.
    		while (strLen > 0) {
    			strLen--;
    			GameLib.call(6, bytes[strLen], strLen, -1);
    		}
    	    	    	
    		// Load all resources, if any.
    		int assetsLength = 0;
    		try (InputStream inputStream = context.getAssets().open("assets")) {
	    		// available() is taken as the whole length of the "assets" file.
	    		assetsLength = inputStream.available();
	    		if (assetsLength > 0) {
	    			bytes = new byte[assetsLength];
	    			new DataInputStream(inputStream).readFully(bytes);
	    		}
    		} catch (Throwable t) {
    			// Any failure, including a missing "assets" file, means no asset bytes are sent.
    			assetsLength = 0;
    		}
            if (assetsLength > 0) {
                while (assetsLength > 0) {
                	assetsLength--;
                	// Asset bytes also go from the last index down to 0.
                	GameLib.call(6,bytes[assetsLength],assetsLength,0);
                }
            }
        	surfaceReady = true;
    	}
    }
    
}
