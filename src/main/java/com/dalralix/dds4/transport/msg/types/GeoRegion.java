package com.dalralix.dds4.transport.msg.types;

import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;

/**
 * Country a news story is about. The constants carry the names of the API's news filter enum of
 * the same kind, which they are converted from by name. A combined region is sent as its
 * countries. The wire code of a constant is the hash of its name, so codes don't move when
 * constants are added or reordered.
 */
public enum GeoRegion implements EnumDecodable<GeoRegion> {
    US,
    CA,
    MX,
    BR,
    GB,
    DE,
    FR,
    IT,
    ES,
    CH,
    SE,
    NO,
    RU,
    JP,
    CN,
    IN,
    HK,
    SG,
    AU,
    NZ,
    ZA;

    @Override
    public int getValue() {
        return name().hashCode();
    }

    /**
     * @throws IllegalArgumentException for an unknown code
     */
    public static GeoRegion fromValue(int value) {
        for (GeoRegion v : values()) {
            if (v.getValue() == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("Invalid GeoRegion: " + value);
    }
}
