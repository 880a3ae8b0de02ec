/*
 * Maps the per-frame statistics record: ten NativeLong fields sized like the platform's C long,
 * plus data_length as a fixed 8-byte long. On 64-bit Windows, for example, five 4-byte fields end
 * at offset 20, padding moves data_length to 24, it ends at 32, five more end at 52, and the total
 * pads to 56. It is a distinct type from the nested SViewWCamLibrary.sFrameInfo that SV_WCAM_PROC
 * receives.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class sFrameInfo extends Structure {
    public NativeLong lost_frames;
    public NativeLong lost_skip_frames;
    public NativeLong lost_and_valid_frames;
    public NativeLong lost_packets;
    public NativeLong lost_and_valid_packets;
    public long data_length;
    public NativeLong RecTimeStamp;
    public NativeLong FrameAfterTimeStamp;
    public NativeLong DecodeBeforeTimeStamp;
    public NativeLong DecodeAfterTimeStamp;
    public NativeLong DisplayBeforeTimeStamp;

    public sFrameInfo() {
        super();
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList("lost_frames", "lost_skip_frames", "lost_and_valid_frames", "lost_packets", "lost_and_valid_packets", "data_length", "RecTimeStamp", "FrameAfterTimeStamp", "DecodeBeforeTimeStamp", "DecodeAfterTimeStamp", "DisplayBeforeTimeStamp");
    }

    /**
     * Fields keep their defaults until read() copies them from the memory at peer.
     */
    public sFrameInfo(Pointer peer) {
        super(peer);
    }

    protected sFrameInfo.ByReference newByReference() {
        return new sFrameInfo.ByReference();
    }

    protected sFrameInfo.ByValue newByValue() {
        return new sFrameInfo.ByValue();
    }

    protected sFrameInfo newInstance() {
        return new sFrameInfo();
    }

    public static class ByReference extends sFrameInfo implements Structure.ByReference {

    }

    public static class ByValue extends sFrameInfo implements Structure.ByValue {

    }
}
