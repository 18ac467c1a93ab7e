package com.brivobex.zerosix;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Makes an OpenGL ES 2 context on the config that ConfigChooser picked, and destroys it.
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory {
	
    // ConfigChooser asks for ES2 configs, so version 2.
    private static int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION,2, EGL10.EGL_NONE };
    
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
    }
    
    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
    
}
