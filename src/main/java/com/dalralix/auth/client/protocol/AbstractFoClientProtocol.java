/*
 * Extends the SRP client protocol so that its third request also carries the to and action values
 * taken from the parameters, which are read once at construction.
 */
package com.dalralix.auth.client.protocol;

import com.dalralix.auth.client.common.AuthParameterDefinition;
import com.dalralix.auth.client.param.AbstractFoClientParamsBuilder;
import com.dalralix.auth.client.param.IRequestParamsCreator;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public abstract class AbstractFoClientProtocol<K extends AbstractFoClientParamsBuilder.AbstractFoClientParams>
        extends AbstractSRPClientProtocol<K> {

    /**
     * Copied only after super( params ) has passed its checks, so a rejected instance never
     * reaches these assignments.
     */
    private final String to;
    private final String action;


    public AbstractFoClientProtocol( K params ) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        super( params );

        to = params.getTo();
        action = params.getAction();
    }


    @Override
    protected void addParametersForTheStep3( final IRequestParamsCreator builder,
                                             final String passwordSessionKey,
                                             final String pinSessionKey,
                                             final String requestId ) {

        // The common step-3 parameters go first, then to and action under the names for the
        // current accountType; both are passed to addParam even when null.
        super.addParametersForTheStep3( builder, passwordSessionKey, pinSessionKey, requestId );

        builder.addParam( AuthParameterDefinition.TO.getName( accountType ), to );

        builder.addParam( AuthParameterDefinition.ACTION.getName( accountType ), action );
    }

}
