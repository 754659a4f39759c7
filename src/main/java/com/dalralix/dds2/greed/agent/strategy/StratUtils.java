package com.dalralix.dds2.greed.agent.strategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Small helpers of the strategy parts: rounding, labels, files and resources.
 */
public final class StratUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(StratUtils.class);

    private StratUtils() {
    }

    /** Rounds half up to the given number of decimals. */
    public static double round(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds half to even to the given number of decimals. */
    public static double roundHalfEven(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_EVEN).doubleValue();
    }

    public static BigDecimal roundHalfEven(BigDecimal value, int scale) {
        return value == null ? null : value.setScale(scale, RoundingMode.HALF_EVEN);
    }

    /** A new unique order label: a letter and 32 hex digits. */
    public static String generateLabel() {
        return "L" + UUID.randomUUID().toString().replace("-", "");
    }

    /** The part of a file name after its last dot, without the dot; "" when there is none. */
    public static String getExtension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    /** The file's bytes; null (logged) when it can't be read. */
    public static byte[] readFileSafe(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Cannot read " + file, e);
            return null;
        }
    }

    /** A resource of the class path as bytes; null when it is missing or can't be read. */
    public static byte[] loadResource(String name) {
        try (InputStream in = StratUtils.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            turboPipe(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            LOGGER.error("Cannot read resource " + name, e);
            return null;
        }
    }

    /** Copies the stream to the end, through a large buffer. */
    public static void turboPipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
