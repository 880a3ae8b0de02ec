package com.selveno.sunnyscope.model.event;

/**
 * Posted by the camera thread's reachability probe: true while the camera answers.
 */
public class CameraStateEvent {

    private final boolean state;

    public CameraStateEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
