package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Stock index a news story is about. The constants carry the names of the API's news filter enum
 * of the same kind, which they are converted from by name. The wire code of a constant is the hash
 * of its name, so codes don't move when constants are added or reordered.
 */
public enum StockIndex implements EnumDecodable<StockIndex> {
    SP500,
    DOW_JONES,
    NASDAQ,
    FTSE100,
    DAX,
    CAC40,
    NIKKEI225,
    HANG_SENG;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static StockIndex fromValue(int value) {
        for (StockIndex v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid StockIndex: " + value);
    }
}
