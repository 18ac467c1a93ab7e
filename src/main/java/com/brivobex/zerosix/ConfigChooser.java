/*
 * Picks the EGL framebuffer configuration for the game's GL surface. It asks EGL for every config
 * with at least 4 bits per color channel that can render OpenGL ES 2. It then scans them in the
 * order EGL returns them and takes the first that is exactly RGB 5-6-5 with no alpha and some
 * depth buffer.
 */
package com.brivobex.zerosix;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	
    /**
     * Attribute/value pairs ended by EGL_NONE; the sizes are minimums, so the exact 5-6-5 test
     * happens in chooseConfig.
     */
    private static int[] configAttribs = { EGL10.EGL_RED_SIZE,4, EGL10.EGL_GREEN_SIZE,4, EGL10.EGL_BLUE_SIZE,4, EGL14.EGL_RENDERABLE_TYPE,EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE };
		
    /**
     * One-element out buffer shared by every attribute query; each value is read right after its
     * query, before the next query overwrites it.
     */
    private int[] attribValue = new int[1];
    
    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // Get number of configs.
    	int[] num_config = new int[1];
        // First pass gives a null array and size 0 only to learn the match count in num_config[0].
        egl.eglChooseConfig(display, configAttribs, null, 0, num_config);
        // Allocate and get data for chosen configs.
        EGLConfig[] configs = new EGLConfig[num_config[0]];
        egl.eglChooseConfig(display, configAttribs, configs, num_config[0], num_config);
        // Enumerate configurations until a match is found.
        for (EGLConfig config : configs) {
            
            // A failed query yields 0, which fails the depth and color tests but passes the a == 0
            // test.
            int d = egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, attribValue) ? attribValue[0] : 0;
            int r = egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, attribValue) ? attribValue[0] : 0;
            int g = egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, attribValue) ? attribValue[0] : 0;
            int b = egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, attribValue) ? attribValue[0] : 0;
            int a = egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, attribValue) ? attribValue[0] : 0;
            // Config must be RGB565 without alpha, with a depth buffer.
            if (d >= 1 && r == 5 && g == 6 && b == 5 && a == 0) return config;
            
        }
        // Reached when no config matches, including when EGL reported zero configs.
        return null;
    }
    
}
