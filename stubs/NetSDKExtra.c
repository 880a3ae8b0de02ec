/* Stand-in for the absent vendor library NetSDKExtra, the native half of the bundled camera SDK
 * (JNI), with only the natives its Java classes call. It hands the work on to Debian's FFmpeg
 * libraries (libavcodec, libavformat; separate from the app's JavaCPP FFmpeg):
 * - com.torrovo.ADecodeChannel: one libavcodec decoder a channel. H.264 and H.265 pictures go as
 *   I420 of the decoded size to DataCallbackJNI; AAC, G.711 u-law and A-law (the rate and the
 *   channels from the AudioParam image) as 16-bit PCM. What it cannot decode gets an error code.
 * - com.torrovo.Mp4Muxer: libavformat's MP4 muxer: an H.264 track from the video attribute and,
 *   where the stream has audio, an AAC track from the audio attribute (ADecoderParam image in
 *   native byte order).
 * - com.android.audio.AudioRecordMng: AAC (161) through libavcodec's AAC encoder as ADTS frames of
 *   the recorded PCM; G.711 A-law and u-law encoded here.
 * - com.dornevan.XYuvShowAgent: a plain renderer with no screen: each channel keeps the last I420
 *   frame it was given, and shotScreen hands that frame as ARGB to ScreenShotCBJNI, which writes
 *   the JPEG. Scaling, the clear colour and the view's size are not drawn. */
#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libavformat/avformat.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ADDefines, Mp4Muxer and XYuvLibDefines error codes */
enum { ERR_CREAT_DECODER = -12, ERR_NOT_INIT = -10, ERR_INIT_BEFORE = -11, ERR_PARAM = -200,
       ERR_CODEC_NOT_FOUND = -201 };
enum { MUX_INVALID_PARAM = -4201, MUX_IS_WORKING = -4203, MUX_OPEN_FILE_FAILED = -4204,
       MUX_NOT_IS_WORKING = -4205, MUX_WRITE_FAILED = -4206, MUX_OTHER = -4210 };
enum { YUV_NOT_FOUND = -401, YUV_INDEX_OUT_OF_BOUND = -410 };
enum { FORMAT_H264 = 1, FORMAT_H265 = 2, FORMAT_SEP = 160, FORMAT_AAC = 161, FORMAT_G711_ULAW = 162,
       FORMAT_G711_ALAW = 163 };

static const struct { int format; enum AVCodecID id; } CODECS[] = {
    {FORMAT_H264, AV_CODEC_ID_H264}, {FORMAT_H265, AV_CODEC_ID_HEVC}, {FORMAT_AAC, AV_CODEC_ID_AAC},
    {FORMAT_G711_ULAW, AV_CODEC_ID_PCM_MULAW}, {FORMAT_G711_ALAW, AV_CODEC_ID_PCM_ALAW}};

/* After each call into Java: a Java exception is printed and cleared. */
static void checked(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

/* ---- ADecodeChannel: the decoder ---- */

typedef struct chn {
    struct chn *next;
    int index, yuv_back;
    AVCodecContext *ctx;
    AVPacket *pkt;
    AVFrame *frame;
    jmethodID data_cb;
} chn_t;

static struct { pthread_mutex_t lock; chn_t *list; } dec = {PTHREAD_MUTEX_INITIALIZER};

static chn_t *chn_find(int index)
{
    chn_t *c;
    pthread_mutex_lock(&dec.lock);
    for (c = dec.list; c && c->index != index;) c = c->next;
    pthread_mutex_unlock(&dec.lock);
    return c;
}

static void chn_free(chn_t *c)
{
    avcodec_free_context(&c->ctx);
    av_packet_free(&c->pkt);
    av_frame_free(&c->frame);
    free(c);
}

/* The decoded bytes to DataCallbackJNI. */
static void data_out(JNIEnv *env, jobject self, chn_t *c, const unsigned char *p, int size, int w,
                     int h, jbyteArray ext, jint ext_size)
{
    jbyteArray arr = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, arr, 0, size, (const jbyte *)p);
    (*env)->CallIntMethod(env, self, c->data_cb, arr, size, w, h, ext, ext_size);
    checked(env);
    (*env)->DeleteLocalRef(env, arr);
}

/* A decoded picture (4:2:0, 8 bit) as contiguous I420 of its size, or decoded sound as
 * interleaved 16-bit PCM (width and height 0), to DataCallbackJNI; ERR_PARAM for other layouts. */
static int frame_out(JNIEnv *env, jobject self, chn_t *c, const AVFrame *f, jbyteArray ext,
                     jint ext_size)
{
    unsigned char *out, *q;
    if (c->ctx->codec_type == AVMEDIA_TYPE_AUDIO) {
        int channels = f->ch_layout.nb_channels, planar = av_sample_fmt_is_planar(f->format);
        int n = f->nb_samples * channels;
        enum AVSampleFormat packed = av_get_packed_sample_fmt(f->format);
        if (packed != AV_SAMPLE_FMT_S16 && packed != AV_SAMPLE_FMT_FLT) return ERR_PARAM;
        q = out = malloc(2 * n);
        for (int i = 0; i < n; i++, q += 2) {
            int k = i % channels, at = planar ? i / channels : i;
            const uint8_t *plane = f->extended_data[planar ? k : 0];
            float v = packed == AV_SAMPLE_FMT_S16 ? ((const int16_t *)plane)[at]
                                                  : ((const float *)plane)[at] * 32767;
            int s = v > 32767 ? 32767 : v < -32768 ? -32768 : (int)v;
            q[0] = s, q[1] = s >> 8;                /* little-endian */
        }
        data_out(env, self, c, out, 2 * n, 0, 0, ext, ext_size);
    } else {
        int w = f->width, h = f->height, size = w * h + (w + 1) / 2 * ((h + 1) / 2) * 2;
        if (f->format != AV_PIX_FMT_YUV420P && f->format != AV_PIX_FMT_YUVJ420P) return ERR_PARAM;
        q = out = malloc(size);
        for (int k = 0; k < 3; k++) {
            int pw = k ? (w + 1) / 2 : w, ph = k ? (h + 1) / 2 : h;
            for (int y = 0; y < ph; y++, q += pw) memcpy(q, f->data[k] + y * f->linesize[k], pw);
        }
        data_out(env, self, c, out, size, w, h, ext, ext_size);
    }
    free(out);
    return 0;
}

/* A decoder for the format; for audio, param is an AudioParam image: a 256-byte codec name, then
 * the sample rate, bits a sample and channels. */
JNIEXPORT jint JNICALL Java_com_torrovo_ADecodeChannel_initParam(
    JNIEnv *env, jobject self, jint index, jint format, jint lib, jbyteArray param, jint yuv_back)
{
    const AVCodec *codec = NULL;
    chn_t *c;
    for (size_t i = 0; i < sizeof CODECS / sizeof *CODECS; i++)
        if (CODECS[i].format == format) codec = avcodec_find_decoder(CODECS[i].id);
    if (!codec) return ERR_CODEC_NOT_FOUND;
    if (chn_find(index)) return ERR_INIT_BEFORE;
    c = calloc(1, sizeof *c);
    c->ctx = avcodec_alloc_context3(codec);
    if (format > FORMAT_SEP) {
        jint rate_bits_channels[3];
        if (!param || (*env)->GetArrayLength(env, param) < 268) {
            chn_free(c);
            return ERR_PARAM;
        }
        (*env)->GetByteArrayRegion(env, param, 256, 12, (jbyte *)rate_bits_channels);
        c->ctx->sample_rate = rate_bits_channels[0];
        av_channel_layout_default(&c->ctx->ch_layout, rate_bits_channels[2]);
    }
    if (avcodec_open2(c->ctx, codec, NULL) < 0) {
        chn_free(c);
        return ERR_CREAT_DECODER;
    }
    c->pkt = av_packet_alloc();
    c->frame = av_frame_alloc();
    c->index = index;
    c->yuv_back = yuv_back || format > FORMAT_SEP;
    c->data_cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "DataCallbackJNI",
                                     "([BIII[BI)I");
    pthread_mutex_lock(&dec.lock);
    c->next = dec.list;
    dec.list = c;
    pthread_mutex_unlock(&dec.lock);
    return 0;
}

/* Decodes the data (H.264/H.265 Annex B, ADTS, G.711 bytes) and hands each picture or sound on;
 * 0, or ERR_PARAM for what the decoder refuses. */
JNIEXPORT jint JNICALL Java_com_torrovo_ADecodeChannel_decode(
    JNIEnv *env, jobject self, jint index, jbyteArray data, jint len, jbyteArray ext, jint ext_size)
{
    chn_t *c = chn_find(index);
    int ret;
    if (!c) return ERR_NOT_INIT;
    if (!data || len <= 0 || len > (*env)->GetArrayLength(env, data)
        || av_new_packet(c->pkt, len) < 0)
        return ERR_PARAM;
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)c->pkt->data);
    ret = avcodec_send_packet(c->ctx, c->pkt) < 0 ? ERR_PARAM : 0;
    av_packet_unref(c->pkt);
    while (!ret && !avcodec_receive_frame(c->ctx, c->frame)) {
        if (c->yuv_back) ret = frame_out(env, self, c, c->frame, ext, ext_size);
        av_frame_unref(c->frame);
    }
    return ret;
}

JNIEXPORT jint JNICALL Java_com_torrovo_ADecodeChannel_exitDecoder(JNIEnv *env, jobject self,
                                                                   jint index)
{
    chn_t **at, *c = NULL;
    pthread_mutex_lock(&dec.lock);
    for (at = &dec.list; *at && (*at)->index != index;) at = &(*at)->next;
    if (*at) {
        c = *at;
        *at = c->next;
    }
    pthread_mutex_unlock(&dec.lock);
    if (c) chn_free(c);
    return c ? 0 : ERR_NOT_INIT;
}

/* ---- Mp4Muxer ---- */

static struct {
    pthread_mutex_t lock;
    AVFormatContext *oc;
    AVPacket *pkt;
    AVRational tb[2];                               /* by stream: a frame, a sample */
    int64_t next[2];                                /* by stream: the next timestamp */
} mux = {PTHREAD_MUTEX_INITIALIZER};

static AVStream *mux_stream(AVFormatContext *oc, enum AVCodecID id, int time_base)
{
    AVStream *st = avformat_new_stream(oc, NULL);
    st->codecpar->codec_type = avcodec_get_type(id);
    st->codecpar->codec_id = id;
    st->time_base = mux.tb[st->index] = (AVRational){1, time_base};
    return st;
}

/* The muxer, its file open and the header written: a video track (video: width, height,
 * colour bits, frame rate, bitrate) and, given audio (sample rate, bits a sample, channels,
 * frame rate, bitrate), an audio track. */
static int mux_open(const char *path, const jint *video, const jint *audio)
{
    AVStream *st;
    int fps = video[3] > 0 ? video[3] : 25;
    if (avformat_alloc_output_context2(&mux.oc, NULL, "mp4", path) < 0) return MUX_OTHER;
    st = mux_stream(mux.oc, AV_CODEC_ID_H264, fps);
    st->codecpar->width = video[0];
    st->codecpar->height = video[1];
    st->codecpar->bit_rate = video[4];
    st->avg_frame_rate = (AVRational){fps, 1};
    if (audio) {
        st = mux_stream(mux.oc, AV_CODEC_ID_AAC, audio[0] > 0 ? audio[0] : 8000);
        st->codecpar->sample_rate = audio[0];
        st->codecpar->frame_size = 1024;
        st->codecpar->bit_rate = audio[4];
        av_channel_layout_default(&st->codecpar->ch_layout, audio[2]);
    }
    mux.next[0] = mux.next[1] = 0;
    if (avio_open(&mux.oc->pb, path, AVIO_FLAG_WRITE) < 0) {
        avformat_free_context(mux.oc);
        mux.oc = NULL;
        return MUX_OPEN_FILE_FAILED;
    }
    if (avformat_write_header(mux.oc, NULL) < 0) {
        avio_closep(&mux.oc->pb);
        avformat_free_context(mux.oc);
        mux.oc = NULL;
        remove(path);
        return MUX_INVALID_PARAM;
    }
    mux.pkt = av_packet_alloc();
    return 0;
}

/* The attribute: an ADecoderParam image (a 32-byte name, bHaveVideo, bHaveAudio, VideoParam from
 * byte 36, AudioParam from byte 576, each after its 256-byte codec name). */
JNIEXPORT jint JNICALL Java_com_torrovo_Mp4Muxer_start(JNIEnv *env, jclass cls, jstring name,
                                                       jbyteArray attribute)
{
    jint video[5], audio[5];
    jshort have[2];
    const char *path;
    int ret;
    pthread_mutex_lock(&mux.lock);
    if (mux.oc) ret = MUX_IS_WORKING;
    else if (!name || !attribute || (*env)->GetArrayLength(env, attribute) < 852)
        ret = MUX_INVALID_PARAM;
    else {
        (*env)->GetByteArrayRegion(env, attribute, 32, 4, (jbyte *)have);
        (*env)->GetByteArrayRegion(env, attribute, 36 + 256, 20, (jbyte *)video);
        (*env)->GetByteArrayRegion(env, attribute, 576 + 256, 20, (jbyte *)audio);
        path = (*env)->GetStringUTFChars(env, name, NULL);
        ret = mux_open(path, video, have[1] ? audio : NULL);
        (*env)->ReleaseStringUTFChars(env, name, path);
    }
    pthread_mutex_unlock(&mux.lock);
    return ret;
}

/* Track type 1: one H.264 access unit (Annex B) a frame, info[0] 0x10 for an I frame; 0: one
 * ADTS frame of 1024 samples a channel. */
JNIEXPORT jint JNICALL Java_com_torrovo_Mp4Muxer_write(JNIEnv *env, jclass cls, jint track,
                                                       jbyteArray data, jint len, jbyteArray info)
{
    int ret = 0, st;
    jbyte type = 0;
    pthread_mutex_lock(&mux.lock);
    if (!mux.oc) ret = MUX_NOT_IS_WORKING;
    else if ((track != 0 && track != 1) || (track == 1 ? 0u : 1u) >= mux.oc->nb_streams || !data
             || len <= 0 || len > (*env)->GetArrayLength(env, data))
        ret = MUX_INVALID_PARAM;
    else if (av_new_packet(mux.pkt, len) < 0) ret = MUX_OTHER;
    if (ret) {
        pthread_mutex_unlock(&mux.lock);
        return ret;
    }
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)mux.pkt->data);
    if (info && (*env)->GetArrayLength(env, info) > 0)
        (*env)->GetByteArrayRegion(env, info, 0, 1, &type);
    st = mux.pkt->stream_index = track == 1 ? 0 : 1;
    mux.pkt->duration = track == 1 ? 1 : 1024;
    mux.pkt->pts = mux.pkt->dts = mux.next[st];
    mux.next[st] += mux.pkt->duration;
    if (track == 0 || (type & 0xF0) == 0x10) mux.pkt->flags |= AV_PKT_FLAG_KEY;
    av_packet_rescale_ts(mux.pkt, mux.tb[st], mux.oc->streams[st]->time_base);
    if (av_interleaved_write_frame(mux.oc, mux.pkt) < 0) ret = MUX_WRITE_FAILED;
    pthread_mutex_unlock(&mux.lock);
    return ret;
}

/* The interleaved rest and the index written, the file closed. */
JNIEXPORT void JNICALL Java_com_torrovo_Mp4Muxer_stop(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&mux.lock);
    if (mux.oc) {
        av_write_trailer(mux.oc);
        avio_closep(&mux.oc->pb);
        avformat_free_context(mux.oc);
        av_packet_free(&mux.pkt);
        mux.oc = NULL;
    }
    pthread_mutex_unlock(&mux.lock);
}

JNIEXPORT jboolean JNICALL Java_com_torrovo_Mp4Muxer_isWorking(JNIEnv *env, jclass cls)
{
    return mux.oc != NULL;
}

/* ---- AudioRecordMng: the encoder ---- */

static unsigned char ulaw(int s)
{
    int mask = 0xFF, seg = 0;
    s >>= 2;                                        /* 14 bits */
    if (s < 0) {
        s = -s;
        mask = 0x7F;
    }
    s = (s > 8158 ? 8158 : s) + 33;                 /* clip, bias */
    while (s >> (seg + 6)) seg++;
    return (seg << 4 | (s >> (seg + 1) & 15)) ^ mask;
}

static unsigned char alaw(int s)
{
    int mask = 0xD5, seg = 0;
    s >>= 3;                                        /* 13 bits */
    if (s < 0) {
        s = -s - 1;
        mask = 0x55;
    }
    while (s >= 0x20 << seg) seg++;
    return (seg << 4 | (s >> (seg < 2 ? 1 : seg) & 15)) ^ mask;
}

/* Sample i of 16-bit little-endian PCM. */
static int pcm16(const jbyte *p, int i)
{
    return (short)((unsigned char)p[2 * i] | (unsigned char)p[2 * i + 1] << 8);
}

static void encoded(JNIEnv *env, jobject self, int format, const unsigned char *p, int n, jlong ts)
{
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)p);
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                           "OnAudioEncodedDataCBJNI", "(I[BIJ)V"), format, out, n, ts);
    checked(env);
    (*env)->DeleteLocalRef(env, out);
}

static struct {
    pthread_mutex_t lock;
    AVCodecContext *ctx;
    AVFrame *frame;
    AVPacket *pkt;
    int rate, channels, bitrate;                    /* asked for (the encoder may clamp) */
    int filled;                                     /* samples a channel in the frame */
} aac = {PTHREAD_MUTEX_INITIALIZER};

/* libavcodec's AAC encoder for the rate, channels and bitrate (0: its default); the open one is
 * kept while they stay the same. */
static AVCodecContext *aac_open(int rate, int channels, int bitrate)
{
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_AAC);
    if (aac.ctx && aac.rate == rate && aac.channels == channels && aac.bitrate == bitrate)
        return aac.ctx;
    avcodec_free_context(&aac.ctx);
    av_frame_free(&aac.frame);
    aac.ctx = avcodec_alloc_context3(codec);
    aac.ctx->sample_fmt = AV_SAMPLE_FMT_FLTP;
    aac.ctx->sample_rate = rate;
    aac.ctx->bit_rate = bitrate;
    av_channel_layout_default(&aac.ctx->ch_layout, channels);
    if (channels <= 0 || avcodec_open2(aac.ctx, codec, NULL) < 0) {
        avcodec_free_context(&aac.ctx);
        return NULL;
    }
    aac.frame = av_frame_alloc();
    aac.frame->nb_samples = aac.ctx->frame_size;
    aac.frame->format = aac.ctx->sample_fmt;
    av_channel_layout_copy(&aac.frame->ch_layout, &aac.ctx->ch_layout);
    av_frame_get_buffer(aac.frame, 0);
    if (!aac.pkt) aac.pkt = av_packet_alloc();
    aac.rate = rate, aac.channels = channels, aac.bitrate = bitrate;
    aac.filled = 0;
    return aac.ctx;
}

/* The encoder's frame in samples of all channels: the PCM of one frame (16-bit samples). */
JNIEXPORT jint JNICALL Java_com_android_audio_AudioRecordMng_GetAACEncoderInputBufSize(
    JNIEnv *env, jobject self, jint rate, jint channels)
{
    int size;
    pthread_mutex_lock(&aac.lock);
    size = aac_open(rate, channels, aac.ctx ? aac.bitrate : 0)
               ? aac.ctx->frame_size * channels : ERR_PARAM;
    pthread_mutex_unlock(&aac.lock);
    return size;
}

/* The full frame to the encoder, and each AAC frame it gives as an ADTS frame to the listener. */
static void aac_encode(JNIEnv *env, jobject self, jlong ts)
{
    static const int RATES[13] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
                                  12000, 11025, 8000, 7350};
    int i = 0, channels = aac.ctx->ch_layout.nb_channels;
    while (i < 12 && RATES[i] != aac.ctx->sample_rate) i++;
    avcodec_send_frame(aac.ctx, aac.frame);
    while (!avcodec_receive_packet(aac.ctx, aac.pkt)) {
        int len = 7 + aac.pkt->size;
        unsigned char *f = malloc(len);
        f[0] = 0xFF, f[1] = 0xF1;                   /* MPEG-4, no CRC */
        f[2] = 1 << 6 | i << 2 | channels >> 2;     /* AAC LC, sampling frequency index */
        f[3] = (channels & 3) << 6 | len >> 11;     /* channel configuration, frame length */
        f[4] = len >> 3;
        f[5] = (len & 7) << 5 | 0x1F;               /* buffer fullness 0x7FF: variable rate */
        f[6] = 0xFC;
        memcpy(f + 7, aac.pkt->data, aac.pkt->size);
        encoded(env, self, FORMAT_AAC, f, len, ts);
        free(f);
        av_packet_unref(aac.pkt);
    }
}

/* G.711: one byte a sample (PCM little-endian 16 bit, or unsigned 8 bit), handed on at once. AAC:
 * 16-bit PCM gathered into the encoder's frames; each ADTS frame goes on as it is encoded. */
JNIEXPORT void JNICALL Java_com_android_audio_AudioRecordMng_EncodeAudioRawData(
    JNIEnv *env, jobject self, jint format, jint rate, jint channels, jint bitrate, jint bits,
    jbyteArray in, jint n, jlong ts)
{
    jbyte *p;
    if (!in || n <= 0) return;
    if (n > (*env)->GetArrayLength(env, in)) n = (*env)->GetArrayLength(env, in);
    if (format == FORMAT_AAC) {
        pthread_mutex_lock(&aac.lock);
        if (aac_open(rate, channels, bitrate)) {
            p = (*env)->GetByteArrayElements(env, in, NULL);
            for (int i = 0; i < n / 2; i++) {
                int k = i % channels;
                if (!aac.filled && !k) av_frame_make_writable(aac.frame);
                ((float *)aac.frame->data[k])[aac.filled] = pcm16(p, i) / 32768.f;
                if (k == channels - 1 && ++aac.filled == aac.frame->nb_samples) {
                    aac_encode(env, self, ts);
                    aac.filled = 0;
                }
            }
            (*env)->ReleaseByteArrayElements(env, in, p, JNI_ABORT);
        }
        pthread_mutex_unlock(&aac.lock);
        return;
    }
    if (format != FORMAT_G711_ULAW && format != FORMAT_G711_ALAW) return;
    p = (*env)->GetByteArrayElements(env, in, NULL);
    {
        int k = bits == 8 ? n : n / 2;
        unsigned char *o = malloc(k > 0 ? k : 1);
        for (int i = 0; i < k; i++) {
            int s = bits == 8 ? ((unsigned char)p[i] - 128) * 256 : pcm16(p, i);
            o[i] = format == FORMAT_G711_ALAW ? alaw(s) : ulaw(s);
        }
        (*env)->ReleaseByteArrayElements(env, in, p, JNI_ABORT);
        if (k > 0) encoded(env, self, format, o, k, ts);
        free(o);
    }
}

/* ---- XYuvShowAgent: the renderer ---- */

#define CHANNELS 16
static struct {
    pthread_mutex_t lock;
    jobject agent;
    jmethodID shot;
    int count;                                      /* channels made since the last releaseLocal */
    struct { int on, paused, w, h; unsigned char *yuv; } c[CHANNELS];
} show = {PTHREAD_MUTEX_INITIALIZER};

static int shown(int i) { return i >= 0 && i < show.count && show.c[i].on; }

/* A new channel for a surface (not drawn on): its index, 0 on from the last releaseLocal. */
JNIEXPORT jint JNICALL Java_com_dornevan_XYuvShowAgent_init(JNIEnv *env, jclass cls,
                                                           jobject surface)
{
    int i;
    pthread_mutex_lock(&show.lock);
    if ((i = show.count) < CHANNELS) {
        show.c[show.count++].on = 1;
        show.c[i].paused = 0;
    }
    pthread_mutex_unlock(&show.lock);
    return i < CHANNELS ? i : YUV_INDEX_OUT_OF_BOUND;
}

JNIEXPORT jint JNICALL Java_com_dornevan_XYuvShowAgent_initObj(JNIEnv *env, jobject self)
{
    if (show.agent) (*env)->DeleteGlobalRef(env, show.agent);
    show.agent = (*env)->NewGlobalRef(env, self);
    show.shot = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "ScreenShotCBJNI",
                                    "(I[IIIILjava/lang/String;)I");
    return 0;
}

/* Keeps the frame (I420 of width x height) as the channel's picture. */
JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_render(
    JNIEnv *env, jclass cls, jint i, jbyteArray yuv, jint len, jint w, jint h, jfloat scale,
    jint x, jint y)
{
    int size = w * h * 3 / 2;
    pthread_mutex_lock(&show.lock);
    if (shown(i) && !show.c[i].paused && yuv && w > 0 && h > 0 && size <= len
        && size <= (*env)->GetArrayLength(env, yuv)) {
        show.c[i].yuv = realloc(show.c[i].yuv, size);
        (*env)->GetByteArrayRegion(env, yuv, 0, size, (jbyte *)show.c[i].yuv);
        show.c[i].w = w;
        show.c[i].h = h;
    }
    pthread_mutex_unlock(&show.lock);
}

JNIEXPORT jint JNICALL Java_com_dornevan_XYuvShowAgent_update(JNIEnv *env, jclass cls, jint i,
                                                             jfloat width, jint x, jint y)
{
    return shown(i) ? 0 : YUV_NOT_FOUND;
}

/* The channel's picture is dropped. */
JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_clear(JNIEnv *env, jclass cls, jint i)
{
    pthread_mutex_lock(&show.lock);
    if (shown(i)) show.c[i].w = show.c[i].h = 0;
    pthread_mutex_unlock(&show.lock);
}

JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_setClearColor(JNIEnv *env, jclass cls,
                                                                    jint i, jint r, jint g, jint b)
{
}

/* A stopped channel takes no frames until it is started again. */
JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_startRender(JNIEnv *env, jclass cls, jint i)
{
    if (shown(i)) show.c[i].paused = 0;
}

JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_stopRender(JNIEnv *env, jclass cls, jint i)
{
    if (shown(i)) show.c[i].paused = 1;
}

JNIEXPORT jint JNICALL Java_com_dornevan_XYuvShowAgent_releaseChannel(JNIEnv *env, jclass cls,
                                                                     jint i)
{
    int found;
    pthread_mutex_lock(&show.lock);
    if ((found = shown(i))) {
        free(show.c[i].yuv);
        memset(&show.c[i], 0, sizeof show.c[i]);
    }
    pthread_mutex_unlock(&show.lock);
    return found ? 0 : YUV_NOT_FOUND;
}

JNIEXPORT void JNICALL Java_com_dornevan_XYuvShowAgent_releaseLocal(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&show.lock);
    for (int i = 0; i < CHANNELS; i++) free(show.c[i].yuv);
    memset(show.c, 0, sizeof show.c);
    show.count = 0;
    pthread_mutex_unlock(&show.lock);
}

/* The channel's picture as ARGB (BT.601, limited range) to ScreenShotCBJNI, which writes it to
 * path; its result, or YUV_NOT_FOUND without a picture. */
JNIEXPORT jint JNICALL Java_com_dornevan_XYuvShowAgent_shotScreen(JNIEnv *env, jclass cls, jint i,
                                                                 jstring path)
{
    int w, h, ret;
    jint *argb;
    jintArray out;
    pthread_mutex_lock(&show.lock);
    if (!shown(i) || !show.c[i].w || !show.agent) {
        pthread_mutex_unlock(&show.lock);
        return YUV_NOT_FOUND;
    }
    w = show.c[i].w;
    h = show.c[i].h;
    argb = malloc(sizeof *argb * w * h);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            const unsigned char *yuv = show.c[i].yuv;
            int c = 298 * (yuv[y * w + x] - 16) + 128, k = w * h + y / 2 * (w / 2) + x / 2;
            int d = yuv[k] - 128, e = yuv[k + w * h / 4] - 128, rgb[3];
            rgb[0] = (c + 409 * e) >> 8;
            rgb[1] = (c - 100 * d - 208 * e) >> 8;
            rgb[2] = (c + 516 * d) >> 8;
            argb[y * w + x] = 0xFF000000;
            for (int j = 0; j < 3; j++)
                argb[y * w + x] |= (rgb[j] < 0 ? 0 : rgb[j] > 255 ? 255 : rgb[j]) << 8 * (2 - j);
        }
    pthread_mutex_unlock(&show.lock);
    out = (*env)->NewIntArray(env, w * h);
    (*env)->SetIntArrayRegion(env, out, 0, w * h, argb);
    free(argb);
    ret = (*env)->CallIntMethod(env, show.agent, show.shot, 0, out, w * h, w, h, path);
    checked(env);
    (*env)->DeleteLocalRef(env, out);
    return ret;
}
