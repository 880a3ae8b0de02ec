/* Stand-in for the absent vendor library l_sdk (called through JNA by camera.lsdk.L_sdkLibrary)
 * and for the type-2 camera (an OD1200W) behind it: the camera lives on this machine (a loopback
 * address), logs in admin/123456, answers JSON commands from its settings, streams its moving test
 * picture (_picture.h) as H.264 access units to the media listener and sends a BMP photo. */
#include <ctype.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include "_picture.h"

enum { OK = 0, ERR_TIME_OUT = 2, ERR_PARAM = 3, PERR_UNSUPPORT = 0x1001, PERR_PARAM = 0x1003 };
enum { LOGIN_ID = 0, FMT_H264 = 1, FMT_PHOTO = 65, PHOTO_IDX = 64, PHOTO_W = 1920, PHOTO_H = 1080 };
static const char *const SIZES[] = {"1920*1080", "1280*720", "640*480"};
static const char PHOTO_SIZES[] = "[\"4000*3000\",\"2592*1944\",\"1920*1080\",\"1280*720\"]";

/* The SDK's structures are packed (the Java side maps them with ALIGN_NONE). */
#pragma pack(push, 1)
typedef struct {
    struct { unsigned char size, ver, fmt, v_type; int len; } head;
    struct { int w, h; } img;       /* the image member of the frame's union */
    long long time;
    short chnn, idx;
    int resv2;
} l_frame_t;
typedef struct {
    int tc, md_id;
    unsigned char ver, resv1;
    short resv2;
    l_frame_t f_v1;
    struct { unsigned char *p_buf; int buf_len, start, end; } buf;
    int *p_count;
} l_md_buf_t;
#pragma pack(pop)

/* The listener's arguments in the order ShunLiCallBack.apply reads them: user data, media type,
 * login id (3rd), channel, frame format, stream idx, buffer. */
typedef int (*l_sdk_media_cb)(void *user_data, int type, int login_id, int chnn, int fmt, int idx,
                              l_md_buf_t *buf);

static struct {
    pthread_mutex_t lock, streams;
    l_sdk_media_cb listener;
    void *user_data;
    int logged, w, h, frame_rate, bitrate, mirror, flip, awb_auto, expo_type, a_gain, shuttertime;
    unsigned frames;
    struct { volatile int on; pthread_t thread; } stream[2];  /* idx 0 (live), idx 64 (photo) */
} cam = {PTHREAD_MUTEX_INITIALIZER, PTHREAD_MUTEX_INITIALIZER, .w = 1920, .h = 1080,
         .frame_rate = 10, .bitrate = 4096, .awb_auto = 1, .expo_type = 1, .a_gain = 1,
         .shuttertime = 20000};

/* The value of "key" in a JSON text (a key: a quoted name followed by a colon), or NULL. */
static const char *jval(const char *js, const char *key)
{
    size_t n = strlen(key);
    for (const char *p = js; (p = strchr(p, '"')); p++)
        if (!strncmp(p + 1, key, n) && p[n + 1] == '"') {
            const char *v = p + n + 2;
            while (isspace((unsigned char)*v)) v++;
            if (*v != ':') continue;
            for (v++; isspace((unsigned char)*v);) v++;
            return v;
        }
    return NULL;
}

static int jstr(const char *js, const char *key, char *out, size_t size)
{
    const char *v = jval(js, key);
    size_t k = 0;
    if (!v || *v != '"') return 0;
    for (v++; *v && *v != '"' && k + 1 < size; v++) {
        if (*v == '\\' && v[1]) v++;
        out[k++] = *v;
    }
    out[k] = 0;
    return 1;
}

static int jint(const char *js, const char *key, int def)
{
    const char *v = jval(js, key);
    return v ? atoi(v + (*v == '"')) : def;
}

static int jbool(const char *js, const char *key, int def)
{
    const char *v = jval(js, key);
    return v ? !strncmp(v, "true", 4) : def;
}

int l_sdk_init(const char *config) { return OK; }

int l_sdk_md_add_listener(void *key, l_sdk_media_cb listener, void *user_data)
{
    if (!listener) return ERR_PARAM;
    cam.listener = listener;
    cam.user_data = user_data;
    return OK;
}

int l_sdk_login(int *login_id, const char *request)
{
    char ip[64] = "", user[64] = "", passwd[64] = "";
    jstr(request, "ip", ip, sizeof ip);
    jstr(request, "username", user, sizeof user);
    jstr(request, "passwd", passwd, sizeof passwd);
    if (strncmp(ip, "127.", 4)) return ERR_TIME_OUT;  /* no camera answers there */
    if (strcmp(user, "admin") || strcmp(passwd, "123456")) return ERR_PARAM;
    *login_id = LOGIN_ID;
    cam.logged = 1;
    return OK;
}

/* Sends the live stream (one access unit per listener call, at the frame rate) or one photo. */
static void *send_stream(void *photo)
{
    int s = photo != NULL;
    while (cam.stream[s].on) {
        int w, h, hflip, vflip, fps, len;
        unsigned n;
        unsigned char *data;
        struct timespec now;
        l_md_buf_t buf = {0};
        pthread_mutex_lock(&cam.lock);
        w = s ? PHOTO_W : cam.w;
        h = s ? PHOTO_H : cam.h;
        hflip = cam.mirror;
        vflip = cam.flip;
        fps = cam.frame_rate;
        n = cam.frames++;
        pthread_mutex_unlock(&cam.lock);
        data = s ? pic_bmp(w, h, n, hflip, vflip, &len) : pic_h264(w, h, n, hflip, vflip, &len);
        clock_gettime(CLOCK_REALTIME, &now);
        buf.md_id = n;
        buf.f_v1.head.size = sizeof buf.f_v1;
        buf.f_v1.head.fmt = s ? FMT_PHOTO : FMT_H264;
        buf.f_v1.head.v_type = 1;   /* every picture is a key frame */
        buf.f_v1.head.len = len;
        buf.f_v1.img.w = w;
        buf.f_v1.img.h = h;
        buf.f_v1.time = now.tv_sec * 1000LL + now.tv_nsec / 1000000;
        buf.f_v1.idx = s ? PHOTO_IDX : 0;
        buf.buf.p_buf = data;
        buf.buf.buf_len = buf.buf.end = len;
        if (cam.listener)
            cam.listener(cam.user_data, 0, LOGIN_ID, 0, buf.f_v1.head.fmt, buf.f_v1.idx, &buf);
        free(data);
        if (s) break;
        for (int t = 0; t < 1000 / fps && cam.stream[s].on; t += 10) usleep(10000);
    }
    return NULL;
}

static int open_close(int open, int chnn, int idx)
{
    int s = idx == PHOTO_IDX;
    if (chnn != 0 || (idx != 0 && idx != PHOTO_IDX)) return PERR_PARAM;
    pthread_mutex_lock(&cam.streams);
    if (open && !cam.stream[s].on) {
        cam.stream[s].on = 1;
        pthread_create(&cam.stream[s].thread, NULL, send_stream, s ? "photo" : NULL);
    } else if (!open && cam.stream[s].on) {
        cam.stream[s].on = 0;
        pthread_join(cam.stream[s].thread, NULL);
    }
    pthread_mutex_unlock(&cam.streams);
    return OK;
}

int l_sdk_logout(int login_id)
{
    if (!cam.logged || login_id != LOGIN_ID) return ERR_PARAM;
    open_close(0, 0, 0);
    open_close(0, 0, PHOTO_IDX);
    cam.logged = 0;
    return OK;
}

/* The app decodes the listener's H.264 itself: binding a decoder only checks the login. */
int l_sdk_dec_bind(int csid, int login_id, int chnn, int idx, int fmt)
{
    return cam.logged && login_id == LOGIN_ID ? OK : ERR_PARAM;
}

int l_sdk_dec_close(int csid) { return OK; }

static int in_sizes(const char *wh)
{
    for (size_t i = 0; i < sizeof SIZES / sizeof *SIZES; i++)
        if (!strcmp(wh, SIZES[i])) return 1;
    return 0;
}

/* Answers one command from the camera's settings; the reply is always set (freed by l_sdk_free). */
int l_sdk_request(int login_id, const char *request, char **reply)
{
    char cmd[32] = "", s[32], out[512] = "";
    int code = OK;
    jstr(request, "cmd", cmd, sizeof cmd);
    if (!cam.logged || login_id != LOGIN_ID)
        code = ERR_PARAM;
    else if (!strcmp(cmd, "open_stream") || !strcmp(cmd, "close_stream"))
        code = open_close(cmd[0] == 'o', jint(request, "chnn", 0), jint(request, "idx", -1));
    else {
        pthread_mutex_lock(&cam.lock);
        if (!strcmp(cmd, "stream")) {
            int k = 0;
            char range[64] = "";
            for (size_t i = 0; i < sizeof SIZES / sizeof *SIZES; i++)
                k += snprintf(range + k, sizeof range - k, "%s\"%s\"", i ? "," : "", SIZES[i]);
            snprintf(out, sizeof out, "{\"stream\":{\"chnn\":0,\"idx\":0,\"fmt\":\"h264\","
                     "\"wh\":\"%d*%d\",\"bitrate\":\"%d\",\"frame_rate\":\"%d\","
                     "\"range\":{\"wh\":[%s]}}}", cam.w, cam.h, cam.bitrate, cam.frame_rate, range);
        } else if (!strcmp(cmd, "stream_pic")) {
            snprintf(out, sizeof out, "{\"stream_pic\":{\"chnn\":0,\"idx\":%d,\"wh\":\"%d*%d\","
                     "\"range\":{\"wh\":%s}}}", PHOTO_IDX, PHOTO_W, PHOTO_H, PHOTO_SIZES);
        } else if (!strcmp(cmd, "set_stream")) {
            if (jstr(request, "wh", s, sizeof s) && in_sizes(s) && jint(request, "frame_rate", 0) > 0) {
                sscanf(s, "%d*%d", &cam.w, &cam.h);
                cam.frame_rate = jint(request, "frame_rate", 0);
                cam.bitrate = jint(request, "bitrate", cam.bitrate);
            } else
                code = PERR_PARAM;
        } else if (!strcmp(cmd, "img_meexposure")) {
            snprintf(out, sizeof out, "{\"img_meexposure\":{\"chnn\":0,\"expo_type\":%d,"
                     "\"a_gain\":%d,\"shuttertime\":%d}}", cam.expo_type, cam.a_gain, cam.shuttertime);
        } else if (!strcmp(cmd, "set_img_meexposure")) {
            cam.expo_type = jint(request, "expo_type", cam.expo_type);
            cam.a_gain = jint(request, "a_gain", cam.a_gain);
            cam.shuttertime = jint(request, "shuttertime", cam.shuttertime);
        } else if (!strcmp(cmd, "img_mirror_flip")) {
            snprintf(out, sizeof out, "{\"img_mirror_flip\":{\"chnn\":0,\"mirror\":%s,\"flip\":%s}}",
                     cam.mirror ? "true" : "false", cam.flip ? "true" : "false");
        } else if (!strcmp(cmd, "set_img_mirror_flip")) {
            cam.mirror = jbool(request, "mirror", cam.mirror);
            cam.flip = jbool(request, "flip", cam.flip);
        } else if (!strcmp(cmd, "set_img_awb")) {
            if (jstr(request, "awb", s, sizeof s) && (!strcmp(s, "auto") || !strcmp(s, "manual")))
                cam.awb_auto = !strcmp(s, "auto");
            else
                code = PERR_PARAM;
        } else
            code = PERR_UNSUPPORT;
        pthread_mutex_unlock(&cam.lock);
    }
    if (!out[0]) snprintf(out, sizeof out, "{\"%s\":{\"code\":%d}}", cmd, code);
    *reply = strdup(out);
    return code;
}

void l_sdk_free(void *p) { free(p); }
