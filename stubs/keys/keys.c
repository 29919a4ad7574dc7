/* Stand-in for the native "keys" library that PogodaApi loads: answers the local token that the weather server stand-in (stubs/server) accepts, for every environment. No real key. */
#include <jni.h>

#define LOCAL_TOKEN "local-weather-token"

JNIEXPORT jstring JNICALL Java_pl_obsalix_backend_api_PogodaApi_getNativeKey1(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, LOCAL_TOKEN);
}

JNIEXPORT jstring JNICALL Java_pl_obsalix_backend_api_PogodaApi_getNativeKey2(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, LOCAL_TOKEN);
}

JNIEXPORT jstring JNICALL Java_pl_obsalix_backend_api_PogodaApi_getNativeKey3(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, LOCAL_TOKEN);
}
