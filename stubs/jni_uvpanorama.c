/*
 * Stand-in for the device's panorama engine libjni_uvpanorama.so, for runs off the device.
 * It stitches nothing: it keeps each NV21 frame it gets and, on the last call, lays the frames
 * side by side, left to right, into one NV21 picture. One capture at a time.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int sWidth;
static int sHeight;
static int sCount;
static jbyte **sFrames;

static void freeFrames(void) {
    for (int i = 0; i < sCount; i++) {
        free(sFrames[i]);
    }
    free(sFrames);
    sFrames = NULL;
    sCount = 0;
}

static void sendStatus(JNIEnv *env, jobject thiz, int status) {
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "nativeStatusCallback", "(I)V");
    (*env)->CallVoidMethod(env, thiz, method, status);
}

static void sendData(JNIEnv *env, jobject thiz, const jbyte *bytes, int picWidth, int width, jboolean isPicture) {
    int size = picWidth * sHeight * 3 / 2;
    jbyteArray data = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, data, 0, size, bytes);
    jint values[2] = {sCount, sCount * sWidth};
    jintArray para = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, para, 0, 2, values);
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "nativeDataCallback", "([BIII[IZ)V");
    (*env)->CallVoidMethod(env, thiz, method, data, picWidth, width, sHeight, para, isPicture);
}

JNIEXPORT jboolean JNICALL Java_com_rallario_uvpanorama_UVPanorama_UVPanoUtils_UVPanoThumbJni_init(
        JNIEnv *env, jobject thiz, jint previewWidth, jint previewHeight, jint orientation) {
    freeFrames();
    sWidth = previewWidth;
    sHeight = previewHeight;
    return previewWidth > 0 && previewHeight > 0;
}

JNIEXPORT jint JNICALL Java_com_rallario_uvpanorama_UVPanorama_UVPanoUtils_UVPanoThumbJni_run(
        JNIEnv *env, jobject thiz, jbyteArray data, jint width, jint height, jint format, jboolean isLast) {
    sendStatus(env, thiz, 1);
    if (!isLast) {
        int size = sWidth * sHeight * 3 / 2;
        jbyte *frame = malloc(size);
        (*env)->GetByteArrayRegion(env, data, 0, size, frame);
        sFrames = realloc(sFrames, (sCount + 1) * sizeof(jbyte *));
        sFrames[sCount++] = frame;
        sendData(env, thiz, frame, sWidth, sWidth, JNI_FALSE);
    } else if (sCount > 0) {
        int visible = sCount * sWidth;
        int picWidth = (visible + 15) / 16 * 16;
        jbyte *picture = calloc((size_t) picWidth * sHeight * 3 / 2, 1);
        // Y rows of sHeight, then sHeight / 2 rows of interleaved VU: the same copy for both.
        for (int row = 0; row < sHeight * 3 / 2; row++) {
            for (int i = 0; i < sCount; i++) {
                memcpy(picture + row * picWidth + i * sWidth, sFrames[i] + row * sWidth, sWidth);
            }
        }
        sendData(env, thiz, picture, picWidth, visible, JNI_TRUE);
        free(picture);
    }
    sendStatus(env, thiz, 0);
    return sCount;
}

JNIEXPORT void JNICALL Java_com_rallario_uvpanorama_UVPanorama_UVPanoUtils_UVPanoThumbJni_destroy(JNIEnv *env, jobject thiz) {
    freeFrames();
}
