/*
 * Stand-in for the native engine EngineGameProject: no game runs here. GameLib.call hands
 * each call to the Java class com.brivobex.zerosix.engine.Engine (stubs/java), which keeps
 * the stand-in engine's state and answers.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_brivobex_zerosix_GameLib_call(JNIEnv *env, jclass gameLib,
        jint command, jint arg1, jint arg2, jint arg3) {
    /* Found through GameLib's own class loader. */
    jclass engine = (*env)->FindClass(env, "com/brivobex/zerosix/engine/Engine");
    if (engine == NULL) return 0;
    jmethodID call = (*env)->GetStaticMethodID(env, engine, "call", "(IIII)I");
    return (*env)->CallStaticIntMethod(env, engine, call, command, arg1, arg2, arg3);
}
