package com.dalralix.auth.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name verifier that accepts every host. Only for connections whose server certificate names
 * another host than the one dialled (e.g. documentation mirrors); never used for the sign-in.
 */
public class DummyHostNameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
