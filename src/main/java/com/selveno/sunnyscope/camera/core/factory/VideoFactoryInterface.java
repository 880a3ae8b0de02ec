/*
 * Contract for factories that build a VideoPullThread for a given camera address.
 */
package com.selveno.sunnyscope.camera.core.factory;

import com.selveno.sunnyscope.camera.core.VideoPullThread;

public interface VideoFactoryInterface {

    VideoPullThread getInstance(String ip);
}
