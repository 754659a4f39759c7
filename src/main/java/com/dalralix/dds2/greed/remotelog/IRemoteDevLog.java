package com.dalralix.dds2.greed.remotelog;

import com.dalralix.dds2.greed.util.RemoteLogMessageLevel;
import com.dalralix.dds2.greed.util.RemoteLogMessageType;

/**
 * The developer log: platform errors and diagnostics sent to the log service.
 */
public interface IRemoteDevLog extends IRemoteLog {

    void addMessage(RemoteLogMessageType type, RemoteLogMessageLevel level, String message, boolean fromPlatformFileAppender);

    void addMessage(RemoteLogMessageType type, RemoteLogMessageLevel level, String message);

    /**
     * @param messageForHash the text duplicates are recognised by; the message when null or empty
     */
    void addMessage(RemoteLogMessageType type, RemoteLogMessageLevel level, RemoteLogExceptionGroupBean exceptionGroup,
            String message, boolean fromPlatformFileAppender, String messageForHash);

    void setServiceUrl(String serviceUrl);

    void startSendingThread();
}
