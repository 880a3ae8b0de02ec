package com.selveno.sunnyscope.model.event;

/**
 * The camera's current mirror (horizontal) and flip (vertical) state, as read from the camera.
 */
public class FlipEvent {

    private boolean hFlip;
    private boolean vFlip;

    public boolean isHFlip() {
        return hFlip;
    }

    public void setHFlip(boolean hFlip) {
        this.hFlip = hFlip;
    }

    public boolean isVFlip() {
        return vFlip;
    }

    public void setVFlip(boolean vFlip) {
        this.vFlip = vFlip;
    }
}
