/*
 * Adds the API client's remember-me and device details to the third SRP request; steps 1 and 2 are
 * inherited unchanged.
 */
package com.dalralix.auth.client.protocol;

import com.dalralix.auth.client.common.AuthParameterDefinition;
import com.dalralix.auth.client.param.ApiClientParamsBuilder;
import com.dalralix.auth.client.param.IRequestParamsCreator;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ApiClientProtocol extends AbstractSRPClientProtocol<ApiClientParamsBuilder.ApiClientParams> {

    private final Boolean rememberMe;
    private final String deviceId;


    /**
     * Beyond the base checks, a non-null rememberMe, true or false, needs a deviceId containing
     * non-whitespace text: null, "" and "  " all throw IllegalArgumentException. With rememberMe
     * null the device id is not checked.
     */
    public ApiClientProtocol( ApiClientParamsBuilder.ApiClientParams params ) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {

        super( params );

        rememberMe = params.getRememberMe();
        deviceId = params.getDeviceId();
        if( rememberMe != null ) {
            if( deviceId == null || deviceId.trim().isEmpty() ) {
                throw new IllegalArgumentException( "No deviceId" );
            }
        }
    }


    @Override
    protected void addParametersForTheStep3( IRequestParamsCreator builder,
                                             String passwordSessionKey,
                                             String pinSessionKey,
                                             String requestId ) {

        super.addParametersForTheStep3( builder, passwordSessionKey, pinSessionKey, requestId );

        // rememberMe and deviceId are sent together, so the constructor check ensures the device
        // id is non-blank here.
        if( rememberMe != null ) {
            builder.addParam( AuthParameterDefinition.REMEMBER_ME.getName( accountType ), String.valueOf( rememberMe ) );
            builder.addParam( AuthParameterDefinition.DEVICE_ID.getName( accountType ), deviceId );
        }

        // OS and name are read from params on each call rather than stored, and each is added only
        // when non-null.
        String deviceOS = params.getDeviceOS();
        if( deviceOS != null ) {
            builder.addParam( AuthParameterDefinition.DEVICE_OS.getName( accountType ), deviceOS );
        }
        String deviceName = params.getDeviceName();
        if( deviceName != null ) {
            builder.addParam( AuthParameterDefinition.DEVICE_NAME.getName( accountType ), deviceName );
        }
    }

}
