/* Stand-in for the absent vendor library NetSDKJNI (the JNI natives of
 * ipc.android.sdk.impl.FunclibAgent) and for the type-1 camera (OD200W) behind it: the camera
 * lives on this machine (a loopback address), logs in admin/123456, reports and takes its capture
 * settings as XML, and streams its moving test picture (_picture.h) as 1280x720 H.264 access units,
 * about 10 a second, with the flips it was given. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "_picture.h"

#define W 1280
#define H 720
enum { VIDEO_CONFIG = 501, CAPTURE_CONFIG = 524, USER = 0x5501, PLAY = 0x5502 };
enum { HFLIP = 4, VFLIP = 5 };
static const char *const CAPTURE[6] = {"Brightness", "Contrast", "Saturation", "Sharpness", "HFlip",
                                       "VFlip"};

static JavaVM *vm;
static jobject agent;
static jmethodID aux_response, real_data;

static struct {
    pthread_mutex_t lock;
    int logged, capture[6];
    volatile int playing;
    pthread_t player;
} cam = {PTHREAD_MUTEX_INITIALIZER, 0, {50, 50, 50, 50, 0, 0}};

/* After each call into Java: a Java exception is printed and cleared. */
static void checked(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

static int here(JNIEnv *env, jstring ip)
{
    const char *s = (*env)->GetStringUTFChars(env, ip, NULL);
    int ok = !strncmp(s, "127.", 4);
    (*env)->ReleaseStringUTFChars(env, ip, s);
    return ok;
}

static int is(JNIEnv *env, jstring js, const char *text)
{
    const char *s = (*env)->GetStringUTFChars(env, js, NULL);
    int same = !strcmp(s, text);
    (*env)->ReleaseStringUTFChars(env, js, s);
    return same;
}

JNIEXPORT jint JNICALL Java_ipc_android_sdk_impl_FunclibAgent_init(JNIEnv *env, jobject self)
{
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->GetJavaVM(env, &vm);
    agent = (*env)->NewGlobalRef(env, self);
    aux_response = (*env)->GetMethodID(env, cls, "AuxResponseCallBackJNI", "(JI[B)I");
    real_data = (*env)->GetMethodID(env, cls, "RealDataCallBackJNI", "(JI[BIII)I");
    return 0;
}

JNIEXPORT jlong JNICALL Java_ipc_android_sdk_impl_FunclibAgent_LoginDev(
    JNIEnv *env, jobject self, jstring ip, jint port, jstring user, jstring password)
{
    if (!here(env, ip) || !is(env, user, "admin") || !is(env, password, "123456")) return 0;
    cam.logged = 1;
    return USER;
}

/* 501: the video configuration, answered through AuxResponseCallBackJNI. */
JNIEXPORT jint JNICALL Java_ipc_android_sdk_impl_FunclibAgent_GetDevConfig(
    JNIEnv *env, jobject self, jlong user, jint cmd)
{
    char xml[256];
    int k = snprintf(xml, sizeof xml, "<Video><Capture");
    jbyteArray bytes;
    if (user != USER || !cam.logged || cmd != VIDEO_CONFIG) return -1;
    pthread_mutex_lock(&cam.lock);
    for (int i = 0; i < 6; i++)
        k += snprintf(xml + k, sizeof xml - k, " %s=\"%d\"", CAPTURE[i], cam.capture[i]);
    pthread_mutex_unlock(&cam.lock);
    k += snprintf(xml + k, sizeof xml - k, "/></Video>");
    bytes = (*env)->NewByteArray(env, k);
    (*env)->SetByteArrayRegion(env, bytes, 0, k, (jbyte *)xml);
    (*env)->CallIntMethod(env, agent, aux_response, user, cmd, bytes);
    checked(env);
    (*env)->DeleteLocalRef(env, bytes);
    return 0;
}

/* 524: a <Capture .../> element (then NULs); the attributes it holds become the camera's. */
JNIEXPORT jint JNICALL Java_ipc_android_sdk_impl_FunclibAgent_SetDevConfig1(
    JNIEnv *env, jobject self, jlong user, jint cmd, jbyteArray buffer)
{
    jsize n;
    char *xml;
    int ok;
    if (user != USER || !cam.logged || cmd != CAPTURE_CONFIG || !buffer) return -1;
    n = (*env)->GetArrayLength(env, buffer);
    xml = calloc(1, n + 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, n, (jbyte *)xml);
    if ((ok = strstr(xml, "<Capture") != NULL)) {
        pthread_mutex_lock(&cam.lock);
        for (int i = 0; i < 6; i++) {
            char name[32], *v;
            snprintf(name, sizeof name, " %s=\"", CAPTURE[i]);
            if ((v = strstr(xml, name))) cam.capture[i] = atoi(v + strlen(name));
        }
        pthread_mutex_unlock(&cam.lock);
    }
    free(xml);
    return ok ? 0 : -1;
}

static void *play(void *arg)
{
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **)&env, NULL);
    for (unsigned n = 0; cam.playing; n++) {
        int hflip, vflip, len;
        unsigned char *au;
        jbyteArray bytes;
        pthread_mutex_lock(&cam.lock);
        hflip = cam.capture[HFLIP];
        vflip = cam.capture[VFLIP];
        pthread_mutex_unlock(&cam.lock);
        au = pic_h264(W, H, n, hflip, vflip, &len);
        bytes = (*env)->NewByteArray(env, len);
        (*env)->SetByteArrayRegion(env, bytes, 0, len, (jbyte *)au);
        /* data type 0 (video), stream 0, every access unit a key frame */
        (*env)->CallIntMethod(env, agent, real_data, (jlong)PLAY, 0, bytes, len, 0, 1);
        checked(env);
        (*env)->DeleteLocalRef(env, bytes);
        free(au);
        for (int t = 0; t < 100 && cam.playing; t += 10) usleep(10000);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* The live stream of the camera at ip (user and password as at login); returns its handle. */
JNIEXPORT jlong JNICALL Java_ipc_android_sdk_impl_FunclibAgent_RealPlay(
    JNIEnv *env, jobject self, jint user, jstring ip, jstring name, jstring password,
    jbyteArray video_info)
{
    if (!here(env, ip) || !is(env, name, "admin") || !is(env, password, "123456")) return 0;
    if (!cam.playing) {
        cam.playing = 1;
        pthread_create(&cam.player, NULL, play, NULL);
    }
    return PLAY;
}

JNIEXPORT jint JNICALL Java_ipc_android_sdk_impl_FunclibAgent_StopRealPlay(JNIEnv *env, jobject self,
                                                                          jlong id)
{
    if (id != PLAY || !cam.playing) return -1;
    cam.playing = 0;
    pthread_join(cam.player, NULL);
    return 0;
}
