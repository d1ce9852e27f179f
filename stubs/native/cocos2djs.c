/*
 * Stand-in for the engine's native library (libcocos2djs.so). The game mode and version it gives
 * are placeholders, not the game's values.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_belbevo_common_DYCommon_gameMode(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "0");
}

JNIEXPORT jstring JNICALL Java_com_belbevo_common_DYCommon_gameVer(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "1.0.0");
}
