/*
 * Turns a value into a deflated Java serialization stream and back. compress chains an
 * ObjectOutputStream into a DeflaterOutputStream over the caller's stream. decompress reads
 * through an InflaterInputStream with a filter that checks the top-level class, then confirms the
 * result's type.
 */
package com.dalralix.dds4.transport.common.protocol.binary.compression;

import com.dalralix.dds4.transport.common.protocol.binary.CompressionLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Compressed field bodies: the value in Java serialization form, deflated at the field's level.
 */
public final class CompressionUtils {

    private CompressionUtils() {
    }

    /**
     * Writes value, serialized and deflated, to out. The stream is not closed.
     */
    public static void compress(Object value, OutputStream out, CompressionLevel level) throws IOException {
        // A null level falls back to Deflater.DEFAULT_COMPRESSION.
        Deflater deflater = new Deflater(level == null ? Deflater.DEFAULT_COMPRESSION : level.getDeflaterLevel());
        try {
            DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater);
            ObjectOutputStream oos = new ObjectOutputStream(dos);
            oos.writeObject(value);
            // Flushing first hands all serialized bytes to the deflater; finish then writes the
            // remaining compressed data and the trailer while leaving out open.
            oos.flush();
            dos.finish();
        } finally {
            // The stream is never closed, so the Deflater's native memory is released here,
            // including when writing fails.
            deflater.end();
        }
    }

    /**
     * Reverses compress. A value that is not of clazz is rejected.
     *
     * @throws IllegalArgumentException when data can't be read or holds another type
     */
    public static Object decompress(byte[] data, @SuppressWarnings("rawtypes") Class clazz) {
        try (ObjectInputStream ois = new ObjectInputStream(new InflaterInputStream(new ByteArrayInputStream(data)))) {
            // Only an object at depth 1 that has a class is judged; nested objects and array or
            // reference checks stay UNDECIDED.
            ois.setObjectInputFilter(info -> info.serialClass() == null || info.depth() > 1 || isAllowed(info.serialClass(), clazz)
                    ? ObjectInputFilter.Status.UNDECIDED : ObjectInputFilter.Status.REJECTED);
            Object value = ois.readObject();
            if (value != null && clazz != null && !clazz.isInstance(value)) {
                throw new IllegalArgumentException("Decompressed " + value.getClass().getName() + " where " + clazz.getName() + " was expected");
            }
            return value;
        } catch (IOException | ClassNotFoundException e) {
            // A filter rejection surfaces as InvalidClassException, which is an IOException, so it
            // is also reported here as IllegalArgumentException.
            throw new IllegalArgumentException("Unable to decompress field data: " + e.getMessage(), e);
        }
    }

    private static boolean isAllowed(Class<?> c, Class<?> expected) {
        // Array types are reduced to their element type on both sides: with c as String[][] and
        // expected as Object[], String is compared with Object and passes.
        while (c.isArray()) {
            c = c.getComponentType();
        }
        while (expected != null && expected.isArray()) {
            expected = expected.getComponentType();
        }
        if (c.isPrimitive() || (expected != null && expected.isAssignableFrom(c))) {
            return true;
        }
        String pkg = c.getPackageName();
        return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math") || pkg.equals("java.time");
    }
}
