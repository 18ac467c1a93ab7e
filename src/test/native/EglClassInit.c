/*
 * Test stand-in for Android's native EGL binding, which no JVM here has: a JVM agent whose one
 * native methods let EGL's classes (EGL10.EGL_NO_CONTEXT) load, so that ContextFactory and
 * ConfigChooser run on a test's fake EGL10. The JVM looks up native methods in agent libraries
 * too, whatever the class loader.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_EGLImpl__1nativeClassInit(JNIEnv *env, jclass egl) {
}

JNIEXPORT void JNICALL Java_com_google_android_gles_1jni_GLImpl__1nativeClassInit(JNIEnv *env, jclass gl) {
}
