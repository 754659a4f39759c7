package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.IBar;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes bars as a version 401 ".hst" history file, the layout trading terminals read: a
 * 148-byte little-endian header (version, copyright, symbol, period in minutes, digits, two
 * timestamps, reserved) followed by one 60-byte record per bar (time in seconds, open, high, low,
 * close, tick volume, spread, real volume).
 */
public class HSTWriter implements AutoCloseable {

    static final int VERSION = 401;
    static final int HEADER_SIZE = 148;
    static final int RECORD_SIZE = 60;

    private final OutputStream out;
    private final Instrument instrument;
    private final Period period;

    public HSTWriter(String fileName, Instrument instrument, Period period) throws IOException {
        this.out = new BufferedOutputStream(new FileOutputStream(fileName));
        this.instrument = instrument;
        this.period = period;
    }

    /** The header: symbol without the pair separator, period in minutes, price digits. */
    public void writeHeader() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(VERSION);
        putText(buffer, "(C)opyright", 64);
        putText(buffer, instrument.getName().replace(Instrument.getPairsSeparator(), ""), 12);
        buffer.putInt(period == null ? 0 : (int) (period.getInterval() / 60000L));
        buffer.putInt(instrument.getPipScale() + 1);
        int now = (int) (System.currentTimeMillis() / 1000L);
        buffer.putInt(now);
        buffer.putInt(now);
        out.write(buffer.array());
    }

    /** One bar record; the volume is written as the whole tick volume. */
    public void writeCandleRateInfo(IBar bar) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(bar.getTime() / 1000L);
        buffer.putDouble(bar.getOpen());
        buffer.putDouble(bar.getHigh());
        buffer.putDouble(bar.getLow());
        buffer.putDouble(bar.getClose());
        buffer.putLong(Math.round(bar.getVolume()));
        buffer.putInt(0);
        buffer.putLong(0L);
        out.write(buffer.array());
    }

    private static void putText(ByteBuffer buffer, String text, int length) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        byte[] field = new byte[length];
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, length - 1));
        buffer.put(field);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
