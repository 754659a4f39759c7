/*
 * Lists subscriber states, each tied to a fixed int code, with lookups back from that code and
 * from the constant's name.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

public enum SubscriberState implements EnumDecodable<SubscriberState> {

    ACTIVE(1925346054),
    INACTIVE(807292011);

    /**
     * Set only by the constructor; getValue returns it.
     */
    private int value;

    private SubscriberState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Unknown codes throw IllegalArgumentException rather than returning null.
     */
    public static SubscriberState fromValue(int value) {
        switch (value) {
            case 1925346054: return ACTIVE;
            case 807292011: return INACTIVE;
            default: throw new java.lang.IllegalArgumentException("Invalid SubscriberState: " + value);
        }
    }

    /**
     * Any failure of valueOf, whether an unknown name or a null argument, yields null instead.
     */
    public static SubscriberState fromString(String value) {
        try {
            return valueOf(value);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns name(), so fromString(toString()) always gives back the same constant.
     */
    @Override
    public String toString() {
        return name();
    }

}
