/* The test picture of the camera stand-ins (shared by every stubs/ library) and its encodings.
 * Four coloured quadrants (red top left, green top right, blue bottom left, yellow bottom right)
 * show a horizontal or vertical flip; a white block that moves along a grey middle band from
 * frame to frame shows a frozen picture. Width and height are even. */
#ifndef PICTURE_H
#define PICTURE_H

/* 0xRRGGBB of pixel (x, y) of frame n, flips applied. */
unsigned pic_rgb(int w, int h, unsigned n, int hflip, int vflip, int x, int y);
/* YUV420P, contiguous: Y w*h, then U, then V, each w*h/4 (BT.601 limited range). */
void pic_i420(unsigned char *out, int w, int h, unsigned n, int hflip, int vflip);
/* One H.264 Annex-B IDR access unit (SPS, PPS, one I slice of I_PCM macroblocks); malloc'd. */
unsigned char *pic_h264(int w, int h, unsigned n, int hflip, int vflip, int *len);
/* A 24-bit BMP photo; malloc'd. */
unsigned char *pic_bmp(int w, int h, unsigned n, int hflip, int vflip, int *len);

#endif
