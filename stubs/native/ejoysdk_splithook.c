/*
 * Stand-in for libejoysdk_splithook.so, the SPLITPKG plug-in's native hook library
 * (com.torbenix.unisdk.splitpkg.VendorSDK's native methods). The real library hooks the game's
 * asset and file opens on a device; that is not rebuilt. This one records what it is given (kept
 * in memory, one line per call on stderr) and returns success. getAssetSize answers with the
 * length of the asset read through the AssetManager it was handed. The native-to-Java callbacks
 * (onAssetVisitCallback, onAssetNotExistsHandler) are driven by the test or the example.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libejoysdk_splithook.so ejoysdk_splithook.c
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_TEXT 512

static char hook_so[MAX_TEXT], hook_lib[MAX_TEXT], hook_symbol[MAX_TEXT];
static char save_base_dir[MAX_TEXT], save_base_dir_rela[MAX_TEXT], res_new_base_dir[MAX_TEXT];
static int root_path_count;
static jobject asset_manager;

static void copy_string(JNIEnv *env, jstring value, char *out) {
    out[0] = '\0';
    if (value == NULL) {
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars != NULL) {
        strncpy(out, chars, MAX_TEXT - 1);
        out[MAX_TEXT - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

JNIEXPORT jint JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_setHookInfo(
        JNIEnv *env, jobject thiz, jstring so_name, jstring lib_name, jstring symbol) {
    copy_string(env, so_name, hook_so);
    copy_string(env, lib_name, hook_lib);
    copy_string(env, symbol, hook_symbol);
    fprintf(stderr, "splithook: setHookInfo %s %s %s\n", hook_so, hook_lib, hook_symbol);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_setAssetResRootPaths(
        JNIEnv *env, jobject thiz, jobjectArray paths, jobject amgr) {
    char path[MAX_TEXT];
    root_path_count = paths == NULL ? 0 : (*env)->GetArrayLength(env, paths);
    for (int i = 0; i < root_path_count; i++) {
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, paths, i);
        copy_string(env, item, path);
        fprintf(stderr, "splithook: setAssetResRootPaths[%d] %s\n", i, path);
        (*env)->DeleteLocalRef(env, item);
    }
    if (asset_manager != NULL) {
        (*env)->DeleteGlobalRef(env, asset_manager);
    }
    asset_manager = amgr == NULL ? NULL : (*env)->NewGlobalRef(env, amgr);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_setGameResBaseDir(
        JNIEnv *env, jobject thiz, jstring base_dir, jstring base_dir_rela, jstring res_new_dir) {
    copy_string(env, base_dir, save_base_dir);
    copy_string(env, base_dir_rela, save_base_dir_rela);
    copy_string(env, res_new_dir, res_new_base_dir);
    fprintf(stderr, "splithook: setGameResBaseDir %s %s %s\n", save_base_dir, save_base_dir_rela, res_new_base_dir);
    return 0;
}

JNIEXPORT void JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_setAssetNotExistsHandler(
        JNIEnv *env, jobject thiz, jboolean enable) {
    fprintf(stderr, "splithook: setAssetNotExistsHandler %d\n", enable ? 1 : 0);
}

/* Length of the asset at path, read through the AssetManager; 0 when it cannot be opened. */
JNIEXPORT jlong JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_getAssetSize(
        JNIEnv *env, jobject thiz, jstring path) {
    if (asset_manager == NULL || path == NULL) {
        return 0;
    }
    jclass am_class = (*env)->GetObjectClass(env, asset_manager);
    jmethodID open = (*env)->GetMethodID(env, am_class, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject stream = open == NULL ? NULL : (*env)->CallObjectMethod(env, asset_manager, open, path);
    if ((*env)->ExceptionCheck(env) || stream == NULL) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    jlong size = 0;
    jclass stream_class = (*env)->GetObjectClass(env, stream);
    jmethodID skip = (*env)->GetMethodID(env, stream_class, "skip", "(J)J");
    jmethodID close = (*env)->GetMethodID(env, stream_class, "close", "()V");
    for (;;) {
        jlong skipped = (*env)->CallLongMethod(env, stream, skip, (jlong) 1 << 20);
        if ((*env)->ExceptionCheck(env) || skipped <= 0) {
            (*env)->ExceptionClear(env);
            break;
        }
        size += skipped;
    }
    (*env)->CallVoidMethod(env, stream, close);
    (*env)->ExceptionClear(env);
    return size;
}

JNIEXPORT void JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_registerAssetVisitListener(
        JNIEnv *env, jobject thiz) {
    fprintf(stderr, "splithook: registerAssetVisitListener\n");
}

JNIEXPORT void JNICALL Java_com_torbenix_unisdk_splitpkg_VendorSDK_unRegisterAssetVisitListener(
        JNIEnv *env, jobject thiz) {
    fprintf(stderr, "splithook: unRegisterAssetVisitListener\n");
}
