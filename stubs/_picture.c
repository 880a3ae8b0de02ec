/* The test picture of the camera stand-ins and its encodings (I420, H.264 of I_PCM macroblocks,
 * BMP): shared code linked into each stand-in library (see _picture.h). */
#include <stdlib.h>
#include <string.h>
#include "_picture.h"

unsigned pic_rgb(int w, int h, unsigned n, int hflip, int vflip, int x, int y)
{
    static const unsigned quadrant[4] = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
    int step = w / 16 & ~1, block = w / 8 & ~1, bx = (int)(n * step % (unsigned)w);
    if (hflip) x = w - 1 - x;
    if (vflip) y = h - 1 - y;
    /* edges lie on even coordinates, so each 2x2 chroma block has one colour */
    if (y >= (h * 7 / 16 & ~1) && y < (h * 9 / 16 & ~1))
        return x >= bx && x < bx + block ? 0xFFFFFF : 0x808080;
    return quadrant[(y >= h / 2) * 2 + (x >= w / 2)];
}

void pic_i420(unsigned char *out, int w, int h, unsigned n, int hflip, int vflip)
{
    unsigned char *u = out + w * h, *v = u + w * h / 4;
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            unsigned c = pic_rgb(w, h, n, hflip, vflip, x, y);
            int r = c >> 16, g = c >> 8 & 255, b = c & 255, i = y / 2 * (w / 2) + x / 2;
            out[y * w + x] = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
            if (!(x & 1) && !(y & 1)) {
                u[i] = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v[i] = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
            }
        }
}

/* A bit writer over a zeroed buffer. */
typedef struct { unsigned char *b; size_t bit; } bits_t;

static void put(bits_t *s, unsigned v, int n)
{
    while (n--) {
        if (v >> n & 1) s->b[s->bit >> 3] |= 0x80 >> (s->bit & 7);
        s->bit++;
    }
}

/* Exp-Golomb ue(v); se(0) is written as ue(0). */
static void ue(bits_t *s, unsigned v)
{
    int k = 0;
    while ((v + 1) >> (k + 1)) k++;
    put(s, 0, k);
    put(s, v + 1, k + 1);
}

/* Ends the RBSP in s (stop bit, zero bits to the byte) and writes it to o as a NAL unit after a
 * start code, with emulation-prevention bytes; clears s for the next one and returns the length. */
static size_t nal(unsigned char *o, int header, bits_t *s)
{
    size_t n, k = 5;
    int zeros = 0;
    put(s, 1, 1);
    n = (s->bit + 7) / 8;
    memcpy(o, "\0\0\0\1", 4);
    o[4] = header;
    for (size_t i = 0; i < n; i++) {
        if (zeros >= 2 && s->b[i] <= 3) {
            o[k++] = 3;
            zeros = 0;
        }
        zeros = s->b[i] ? 0 : zeros + 1;
        o[k++] = s->b[i];
    }
    memset(s->b, 0, n);
    s->bit = 0;
    return k;
}

static int lim(int v, int n) { return v < n ? v : n - 1; }

unsigned char *pic_h264(int w, int h, unsigned n, int hflip, int vflip, int *len)
{
    int mw = (w + 15) / 16, mh = (h + 15) / 16, cw = w / 2, ch = h / 2;
    size_t cap = (size_t)mw * mh * 386 + 64, k;
    unsigned char *yuv = malloc(w * h * 3 / 2), *out = malloc(cap * 3 / 2 + 64);
    bits_t s = {calloc(1, cap), 0};
    pic_i420(yuv, w, h, n, hflip, vflip);

    /* SPS: constrained baseline, level 4.0, 4:2:0 8 bit, picture order from frame_num, no
     * reference frames (every picture is output at once), cropped to w x h */
    put(&s, 66, 8);
    put(&s, 0xC0, 8);
    put(&s, 40, 8);
    ue(&s, 0);                      /* seq_parameter_set_id */
    ue(&s, 0);                      /* log2_max_frame_num_minus4 */
    ue(&s, 2);                      /* pic_order_cnt_type */
    ue(&s, 0);                      /* max_num_ref_frames */
    put(&s, 0, 1);                  /* gaps_in_frame_num_value_allowed_flag */
    ue(&s, mw - 1);
    ue(&s, mh - 1);
    put(&s, 3, 2);                  /* frame_mbs_only_flag, direct_8x8_inference_flag */
    put(&s, mw * 16 != w || mh * 16 != h, 1);
    if (mw * 16 != w || mh * 16 != h) {  /* crop offsets in 2-sample units */
        ue(&s, 0);
        ue(&s, (mw * 16 - w) / 2);
        ue(&s, 0);
        ue(&s, (mh * 16 - h) / 2);
    }
    put(&s, 0, 1);                  /* vui_parameters_present_flag */
    k = nal(out, 0x67, &s);

    /* PPS: CAVLC, one slice group, QP 26, deblocking control present */
    ue(&s, 0);                      /* pic_parameter_set_id */
    ue(&s, 0);                      /* seq_parameter_set_id */
    put(&s, 0, 2);                  /* entropy_coding_mode_flag, bottom_field_pic_order_... */
    ue(&s, 0);                      /* num_slice_groups_minus1 */
    ue(&s, 0);                      /* num_ref_idx_l0_default_active_minus1 */
    ue(&s, 0);                      /* num_ref_idx_l1_default_active_minus1 */
    put(&s, 0, 3);                  /* weighted_pred_flag, weighted_bipred_idc */
    ue(&s, 0);                      /* pic_init_qp_minus26 */
    ue(&s, 0);                      /* pic_init_qs_minus26 */
    ue(&s, 0);                      /* chroma_qp_index_offset */
    put(&s, 4, 3);                  /* deblocking_filter_control_present_flag, constrained_intra_
                                       pred_flag, redundant_pic_cnt_present_flag */
    k += nal(out + k, 0x68, &s);

    /* IDR slice: I, every macroblock I_PCM (raw samples) */
    ue(&s, 0);                      /* first_mb_in_slice */
    ue(&s, 7);                      /* slice_type: I, all slices */
    ue(&s, 0);                      /* pic_parameter_set_id */
    put(&s, 0, 4);                  /* frame_num */
    ue(&s, n & 1);                  /* idr_pic_id, differs between neighbouring IDRs */
    put(&s, 0, 2);                  /* no_output_of_prior_pics_flag, long_term_reference_flag */
    ue(&s, 0);                      /* slice_qp_delta */
    ue(&s, 1);                      /* disable_deblocking_filter_idc */
    for (int my = 0; my < mh; my++)
        for (int mx = 0; mx < mw; mx++) {
            unsigned char *p;
            ue(&s, 25);             /* mb_type I_PCM */
            s.bit = (s.bit + 7) & ~(size_t)7;  /* pcm_alignment_zero_bits */
            p = s.b + s.bit / 8;
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                    *p++ = yuv[lim(my * 16 + y, h) * w + lim(mx * 16 + x, w)];
            for (int c = 0; c < 2; c++)
                for (int y = 0; y < 8; y++)
                    for (int x = 0; x < 8; x++)
                        *p++ = yuv[w * h + c * cw * ch + lim(my * 8 + y, ch) * cw + lim(mx * 8 + x, cw)];
            s.bit = (size_t)(p - s.b) * 8;
        }
    k += nal(out + k, 0x65, &s);

    free(s.b);
    free(yuv);
    *len = (int)k;
    return out;
}

static void le(unsigned char *p, unsigned v, int n)
{
    while (n--) {
        *p++ = v;
        v >>= 8;
    }
}

unsigned char *pic_bmp(int w, int h, unsigned n, int hflip, int vflip, int *len)
{
    int stride = (w * 3 + 3) & ~3, size = 54 + stride * h;
    unsigned char *b = calloc(1, size);
    b[0] = 'B';
    b[1] = 'M';
    le(b + 2, size, 4);
    le(b + 10, 54, 4);              /* pixel data offset */
    le(b + 14, 40, 4);              /* BITMAPINFOHEADER */
    le(b + 18, w, 4);
    le(b + 22, h, 4);               /* positive: rows bottom-up */
    le(b + 26, 1, 2);
    le(b + 28, 24, 2);              /* BGR, uncompressed */
    le(b + 34, stride * h, 4);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++)
            le(b + 54 + (h - 1 - y) * stride + x * 3, pic_rgb(w, h, n, hflip, vflip, x, y), 3);
    *len = size;
    return b;
}
