/* Stand-in for the absent vendor library NetSDKExtra, the native half of the bundled camera SDK
 * (JNI), with only the natives its Java classes call:
 * - com.torrovo.ADecodeChannel: a software decoder for the H.264 that the camera stand-ins send
 *   (_picture.h: one slice a picture, every macroblock I_PCM, CAVLC): each picture goes as I420 of
 *   the stream's (cropped) size to DataCallbackJNI; any other stream (other macroblock types,
 *   CABAC, fields, H.265, audio) is refused with an error code.
 * - com.torrovo.Mp4Muxer: an MP4 (ISO-BMFF) file of one H.264 track, avcC from the stream's SPS and
 *   PPS, its frame rate from the stream attribute (an ADecoderParam image in native byte order);
 *   audio samples are not muxed.
 * - com.android.audio.AudioRecordMng: G.711 A-law and u-law encoding of the recorded PCM; AAC (161)
 *   as ADTS frames of silence, one per 1024 samples a channel.
 * - com.dornevan.XYuvShowAgent: a renderer with no screen: each channel keeps the last I420 frame
 *   it was given, and shotScreen hands that frame as ARGB to ScreenShotCBJNI, which writes the
 *   JPEG. Scaling, the clear colour and the view's size are not drawn. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ADDefines, Mp4Muxer and XYuvLibDefines error codes */
enum { ERR_NOT_INIT = -10, ERR_INIT_BEFORE = -11, ERR_PARAM = -200, ERR_CODEC_NOT_FOUND = -201 };
enum { MUX_INVALID_PARAM = -4201, MUX_IS_WORKING = -4203, MUX_OPEN_FILE_FAILED = -4204,
       MUX_NOT_IS_WORKING = -4205, MUX_WRITE_FAILED = -4206, MUX_OTHER = -4210 };
enum { YUV_NOT_FOUND = -401, YUV_INDEX_OUT_OF_BOUND = -410 };
enum { FORMAT_H264 = 1, FORMAT_AAC = 161, FORMAT_G711_ULAW = 162, FORMAT_G711_ALAW = 163 };

/* After each call into Java: a Java exception is printed and cleared. */
static void checked(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

/* ---- H.264 syntax: NAL units, bits, SPS, PPS ---- */

/* The next NAL unit of an Annex-B stream from *pos on (its header byte first), or NULL. */
static const unsigned char *nal_next(const unsigned char *p, size_t n, size_t *pos, size_t *len)
{
    size_t i = *pos, s;
    while (i + 3 <= n && (p[i] || p[i + 1] || p[i + 2] != 1)) i++;
    if (i + 3 > n) return NULL;
    s = i += 3;
    while (i + 3 <= n && (p[i] || p[i + 1] || p[i + 2] != 1)) i++;
    *pos = i = i + 3 > n ? n : i;
    while (i > s && !p[i - 1]) i--;  /* a zero before the next start code */
    *len = i - s;
    return p + s;
}

/* A bit reader over a NAL unit's payload with its emulation-prevention bytes taken out. */
typedef struct { unsigned char *b; size_t n, bit; } rd_t;

static rd_t rbsp(const unsigned char *p, size_t n)
{
    rd_t r = {malloc(n + 1), 0, 0};
    for (size_t i = 0, zeros = 0; i < n; i++) {
        if (zeros >= 2 && p[i] == 3) {
            zeros = 0;
            continue;
        }
        zeros = p[i] ? 0 : zeros + 1;
        r.b[r.n++] = p[i];
    }
    return r;
}

static unsigned u(rd_t *r, int k)
{
    unsigned v = 0;
    for (; k > 0; k--, r->bit++)
        v = v << 1 | (r->bit < r->n * 8 && r->b[r->bit >> 3] >> (7 - (r->bit & 7)) & 1);
    return v;
}

static unsigned ue(rd_t *r)
{
    int z = 0;
    while (z < 31 && !u(r, 1)) z++;
    return (1u << z) - 1 + u(r, z);
}

static int se(rd_t *r)
{
    unsigned k = ue(r);
    return k & 1 ? (int)(k / 2 + 1) : -(int)(k / 2);
}

static int overrun(rd_t *r) { return r->bit > r->n * 8; }

/* mbw x mbh macroblocks, cropped to w x h from (cx, cy) */
typedef struct {
    int id, frame_num_bits, poc_type, poc_bits, poc_zero, mbw, mbh, w, h, cx, cy;
} sps_t;
typedef struct { int id, sps_id, bottom_poc, deblock, redundant; } pps_t;

/* r after the NAL header; 0, or ERR_PARAM for a sequence this decoder does not take. */
static int sps_parse(sps_t *s, rd_t *r)
{
    int profile = u(r, 8), crop[4] = {0};
    u(r, 16);                                       /* constraint flags, level_idc */
    s->id = ue(r);
    if (strchr("\x64\x6e\x7a\xf4\x2c\x53\x56\x76\x80\x8a\x8b\x86\x87", profile)
        && (ue(r) != 1 || ue(r) || ue(r) || u(r, 2)))  /* 4:2:0, 8 bit, no scaling lists only */
        return ERR_PARAM;
    s->frame_num_bits = ue(r) + 4;
    if ((s->poc_type = ue(r)) == 0) s->poc_bits = ue(r) + 4;
    else if (s->poc_type == 1) {
        s->poc_zero = u(r, 1);
        se(r);
        se(r);
        for (unsigned i = ue(r); i > 0 && !overrun(r); i--) se(r);
    }
    ue(r);                                          /* max_num_ref_frames */
    u(r, 1);                                        /* gaps_in_frame_num_value_allowed_flag */
    s->mbw = ue(r) + 1;
    s->mbh = ue(r) + 1;
    if (!u(r, 1)) return ERR_PARAM;                 /* fields */
    u(r, 1);                                        /* direct_8x8_inference_flag */
    if (u(r, 1))
        for (int i = 0; i < 4; i++) crop[i] = ue(r);
    s->w = s->mbw * 16 - 2 * (crop[0] + crop[1]);
    s->h = s->mbh * 16 - 2 * (crop[2] + crop[3]);
    s->cx = 2 * crop[0];
    s->cy = 2 * crop[2];
    return overrun(r) || s->mbw > 512 || s->mbh > 512 || s->w <= 0 || s->h <= 0 ? ERR_PARAM : 0;
}

static int pps_parse(pps_t *p, rd_t *r)
{
    p->id = ue(r);
    p->sps_id = ue(r);
    if (u(r, 1)) return ERR_PARAM;                  /* CABAC */
    p->bottom_poc = u(r, 1);
    if (ue(r)) return ERR_PARAM;                    /* slice groups */
    ue(r);
    ue(r);
    u(r, 3);                                        /* weighted prediction */
    se(r);
    se(r);
    se(r);                                          /* QP, QS, chroma QP offset */
    p->deblock = u(r, 1);
    u(r, 1);                                        /* constrained_intra_pred_flag */
    p->redundant = u(r, 1);
    return overrun(r) ? ERR_PARAM : 0;
}

/* ---- ADecodeChannel: the decoder ---- */

typedef struct chn {
    struct chn *next;
    int index, yuv_back, have_sps, have_pps;
    sps_t sps;
    pps_t pps;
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

/* One I slice of I_PCM macroblocks (r after the NAL header) into the macroblock-sized planes of
 * pic: Y, then U and V at a quarter each. */
static int slice_decode(chn_t *c, rd_t *r, int type, int ref_idc, unsigned char *pic)
{
    sps_t *s = &c->sps;
    pps_t *p = &c->pps;
    int fw = s->mbw * 16, fh = s->mbh * 16;
    if (!c->have_sps || !c->have_pps || p->sps_id != s->id) return ERR_PARAM;
    /* one slice a picture, of type I, with the known picture parameters */
    if (ue(r) != 0 || ue(r) % 5 != 2 || (int)ue(r) != p->id) return ERR_PARAM;
    u(r, s->frame_num_bits);
    if (type == 5) ue(r);                           /* idr_pic_id */
    if (s->poc_type == 0) {
        u(r, s->poc_bits);
        if (p->bottom_poc) se(r);
    } else if (s->poc_type == 1 && !s->poc_zero) {
        se(r);
        if (p->bottom_poc) se(r);
    }
    if (p->redundant) ue(r);
    if (ref_idc && type == 5) u(r, 2);
    else if (ref_idc && u(r, 1))                    /* memory management operations */
        for (unsigned op; (op = ue(r)) != 0 && !overrun(r);) {
            if (op != 5) ue(r);
            if (op == 3) ue(r);
        }
    se(r);                                          /* slice_qp_delta */
    if (p->deblock && ue(r) != 1) {
        se(r);
        se(r);
    }
    for (int m = 0; m < s->mbw * s->mbh; m++) {
        int mx = m % s->mbw * 16, my = m / s->mbw * 16;
        const unsigned char *pcm;
        if (ue(r) != 25) return ERR_PARAM;          /* I_PCM only */
        r->bit = (r->bit + 7) & ~(size_t)7;
        if (r->bit / 8 + 384 > r->n) return ERR_PARAM;
        pcm = r->b + r->bit / 8;
        for (int y = 0; y < 16; y++) memcpy(pic + (my + y) * fw + mx, pcm + y * 16, 16);
        for (int k = 0; k < 2; k++)
            for (int y = 0; y < 8; y++)
                memcpy(pic + fw * fh + k * fw * fh / 4 + (my / 2 + y) * (fw / 2) + mx / 2,
                       pcm + 256 + k * 64 + y * 8, 8);
        r->bit += 384 * 8;
    }
    return 0;
}

/* The decoded picture, cropped to the stream's size, as I420 to DataCallbackJNI. */
static void picture_out(JNIEnv *env, jobject self, chn_t *c, const unsigned char *pic,
                        jbyteArray ext, jint ext_size)
{
    sps_t *s = &c->sps;
    int fw = s->mbw * 16, fh = s->mbh * 16, size = s->w * s->h * 3 / 2;
    unsigned char *yuv = malloc(size), *q = yuv;
    jbyteArray out = (*env)->NewByteArray(env, size);
    for (int k = 0; k < 3; k++) {
        int d = k ? 2 : 1;
        const unsigned char *plane = pic + (k ? fw * fh + (k - 1) * fw * fh / 4 : 0);
        for (int y = 0; y < s->h / d; y++, q += s->w / d)
            memcpy(q, plane + (y + s->cy / d) * (fw / d) + s->cx / d, s->w / d);
    }
    (*env)->SetByteArrayRegion(env, out, 0, size, (jbyte *)yuv);
    (*env)->CallIntMethod(env, self, c->data_cb, out, size, s->w, s->h, ext, ext_size);
    checked(env);
    (*env)->DeleteLocalRef(env, out);
    free(yuv);
}

/* H.264 only; the parameters (a VideoParam image) are not needed: the stream tells its size. */
JNIEXPORT jint JNICALL Java_com_torrovo_ADecodeChannel_initParam(
    JNIEnv *env, jobject self, jint index, jint format, jint lib, jbyteArray param, jint yuv_back)
{
    chn_t *c;
    if (format != FORMAT_H264) return ERR_CODEC_NOT_FOUND;
    if (chn_find(index)) return ERR_INIT_BEFORE;
    c = calloc(1, sizeof *c);
    c->index = index;
    c->yuv_back = yuv_back;
    c->data_cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "DataCallbackJNI",
                                     "([BIII[BI)I");
    pthread_mutex_lock(&dec.lock);
    c->next = dec.list;
    dec.list = c;
    pthread_mutex_unlock(&dec.lock);
    return 0;
}

/* Decodes each picture of the data (Annex B); 0, or the first error met. */
JNIEXPORT jint JNICALL Java_com_torrovo_ADecodeChannel_decode(
    JNIEnv *env, jobject self, jint index, jbyteArray data, jint len, jbyteArray ext, jint ext_size)
{
    chn_t *c = chn_find(index);
    const unsigned char *p, *unit;
    size_t pos = 0, n;
    int ret = 0;
    if (!c) return ERR_NOT_INIT;
    if (!data || len < 0 || len > (*env)->GetArrayLength(env, data)) return ERR_PARAM;
    p = (unsigned char *)(*env)->GetByteArrayElements(env, data, NULL);
    while (!ret && (unit = nal_next(p, len, &pos, &n))) {
        int type = unit[0] & 31;
        rd_t r = rbsp(unit + 1, n - 1);
        if (type == 7) {
            sps_t s = {0};
            if (!(ret = sps_parse(&s, &r))) c->sps = s, c->have_sps = 1;
        } else if (type == 8) {
            pps_t q = {0};
            if (!(ret = pps_parse(&q, &r))) c->pps = q, c->have_pps = 1;
        } else if (type == 1 || type == 5) {
            unsigned char *pic = c->have_sps ? malloc(c->sps.mbw * c->sps.mbh * 384) : NULL;
            if (!(ret = slice_decode(c, &r, type, unit[0] >> 5 & 3, pic)) && c->yuv_back)
                picture_out(env, self, c, pic, ext, ext_size);
            free(pic);
        } else if (type >= 2 && type <= 4) {
            ret = ERR_PARAM;                        /* data partitions */
        }
        free(r.b);
    }
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *)p, JNI_ABORT);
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
    free(c);
    return c ? 0 : ERR_NOT_INIT;
}

/* ---- Mp4Muxer ---- */

typedef struct { unsigned char *b; size_t n, cap; } buf_t;

static void put(buf_t *b, const void *p, size_t n)
{
    if (b->n + n > b->cap) b->b = realloc(b->b, b->cap = (b->n + n) * 2);
    memcpy(b->b + b->n, p, n);
    b->n += n;
}

static void be(buf_t *b, unsigned v, int n)
{
    unsigned char o[4];
    for (int i = 0; i < n; i++) o[i] = v >> 8 * (n - 1 - i);
    put(b, o, n);
}

/* Opens a box (its size is set by box_end); a full box when version_flags >= 0. */
static size_t box(buf_t *b, const char *type, long version_flags)
{
    size_t at = b->n;
    be(b, 0, 4);
    put(b, type, 4);
    if (version_flags >= 0) be(b, version_flags, 4);
    return at;
}

static void box_end(buf_t *b, size_t at)
{
    size_t n = b->n - at;
    for (int i = 0; i < 4; i++) b->b[at + i] = n >> 8 * (3 - i);
}

static const unsigned MATRIX[9] = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

static struct {
    pthread_mutex_t lock;
    FILE *f;
    long mdat;                                      /* where the mdat box starts */
    int fps;
    buf_t sizes, syncs, sps, pps;                   /* sample sizes, sync sample numbers (be32) */
} mux = {PTHREAD_MUTEX_INITIALIZER};

/* The file: ftyp, then mdat, whose size stop() sets. */
JNIEXPORT jint JNICALL Java_com_torrovo_Mp4Muxer_start(JNIEnv *env, jclass cls, jstring name,
                                                       jbyteArray attribute)
{
    static const unsigned char ftyp[] = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
                                         0, 0, 2, 0, 'i', 's', 'o', 'm', 'a', 'v', 'c', '1'};
    static const unsigned char mdat[] = {0, 0, 0, 8, 'm', 'd', 'a', 't'};
    const char *path;
    int ret = 0;
    pthread_mutex_lock(&mux.lock);
    if (mux.f) ret = MUX_IS_WORKING;
    /* the video frame rate of the ADecoderParam image: 32 + 2 * 2 + 256 + 3 * 4 bytes on */
    else if (!name || !attribute || (*env)->GetArrayLength(env, attribute) < 308)
        ret = MUX_INVALID_PARAM;
    else {
        (*env)->GetByteArrayRegion(env, attribute, 304, 4, (jbyte *)&mux.fps);
        if (mux.fps <= 0) mux.fps = 25;
        path = (*env)->GetStringUTFChars(env, name, NULL);
        if (!(mux.f = fopen(path, "wb"))) ret = MUX_OPEN_FILE_FAILED;
        (*env)->ReleaseStringUTFChars(env, name, path);
        mux.sizes.n = mux.syncs.n = mux.sps.n = mux.pps.n = 0;
        mux.mdat = sizeof ftyp;
        if (mux.f && (fwrite(ftyp, sizeof ftyp, 1, mux.f) != 1
                      || fwrite(mdat, sizeof mdat, 1, mux.f) != 1))
            ret = MUX_WRITE_FAILED;
    }
    pthread_mutex_unlock(&mux.lock);
    return ret;
}

/* Video (track type 1): one access unit (Annex B) a sample, its NAL units length-prefixed; the
 * first SPS and PPS go to avcC. */
JNIEXPORT jint JNICALL Java_com_torrovo_Mp4Muxer_write(JNIEnv *env, jclass cls, jint track,
                                                       jbyteArray data, jint len, jbyteArray info)
{
    const unsigned char *p, *unit;
    size_t pos = 0, n;
    unsigned size = 0, sync = 0;
    int ret = 0;
    pthread_mutex_lock(&mux.lock);
    if (!mux.f) ret = MUX_NOT_IS_WORKING;
    else if (track != 0 && track != 1) ret = MUX_INVALID_PARAM;
    else if (track == 0) ret = MUX_OTHER;           /* audio: not muxed by this stand-in */
    else if (!data || len <= 0 || len > (*env)->GetArrayLength(env, data)) ret = MUX_INVALID_PARAM;
    if (ret) {
        pthread_mutex_unlock(&mux.lock);
        return ret;
    }
    p = (unsigned char *)(*env)->GetByteArrayElements(env, data, NULL);
    while ((unit = nal_next(p, len, &pos, &n))) {
        int type = unit[0] & 31;
        unsigned char head[4] = {n >> 24, n >> 16, n >> 8, n};
        if (type == 7 || type == 8) {
            buf_t *set = type == 7 ? &mux.sps : &mux.pps;
            if (!set->n) put(set, unit, n);
            continue;
        }
        if (fwrite(head, 4, 1, mux.f) != 1 || fwrite(unit, n, 1, mux.f) != 1)
            ret = MUX_WRITE_FAILED;
        size += 4 + n;
        sync |= type == 5;
    }
    (*env)->ReleaseByteArrayElements(env, data, (jbyte *)p, JNI_ABORT);
    if (size) {
        be(&mux.sizes, size, 4);
        if (sync) be(&mux.syncs, mux.sizes.n / 4, 4);
    }
    pthread_mutex_unlock(&mux.lock);
    return ret;
}

/* Sets the mdat size and writes moov: one video track, every sample one frame long, all samples
 * in one chunk. */
JNIEXPORT void JNICALL Java_com_torrovo_Mp4Muxer_stop(JNIEnv *env, jclass cls)
{
    buf_t b = {0};
    sps_t s = {0};
    unsigned count, duration, end;
    size_t moov, trak, mdia, minf, stbl, at;
    pthread_mutex_lock(&mux.lock);
    if (!mux.f) {
        pthread_mutex_unlock(&mux.lock);
        return;
    }
    count = mux.sizes.n / 4;
    duration = count * 1000ull / mux.fps;
    if (mux.sps.n) {
        rd_t r = rbsp(mux.sps.b + 1, mux.sps.n - 1);
        sps_parse(&s, &r);
        free(r.b);
    }
    end = ftell(mux.f);
    fseek(mux.f, mux.mdat, SEEK_SET);
    be(&b, end - mux.mdat, 4);
    fwrite(b.b, 4, 1, mux.f);
    fseek(mux.f, 0, SEEK_END);
    b.n = 0;

    moov = box(&b, "moov", -1);
    at = box(&b, "mvhd", 0);
    be(&b, 0, 4), be(&b, 0, 4), be(&b, 1000, 4), be(&b, duration, 4);  /* times, timescale (ms) */
    be(&b, 0x10000, 4), be(&b, 0x100, 2), put(&b, "\0\0\0\0\0\0\0\0\0\0", 10);  /* rate, volume */
    for (int i = 0; i < 9; i++) be(&b, MATRIX[i], 4);
    for (int i = 0; i < 6; i++) be(&b, 0, 4);
    be(&b, 2, 4);                                   /* next_track_ID */
    box_end(&b, at);
    trak = box(&b, "trak", -1);
    at = box(&b, "tkhd", 3);                        /* enabled, in movie */
    be(&b, 0, 4), be(&b, 0, 4), be(&b, 1, 4), be(&b, 0, 4), be(&b, duration, 4);
    be(&b, 0, 4), be(&b, 0, 4), be(&b, 0, 4), be(&b, 0, 4);  /* reserved, layer, group, volume */
    for (int i = 0; i < 9; i++) be(&b, MATRIX[i], 4);
    be(&b, s.w << 16, 4), be(&b, s.h << 16, 4);
    box_end(&b, at);
    mdia = box(&b, "mdia", -1);
    at = box(&b, "mdhd", 0);
    be(&b, 0, 4), be(&b, 0, 4), be(&b, mux.fps, 4), be(&b, count, 4);  /* timescale: frames */
    be(&b, 0x55C4, 2), be(&b, 0, 2);                /* language "und" */
    box_end(&b, at);
    at = box(&b, "hdlr", 0);
    be(&b, 0, 4), put(&b, "vide", 4), be(&b, 0, 4), be(&b, 0, 4), be(&b, 0, 4), put(&b, "Video", 6);
    box_end(&b, at);
    minf = box(&b, "minf", -1);
    at = box(&b, "vmhd", 1);
    be(&b, 0, 4), be(&b, 0, 4);
    box_end(&b, at);
    at = box(&b, "dinf", -1);
    be(&b, 28, 4), put(&b, "dref", 4), be(&b, 0, 4), be(&b, 1, 4);
    be(&b, 12, 4), put(&b, "url ", 4), be(&b, 1, 4);  /* the data is in this file */
    box_end(&b, at);
    stbl = box(&b, "stbl", -1);
    at = box(&b, "stsd", 0);
    be(&b, 1, 4);
    {
        size_t avc1 = box(&b, "avc1", -1), avcc;
        be(&b, 0, 4), be(&b, 0, 2), be(&b, 1, 2);   /* reserved, data_reference_index */
        be(&b, 0, 4), be(&b, 0, 4), be(&b, 0, 4), be(&b, 0, 4), be(&b, s.w, 2), be(&b, s.h, 2);
        be(&b, 0x480000, 4), be(&b, 0x480000, 4), be(&b, 0, 4), be(&b, 1, 2);  /* 72 dpi, 1 frame */
        for (int i = 0; i < 8; i++) be(&b, 0, 4);   /* compressorname */
        be(&b, 24, 2), be(&b, 0xFFFF, 2);           /* depth, pre_defined -1 */
        avcc = box(&b, "avcC", -1);
        be(&b, 1, 1);
        /* profile, constraints, level */
        put(&b, mux.sps.n >= 4 ? mux.sps.b + 1 : (const unsigned char *)"\0\0\0", 3);
        be(&b, 0xFF, 1);                            /* 4-byte NAL lengths */
        be(&b, 0xE0 | !!mux.sps.n, 1);
        if (mux.sps.n) be(&b, mux.sps.n, 2), put(&b, mux.sps.b, mux.sps.n);
        be(&b, !!mux.pps.n, 1);
        if (mux.pps.n) be(&b, mux.pps.n, 2), put(&b, mux.pps.b, mux.pps.n);
        box_end(&b, avcc);
        box_end(&b, avc1);
    }
    box_end(&b, at);
    at = box(&b, "stts", 0);
    be(&b, 1, 4), be(&b, count, 4), be(&b, 1, 4);   /* count samples of one frame each */
    box_end(&b, at);
    at = box(&b, "stss", 0);
    be(&b, mux.syncs.n / 4, 4), put(&b, mux.syncs.b, mux.syncs.n);
    box_end(&b, at);
    at = box(&b, "stsc", 0);
    be(&b, 1, 4), be(&b, 1, 4), be(&b, count, 4), be(&b, 1, 4);
    box_end(&b, at);
    at = box(&b, "stsz", 0);
    be(&b, 0, 4), be(&b, count, 4), put(&b, mux.sizes.b, mux.sizes.n);
    box_end(&b, at);
    at = box(&b, "stco", 0);
    be(&b, 1, 4), be(&b, mux.mdat + 8, 4);
    box_end(&b, at);
    box_end(&b, stbl);
    box_end(&b, minf);
    box_end(&b, mdia);
    box_end(&b, trak);
    box_end(&b, moov);
    fwrite(b.b, b.n, 1, mux.f);
    fclose(mux.f);
    mux.f = NULL;
    free(b.b);
    pthread_mutex_unlock(&mux.lock);
}

JNIEXPORT jboolean JNICALL Java_com_torrovo_Mp4Muxer_isWorking(JNIEnv *env, jclass cls)
{
    return mux.f != NULL;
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

static void encoded(JNIEnv *env, jobject self, int format, const unsigned char *p, int n, jlong ts)
{
    jbyteArray out = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *)p);
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
                           "OnAudioEncodedDataCBJNI", "(I[BIJ)V"), format, out, n, ts);
    checked(env);
    (*env)->DeleteLocalRef(env, out);
}

/* Samples a channel in one AAC frame: the PCM of one frame for the encoder (16-bit samples). */
JNIEXPORT jint JNICALL Java_com_android_audio_AudioRecordMng_GetAACEncoderInputBufSize(
    JNIEnv *env, jobject self, jint rate, jint channels)
{
    return 1024 * channels;
}

/* G.711: one byte a sample (PCM little-endian 16 bit, or unsigned 8 bit), handed on at once. AAC:
 * an ADTS frame (AAC LC, mono or stereo, silent: no spectral bands) for each 1024 samples a
 * channel of 16-bit PCM. */
JNIEXPORT void JNICALL Java_com_android_audio_AudioRecordMng_EncodeAudioRawData(
    JNIEnv *env, jobject self, jint format, jint rate, jint channels, jint bitrate, jint bits,
    jbyteArray in, jint n, jlong ts)
{
    static const int RATES[13] = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
                                  12000, 11025, 8000, 7350};
    static long pending;                            /* AAC: samples a channel not yet framed */
    jbyte *p;
    if (!in || n <= 0) return;
    if (n > (*env)->GetArrayLength(env, in)) n = (*env)->GetArrayLength(env, in);
    if (format == FORMAT_AAC) {
        int stereo = channels == 2, len = stereo ? 14 : 11, i = 0;
        unsigned char f[14] = {0xFF, 0xF1};         /* MPEG-4, no CRC */
        while (i < 13 && RATES[i] != rate) i++;
        if (i == 13) return;
        f[2] = 1 << 6 | i << 2;                     /* AAC LC, sampling frequency index */
        f[3] = (stereo ? 2 : 1) << 6 | len >> 11;   /* channel configuration, frame length */
        f[4] = len >> 3;
        f[5] = (len & 7) << 5 | 0x1F;               /* buffer fullness 0x7FF: variable rate */
        f[6] = 0xFC;
        /* one SCE (or CPE of two channels) with max_sfb 0, then END */
        memcpy(f + 7, stereo ? "\x20\0\0\0\0\0\x0E" : "\0\0\0\x07", len - 7);
        for (pending += n / 2 / (stereo ? 2 : 1); pending >= 1024; pending -= 1024)
            encoded(env, self, format, f, len, ts);
        return;
    }
    if (format != FORMAT_G711_ULAW && format != FORMAT_G711_ALAW) return;
    p = (*env)->GetByteArrayElements(env, in, NULL);
    {
        int k = bits == 8 ? n : n / 2;
        unsigned char *o = malloc(k > 0 ? k : 1);
        for (int i = 0; i < k; i++) {
            int s = bits == 8 ? ((unsigned char)p[i] - 128) * 256
                              : (short)((unsigned char)p[2 * i] | (unsigned char)p[2 * i + 1] << 8);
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
