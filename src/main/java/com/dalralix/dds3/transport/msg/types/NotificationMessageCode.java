/*
 * Maps each notification code to a fixed int for binary messages and back. getValue gives the int
 * to write, fromValue scans the constants to turn a read int back into a constant, and fromString
 * resolves an exact constant name. The only state is one final int per constant.
 */
package com.dalralix.dds3.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Wire enum NotificationMessageCode. Each constant's code is the hash code of its name.
 */
public enum NotificationMessageCode implements EnumDecodable<NotificationMessageCode> {

    POSITION_MERGED_CLOSED(-489983671),
    POSITION_MERGED_TO(-1612899112),
    SYSTEM_UNAVAILABLE(912941600),
    ACCOUNT_BLOCKED(-189346406),
    ACCOUNT_DISABLED(-639253394),
    REJECTED_COUNTERPARTY(-404738933),
    REJECT_AND_RESUBMIT(1919998515),
    REJECT_INVALID_ORDER(1165126182),
    REJECT_NO_MARGIN(-168179380),
    REJECTED_MIN_OPEN_AMOUNT(704432031),
    POSITION_MERGE_FAILED(-323921510),
    UNSUFFICIENT_MARGIN(1314179702),
    POSITION_LIMIT(1715141893),
    MAX_INSTR_EXPOSURE(-333075083),
    EQUITY_LIMIT_REACHED(-380061548),
    EQUITY_LIMIT(-1283497567),
    LOSS_LIMIT_REACHED(1710549106),
    LOSS_LIMIT(-1040167041),
    PAMM_BLOCKED(-27947298),
    CONDITION_CHANGED(-1979390128),
    ORDER_FILLED(1311981459),
    ORDER_FILLED_PARTIALLY(332179714),
    ORDER_CANCELED(-1300804982),
    ORDER_ACCEPTED(970810776);

    /**
     * fromValue matches against this field, so if two constants shared a value, the one declared
     * first would win.
     */
    private final int value;

    NotificationMessageCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue. An unknown code throws IllegalArgumentException.
     */
    public static NotificationMessageCode fromValue(int value) {
        // Linear scan over the 24 constants; values() builds a fresh array on each call.
        for (NotificationMessageCode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid NotificationMessageCode: " + value);
    }

    /**
     * Lookup by constant name. Unknown names and null give null.
     */
    public static NotificationMessageCode fromString(String value) {
        // valueOf is case-sensitive, so "order_filled" gives null. Catching Exception covers both
        // an unknown name and null.
        try {
            return valueOf(value);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Returning name() means fromString(code.toString()) gives back the same constant.
        return name();
    }
}
