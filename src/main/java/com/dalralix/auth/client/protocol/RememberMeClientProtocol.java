/*
 * A variant of the SRP client protocol that also sends the platform and device id in the first
 * request, and the device name and OS, when present, in the third; step 2 is inherited unchanged.
 */
package com.dalralix.auth.client.protocol;

import com.dalralix.auth.client.common.AuthParameterDefinition;
import com.dalralix.auth.client.param.IRequestParamsCreator;
import com.dalralix.auth.client.param.RememberMeClientParamsBuilder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class RememberMeClientProtocol
        extends AbstractSRPClientProtocol<RememberMeClientParamsBuilder.RememberMeClientParams> {

    /**
     * Adds no checks of its own; all validation happens in the base constructor.
     */
    public RememberMeClientProtocol( RememberMeClientParamsBuilder.RememberMeClientParams params )
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        super( params );
    }


    @Override
    protected void addParametersForTheStep1( IRequestParamsCreator builder,
                                             String loginHash,
                                             String captchaId,
                                             String requestId ) {

        // Platform and device id follow the base step-1 parameters; the device id is added without
        // a presence check, unlike the device fields in step 3.
        super.addParametersForTheStep1( builder, loginHash, captchaId, requestId );

        builder.addParam( AuthParameterDefinition.PLATFORM.getName( accountType ), platform );

        builder.addParam( AuthParameterDefinition.DEVICE_ID.getName( accountType ), params.getDeviceId() );
    }


    @Override
    protected void addParametersForTheStep3( IRequestParamsCreator builder,
                                             String passwordSessionKey,
                                             String pinSessionKey,
                                             String requestId ) {

        // Device name and OS are each added only when non-null, after the base step-3 parameters;
        // the getter is called again for the value that is sent.
        super.addParametersForTheStep3( builder, passwordSessionKey, pinSessionKey, requestId );

        String deviceName = params.getDeviceName();
        String deviceOS = params.getDeviceOS();
        if( deviceName != null ) {
            builder.addParam( AuthParameterDefinition.DEVICE_NAME.getName( accountType ), params.getDeviceName() );
        }
        if( deviceOS != null ) {
            builder.addParam( AuthParameterDefinition.DEVICE_OS.getName( accountType ), params.getDeviceOS() );
        }
    }

}
