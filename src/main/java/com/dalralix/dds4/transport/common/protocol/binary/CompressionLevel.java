package com.dalralix.dds4.transport.common.protocol.binary;

/**
 * Compression applied to a field body; the levels map to Deflater levels.
 */
public enum CompressionLevel {
    NONE(0),
    FAST(1),
    DEFAULT(6),
    BEST(9);

    private final int deflaterLevel;

    CompressionLevel(int deflaterLevel) {
        this.deflaterLevel = deflaterLevel;
    }

    public int getDeflaterLevel() {
        return deflaterLevel;
    }
}
