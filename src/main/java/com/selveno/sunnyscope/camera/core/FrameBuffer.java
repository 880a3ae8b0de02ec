package com.selveno.sunnyscope.camera.core;

/**
 * One video frame as posted by the camera threads: either I420 planes (y, u, v) or, when bytes is
 * set, one packed RGB buffer.
 */
public class FrameBuffer {

    private byte[] y;
    private byte[] u;
    private byte[] v;
    private byte[] bytes;
    private int width;
    private int height;

    public FrameBuffer() {
    }

    public FrameBuffer(byte[] y, byte[] u, byte[] v, int width, int height) {
        this.y = y;
        this.u = u;
        this.v = v;
        this.width = width;
        this.height = height;
    }

    public byte[] getY() {
        return y;
    }

    public void setY(byte[] y) {
        this.y = y;
    }

    public byte[] getU() {
        return u;
    }

    public void setU(byte[] u) {
        this.u = u;
    }

    public byte[] getV() {
        return v;
    }

    public void setV(byte[] v) {
        this.v = v;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
