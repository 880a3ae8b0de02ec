package com.selveno.sunnyscope.model.dto;

/**
 * The camera profile, kept as JSON (fastjson) in the "cameraConfig" preferences under the Wi-Fi
 * network's name and handed to MicroFragment: camera type (SingleActivity's *_TYPE codes), its ip
 * and the network it belongs to.
 */
public class DefaultCameraInfo {

    private int type;
    private String ip;
    private String wifiName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }
}
