package com.torrovo;

import static org.junit.Assert.assertNotEquals;

import ipc.android.sdk.impl.FunclibAgent;

import java.util.Arrays;
import java.util.function.Consumer;

/** The live stream of the type-1 camera stand-in (NetSDKJNI), received as the app receives it. */
final class CameraStream {

    /** Hands each H.264 access unit of the camera's stream to the consumer, until closed. */
    static AutoCloseable play(Consumer<byte[]> accessUnits) {
        FunclibAgent agent = FunclibAgent.getInstance();
        agent.setIDirectConnectCB(new FunclibAgent.IDirectConnectCB() {
            public int StatusEvent(long handle, int id, String info) { return 0; }
            public int AUXResponse(long handle, int id, String info) { return 0; }
            public int RealData(long handle, int type, byte[] buffer, int length, int stream, int key) {
                accessUnits.accept(Arrays.copyOf(buffer, length));
                return 0;
            }
            public int ReplayData(long handle, int type, byte[] buffer, int length, int stream, int key) {
                return 0;
            }
        });
        assertNotEquals(0, agent.LoginDev("127.0.0.1", 8091, "admin", "123456"));
        long play = agent.RealPlay(1, "127.0.0.1", "admin", "123456", null);
        assertNotEquals(0, play);
        return () -> agent.StopRealPlay(play);
    }
}
