/*
 * Maps a native record of two 16-bit and two 32-bit integers, 12 bytes with no padding. The field
 * order fixes that layout, and the ByReference and ByValue subclasses decide whether JNA passes a
 * pointer or copies the bytes. It is a distinct type from the nested SViewWCamLibrary.VERSION that
 * Camera_Device embeds.
 */
package com.selveno.sunnyscope.camera.swview;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class VERSION extends Structure {
    public short Chip_manufacturers;
    public short Chip_type;
    public int Sensor_type;
    public int Soft_version;

    public VERSION() {
        super();
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList("Chip_manufacturers", "Chip_type", "Sensor_type", "Soft_version");
    }

    /**
     * Java shorts are signed, so a native value above 32767 reads back negative; 40000, for
     * example, reads as -25536.
     */
    public VERSION(short Chip_manufacturers, short Chip_type, int Sensor_type, int Soft_version) {
        super();
        this.Chip_manufacturers = Chip_manufacturers;
        this.Chip_type = Chip_type;
        this.Sensor_type = Sensor_type;
        this.Soft_version = Soft_version;
    }

    /**
     * Like the nested VERSION's, this constructor maps the structure onto the memory at peer
     * instead of allocating its own.
     */
    public VERSION(Pointer peer) {
        super(peer);
    }

    /**
     * These factories return a new, default-filled instance of each variant.
     */
    protected VERSION.ByReference newByReference() {
        return new VERSION.ByReference();
    }

    protected VERSION.ByValue newByValue() {
        return new VERSION.ByValue();
    }

    protected VERSION newInstance() {
        return new VERSION();
    }

    public static class ByReference extends VERSION implements Structure.ByReference {

    }

    public static class ByValue extends VERSION implements Structure.ByValue {

    }
}
