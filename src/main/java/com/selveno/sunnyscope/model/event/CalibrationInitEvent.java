package com.selveno.sunnyscope.model.event;

/**
 * Posted when a camera logs in: its calibration at 1x (value1x per unit) and its preview size.
 */
public class CalibrationInitEvent {

    private final double value1x;
    private final String unit;
    private final Integer previewWidth;
    private final Integer previewHeight;

    public CalibrationInitEvent(double value1x, String unit, Integer previewWidth, Integer previewHeight) {
        this.value1x = value1x;
        this.unit = unit;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }
}
