/*
 * Defines the management view of a transport client: ping statistics kept separately for the Prim
 * and Sec groups, a dropped-message count, a settable thread-dump flag, connect and disconnect
 * operations, and connection status given as strings.
 */
package com.dalralix.dds4.transport.client.jmx;

import javax.management.MXBean;

/**
 * Under MXBean mapping, each getter becomes a read-only attribute and the setter with its getter
 * one writable attribute.
 */
@MXBean
public interface ITransportClientJMXBean {

    long getPrimLastAveragePing();

    long getPrimAveragePing();

    long getPrimLastPing();

    long getPrimFirstPing();

    long getPrimMinPing();

    long getPrimMaxPing();

    long getPrimTotalPingCount();

    long getPrimLastPingTime();

    String getPrimLastPingTimeStr();


    long getSecLastAveragePing();

    long getSecAveragePing();

    long getSecLastPing();

    long getSecFirstPing();

    long getSecMinPing();

    long getSecMaxPing();

    long getSecTotalPingCount();

    long getSecLastPingTime();

    String getSecLastPingTimeStr();



    long getDroppedByTransportClientMessageCount();



    void setLogEventPoolThreadDumpsOnLongExecution(boolean logEventPoolThreadDumpsOnLongExecution);
    boolean getLogEventPoolThreadDumpsOnLongExecution();

    void disconnect();

    void connect();

    String getTransportName();

    boolean isOnline();

    String getLastConnectedTime();

    String getLastDisconnectedTime();

    String getServerAddress();

    String getLastReceivedMessage();

    String getLastReceivedMessageTime();

}
