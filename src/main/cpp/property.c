/*
 * libproperty: native side of com.plugin.simulator.jni.PropertiesGet.
 * nativeGet reads a system property: on Android through bionic's property service; on another
 * host (the JVM that runs the Android framework, e.g. Robolectric) through that framework's
 * android.os.SystemProperties, which holds the properties it gives the Android host.
 */
#include <jni.h>
#include <string.h>
#ifdef __ANDROID__
#include <sys/system_properties.h>
#endif

static jstring get_property(JNIEnv *env, jstring key, jstring def) {
#ifdef __ANDROID__
    char value[PROP_VALUE_MAX] = {0};
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    int length = name ? __system_property_get(name, value) : 0;
    if (name) (*env)->ReleaseStringUTFChars(env, key, name);
    return length > 0 ? (*env)->NewStringUTF(env, value) : def;
#else
    jclass clazz = (*env)->FindClass(env, "android/os/SystemProperties");
    if (clazz == NULL) {
        (*env)->ExceptionClear(env);
        return def;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, clazz, "get",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (get == NULL) {
        (*env)->ExceptionClear(env);
        return def;
    }
    jstring empty = (*env)->NewStringUTF(env, "");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, clazz, get, key, empty);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return def;
    }
    if (value == NULL || (*env)->GetStringUTFLength(env, value) == 0) return def;
    return value;
#endif
}

JNIEXPORT jstring JNICALL
Java_com_plugin_simulator_jni_PropertiesGet_nativeGet__Ljava_lang_String_2(JNIEnv *env, jclass clazz, jstring key) {
    return get_property(env, key, NULL);
}

JNIEXPORT jstring JNICALL
Java_com_plugin_simulator_jni_PropertiesGet_nativeGet__Ljava_lang_String_2Ljava_lang_String_2(JNIEnv *env, jclass clazz,
                                                                                               jstring key, jstring def) {
    return get_property(env, key, def);
}
