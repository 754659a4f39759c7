package com.dalralix.auth.client.param;

/**
 * Parameters of a login with a remember-me token: the token stands in for the password and the
 * device id tells the server which device's token it is.
 */
public class RememberMeClientParamsBuilder extends
        AbstractBusinessSRPAuthClientParamsBuilder<RememberMeClientParamsBuilder.RememberMeClientParams, RememberMeClientParamsBuilder> {

    public RememberMeClientParamsBuilder() {
        super(new RememberMeClientParams());
    }

    public RememberMeClientParamsBuilder setDevice(String deviceId, String deviceName, String deviceOS) {
        params.deviceId = deviceId;
        params.deviceName = deviceName;
        params.deviceOS = deviceOS;
        return this;
    }

    public static class RememberMeClientParams extends AbstractBusinessSRPAuthClientParams {

        private String deviceId;
        private String deviceName;
        private String deviceOS;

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
