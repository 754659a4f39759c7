package com.dalralix.api.system;

/**
 * Receives the life-cycle events of an {@link IClient}: connection and strategy start/stop.
 */
public interface ISystemListener {

    /** A strategy started with {@link IClient#startStrategy} is running under this process id. */
    void onStart(long processId);

    void onStop(long processId);

    /** A connect attempt ended; {@link IClient#isConnected()} tells whether it succeeded. */
    void onConnect();

    void onDisconnect();
}
