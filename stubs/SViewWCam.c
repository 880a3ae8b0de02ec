/* Stand-in for the absent vendor library SViewWCam (called through JNA by
 * camera.swview.SViewWCamLibrary) and for the type-4 Wi-Fi camera behind it: the camera lives on
 * this machine (a loopback address), is found by the device monitor, and streams its moving test
 * picture (_picture.h) as 1280x720 I420 frames, about 10 a second, with the flips it was given. */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include "_picture.h"

#define W 1280
#define H 720
enum { YUV420P = 1, HFLIP = 5, VFLIP = 6, AUTO_EXPOSURE = 8, WB_AUTO = 13, WB_ONCE = 15 };

typedef struct { int cur_value, default_value, range_min, range_max; } Camera_Param;
typedef struct { short Chip_manufacturers, Chip_type; int Sensor_type, Soft_version; } VERSION;
typedef struct { int year, month, day, hour, minute; } SDK_Version;
typedef struct {
    char ssid[64], sn[32], model[32];
    VERSION firmware_version;
    char pcb_version[40], addr[32], url[64];
    int workstate, functionmode;
    Camera_Param param[48];
    long timestamp;
    char cameramodel[64];
} Camera_Device;
typedef struct {
    long lost_frames, lost_skip_frames, lost_and_valid_frames, lost_packets, lost_and_valid_packets;
    long long data_length;
    long RecTimeStamp, FrameAfterTimeStamp, DecodeBeforeTimeStamp, DecodeAfterTimeStamp,
        DisplayBeforeTimeStamp;
} sFrameInfo;

typedef void (*device_event_t)(void *user_data, int event);
/* Arguments where SViewWcamThread.Display_CallBack reads them: I420 buffer 3rd, its length 4th,
 * width and height 5th and 6th. */
typedef int (*frame_proc_t)(void *user_data, void *handle, unsigned char *i420, int length,
                            int width, int height, sFrameInfo info);

static const char SSID[] = "SVIEW200W";

/* The camera and the SDK's one session with it; the handle is &cam while it is open. */
static struct {
    pthread_mutex_t lock;
    device_event_t event;
    void *event_user;
    pthread_t monitor, player;
    int searching, found, open;
    volatile int playing;
    frame_proc_t proc;
    void *proc_user;
    int para[48];
} cam = {PTHREAD_MUTEX_INITIALIZER, .para = {[AUTO_EXPOSURE] = 1, [WB_AUTO] = 1}};

static void *search(void *arg)
{
    usleep(100000);
    cam.found = 1;
    cam.event(cam.event_user, 0);   /* camera list changed; the app re-enters the library */
    return NULL;
}

/* The SDK's version, given as a date and time. */
SDK_Version SViewWCam_GetSDKVersion(void)
{
    SDK_Version version = {2021, 3, 15, 10, 30};
    return version;
}

/* param_event is never called: the camera reports no parameter changes of its own. */
int SViewWCam_InitCameraDeviceMonitorByIp(device_event_t device_event, void *param_event,
                                          void *user_data, const char *ip_addr)
{
    if (cam.searching) return -1;
    cam.event = device_event;
    cam.event_user = user_data;
    /* a search answered only where the camera lives */
    cam.searching = ip_addr && !strncmp(ip_addr, "127.", 4);
    if (cam.searching) pthread_create(&cam.monitor, NULL, search, NULL);
    return 0;
}

int SViewWCam_UninitCameraDeviceMonitor(void)
{
    if (cam.searching) pthread_join(cam.monitor, NULL);
    cam.searching = cam.found = 0;
    return 0;
}

int SViewWCam_GetCameraDeviceList(Camera_Device *device, int *count)
{
    *count = cam.found;
    if (cam.found) {
        memset(device, 0, sizeof *device);
        strcpy(device->ssid, SSID);
        strcpy(device->model, SSID);
        device->workstate = cam.playing;
    }
    return 0;
}

void *SViewWCam_Init(const char *ssid, frame_proc_t proc, void *user_data)
{
    if (!cam.found || cam.open || strncmp(ssid, SSID, 64)) return NULL;
    cam.open = 1;
    cam.proc = proc;
    cam.proc_user = user_data;
    return &cam;
}

static int valid(void *handle) { return handle == &cam && cam.open; }

/* Only YUV420P is offered. */
int SViewWCam_SetBufFormat(void *handle, int format)
{
    return valid(handle) && format == YUV420P ? 0 : -1;
}

static void *play(void *arg)
{
    unsigned char *buf = malloc(W * H * 3 / 2);
    for (unsigned n = 0; cam.playing; n++) {
        struct timespec now;
        sFrameInfo info = {.data_length = W * H * 3 / 2};
        int hflip, vflip;
        pthread_mutex_lock(&cam.lock);
        hflip = cam.para[HFLIP];
        vflip = cam.para[VFLIP];
        pthread_mutex_unlock(&cam.lock);
        pic_i420(buf, W, H, n, hflip, vflip);
        clock_gettime(CLOCK_REALTIME, &now);
        info.RecTimeStamp = now.tv_sec * 1000 + now.tv_nsec / 1000000;
        cam.proc(cam.proc_user, &cam, buf, W * H * 3 / 2, W, H, info);
        for (int t = 0; t < 100 && cam.playing; t += 10) usleep(10000);
    }
    free(buf);
    return NULL;
}

int SViewWCam_Play(void *handle, int play_mode)
{
    if (!valid(handle)) return -1;
    if (!cam.playing) {
        cam.playing = 1;
        pthread_create(&cam.player, NULL, play, NULL);
    }
    return 0;
}

int SViewWCam_Stop(void *handle)
{
    if (!valid(handle)) return -1;
    if (cam.playing) {
        cam.playing = 0;
        pthread_join(cam.player, NULL);
    }
    return 0;
}

int SViewWCam_Uninit(void *handle)
{
    if (SViewWCam_Stop(handle)) return -1;
    cam.open = 0;
    return 0;
}

/* Settings the camera takes; the flips show in the frames it sends from the next one on. */
int SViewWCam_SetPara(void *handle, int para_id, int value, int send_to_camera)
{
    if (!valid(handle)) return -1;
    switch (para_id) {
    case HFLIP: case VFLIP: case AUTO_EXPOSURE: case WB_AUTO: case WB_ONCE:
        pthread_mutex_lock(&cam.lock);
        cam.para[para_id] = value;
        pthread_mutex_unlock(&cam.lock);
        return 0;
    }
    return -1;
}
