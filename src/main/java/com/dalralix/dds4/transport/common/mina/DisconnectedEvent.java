package com.dalralix.dds4.transport.common.mina;

import com.dalralix.dds4.transport.msg.system.DisconnectHint;

/**
 * Why a session ended: the reason, the server's hint whether to connect again (null when the
 * server sent none) and a text for the log or the user.
 */
public class DisconnectedEvent {

    private final DisconnectReason reason;
    private final DisconnectHint hint;
    private final String comment;

    public DisconnectedEvent(DisconnectReason reason, DisconnectHint hint, String comment) {
        this.reason = reason;
        this.hint = hint;
        this.comment = comment;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public DisconnectHint getHint() {
        return hint;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "DisconnectedEvent[" + reason + (hint == null ? "" : ", " + hint) + (comment == null ? "" : ", " + comment) + "]";
    }
}
