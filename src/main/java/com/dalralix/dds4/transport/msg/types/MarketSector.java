package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Market sector a news story is about. The constants carry the names of the API's news filter enum
 * of the same kind, which they are converted from by name. The wire code of a constant is the hash
 * of its name, so codes don't move when constants are added or reordered.
 */
public enum MarketSector implements EnumDecodable<MarketSector> {
    ENERGY,
    MATERIALS,
    INDUSTRIALS,
    CONSUMER,
    HEALTH_CARE,
    FINANCIALS,
    TECHNOLOGY,
    TELECOMMUNICATIONS,
    UTILITIES;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static MarketSector fromValue(int value) {
        for (MarketSector v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid MarketSector: " + value);
    }
}
