package com.dalralix.login.service.account;

/**
 * This machine's identity sent with remember-me sign-ins: a generated id, the device name and
 * its operating system.
 */
public class DeviceIDBean {

    private final String deviceId;
    private final String deviceName;
    private final String deviceOs;

    public DeviceIDBean(String deviceId, String deviceName, String deviceOs) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceOs = deviceOs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    /**
     * @return true when there is no device id
     */
    public boolean isEmpty() {
        return deviceId == null || deviceId.trim().isEmpty();
    }
}
