/*
 * Fills one ApiClientParams object that the builder creates in its constructor and hands to its
 * superclass, so each setter writes into that single instance and returns the builder for
 * chaining. The remember-me choice and the device id are set together, as are the device name and
 * OS. A later call of the same setter overwrites both values.
 */
package com.dalralix.auth.client.param;

/**
 * Parameters of a platform login that may ask for a remember-me token for this device.
 */
public class ApiClientParamsBuilder
        extends AbstractBusinessSRPAuthClientParamsBuilder<ApiClientParamsBuilder.ApiClientParams, ApiClientParamsBuilder> {

    public ApiClientParamsBuilder() {
        super(new ApiClientParams());
    }

    /**
     * A non-null remember-me choice needs the device id.
     */
    public ApiClientParamsBuilder setRememberMe(Boolean rememberMe, String deviceId) {
        // Both fields are overwritten even with null, so a call with nulls clears an earlier
        // choice.
        params.rememberMe = rememberMe;
        params.deviceId = deviceId;
        return this;
    }

    public ApiClientParamsBuilder setDevice(String deviceName, String deviceOS) {
        params.deviceName = deviceName;
        params.deviceOS = deviceOS;
        return this;
    }

    public static class ApiClientParams extends AbstractBusinessSRPAuthClientParams {

        private Boolean rememberMe;
        private String deviceId;
        private String deviceName;
        private String deviceOS;

        public Boolean getRememberMe() {
            return rememberMe;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceOS() {
            return deviceOS;
        }
    }
}
