package com.dalralix.api.impl.email;

import com.dalralix.api.JFException;
import com.dalralix.api.util.IEmailResponse;

import java.util.concurrent.Future;

/**
 * Sends e-mails through the platform's servers.
 */
public interface IEmailManager {

    /** Sends a message; the future gives the server's answer. */
    Future<IEmailResponse> sendMail(String to, String subject, String text) throws JFException;
}
