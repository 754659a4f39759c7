/*
 * Base type for binary protocol messages, with two services for subclasses. The static
 * objectToString helpers render any field value as text, either whole or within a character
 * budget, and send arrays, lists, sets and maps to recursive helpers. The decoder and protocol
 * version stored by setupPendingDecoding let decodeBody and decodeType turn bytes kept for lazy
 * decoding back into a value or a type later. setupPendingDecoding must run before either decode
 * method. Both fields are transient, so after Java deserialization they are null and zero until it
 * is called again.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.transport.common.protocol.binary.compression.CompressionUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BinaryProtocolMessage implements Serializable {

    private transient SessionProtocolDecoder sessionProtocolDecoder;
    private transient int protocolVersion;

    // ---- serialization ----
    private static final long serialVersionUID = -7682563235569634124L;

    @Override
    public String toString() {
        // The base text is empty; only the bounded toString(int) is abstract, so a subclass that
        // does not override this form renders as "".
        return "";
    }

    /**
     * Renders entries as "[k=v, k=v]". Keys and values go through objectToString, so nested
     * collections and BigDecimals follow the same rules; a null map gives "" and an empty one
     * gives "[]".
     */
    private static String mapToString(Map value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            Iterator i = value.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();

                sb.append(objectToString(e.getKey()) + "=");
                sb.append(objectToString(e.getValue()));

                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Each piece is charged against length: one for "[", the length of each key and value text,
     * one for "=" and two for ", "; "]" is added only if budget remains. For {a=1, b=2} with
     * length 6: "[" leaves 5, "a" 4, "=" 3, "1" 2, ", " 0, so the loop stops and the result is
     * "[a=1, ".
     */
    private static String mapToString(Map value, int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            length--;
            Iterator i = value.entrySet().iterator();
            while ((length > 0) && i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();

                String str = objectToString(e.getKey(), length);

                sb.append(str);
                length = length - str.length();
                if (length <= 0) {
                    break;
                }

                sb.append("=");
                length--;
                if (length <= 0) {
                    break;
                }

                str = objectToString(e.getValue(), length);

                sb.append(str);
                length = length - str.length();

                if ((length > 0) && i.hasNext()) {
                    sb.append(", ");
                    length -= 2;
                }
            }
            if (length > 0) {
                sb.append("]");
            }
        }
        return sb.toString();
    }

    /**
     * Elements are rendered in the set's iteration order; a null set gives "" and an empty one
     * gives "[]".
     */
    private static String setToString(Set value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            Iterator i = value.iterator();
            while (i.hasNext()) {
                sb.append(objectToString(i.next()));
                if (i.hasNext()) {
                    sb.append(", ");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Each element is rendered whole by the one-argument objectToString and its length is
     * subtracted afterwards; the loop ends once the remaining budget is zero or below.
     */
    private static String setToString(Set value, int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            length--;
            Iterator i = value.iterator();
            while ((length > 0) && i.hasNext()) {
                String str = objectToString(i.next());
                sb.append(str);
                length = length - str.length();
                if ((length > 0) && i.hasNext()) {
                    sb.append(", ");
                    length -= 2;
                }
            }
            if (length > 0) {
                sb.append("]");
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("rawtypes")
    private static String listToString(List value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            for (int i = 0; i < value.size(); i++) {
                sb.append(objectToString(value.get(i)));
                if (i < value.size() - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    @SuppressWarnings("rawtypes")
    private static String listToString(List value, int length) {
        if (length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            length--;
            for (int i = 0; (length > 0) && (i < value.size()); i++) {
                String str = objectToString(value.get(i));
                sb.append(str);
                length = length - str.length();
                if ((length > 0) && (i < value.size() - 1)) {
                    sb.append(", ");
                    length -= 2;
                }
            }
            if (length > 0) {
                sb.append("]");
            }
        }
        return sb.toString();
    }

    /**
     * Reads arrays of any component type, primitive or reference, through java.lang.reflect.Array.
     * Elements go straight to StringBuilder.append, so an int[] {1, 2} becomes "[1, 2]" and a null
     * element prints as "null".
     */
    private static String arrayToString(Object value) {
        int len = Array.getLength(value);

        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            for (int i = 0; i < len; i++) {
                sb.append(Array.get(value, i));
                if (i < len - 1) {
                    sb.append(", ");
                }
            }
            sb.append("]");
        }
        return sb.toString();
    }

    /**
     * Here each element passes through the one-argument objectToString, so a null element becomes
     * "" and a nested collection is expanded; the budget is charged as in the set form.
     */
    private static String arrayToString(Object value, int length) {
        if (length <= 0) {
            return "";
        }
        int len = Array.getLength(value);
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            sb.append("[");
            length--;
            for (int i = 0; (length > 0) && (i < len); i++) {
                String str = objectToString(Array.get(value, i));
                sb.append(str);
                length = length - str.length();
                if ((length > 0) && (i < len - 1)) {
                    sb.append(", ");
                    length -= 2;
                }
            }
            if (length > 0) {
                sb.append("]");
            }
        }
        return sb.toString();
    }

    /**
     * Arrays are tested first, then List, Set, Map and BigDecimal; anything else uses its own
     * toString, and null renders as "".
     */
    public static String objectToString(Object value) {
        if (value != null) {
            if (value.getClass().isArray()) {
                return arrayToString(value);
            } else if (value instanceof List) {
                return listToString((List) value);
            } else if (value instanceof Set) {
                return setToString((Set) value);
            } else if (value instanceof Map) {
                return mapToString((Map) value);
            } else if (value instanceof BigDecimal) {
                // For example, new BigDecimal("1E+3") renders as "1000".
                return ((BigDecimal) value).toPlainString(); // remove scientific notation
            } else {
                return value.toString();
            }
        } else {
            return "";
        }
    }

    /**
     * A non-positive length gives "" at once. Collections go to the budgeted helpers, and scalars
     * are cut with substring, so "abcdef" with length 4 becomes "abcd".
     */
    public static String objectToString(Object value, int length) {
        if (length <= 0) {
            return "";
        }
        if (value != null) {
            if (value.getClass().isArray()) {
                return arrayToString(value, length);
            } else if (value instanceof List) {
                return listToString((List) value, length);
            } else if (value instanceof Set) {
                return setToString((Set) value, length);
            } else if (value instanceof Map) {
                return mapToString((Map) value, length);
            } else if (value instanceof BigDecimal) {
                String string = ((BigDecimal) value).toPlainString(); // remove scientific notation
                return (string.length() > length) ? string.substring(0, length) : string;
            } else if (value instanceof BinaryProtocolMessage) {
                // A nested message gets three characters less than the budget, and its result is
                // returned without a further cut.
                return ((BinaryProtocolMessage) value).toString(length - 3);
            } else {
                String string = value.toString();
                return (string.length() > length) ? string.substring(0, length) : string;
            }
        } else {
            return "";
        }
    }

    protected Object decompress(byte[] data, @SuppressWarnings("rawtypes") Class clazz) {
        return CompressionUtils.decompress(data, clazz);
    }

    /**
     * Wraps the stored bytes in a DataInputStream and asks the session decoder for one value of
     * the declared field type under the stored protocol version. Try-with-resources closes the
     * streams, and any failure is rethrown as a RuntimeException.
     */
    protected Object decodeBody(byte[] data, Class<?> declaredLazyDecodingFieldType) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais)) {
            return sessionProtocolDecoder.decodeValue(protocolVersion, dis, declaredLazyDecodingFieldType, null);
        } catch (Exception e) {
            throw new RuntimeException("Unexpected error during lazy decoding ", e);
        }
    }

    /**
     * Same stream setup as decodeBody, but reads only the field's type, not its value.
     */
    protected Class<?> decodeType(byte[] data, Class<?> declaredLazyDecodingFieldType) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais)) {
            return sessionProtocolDecoder.decodeFieldType(protocolVersion, dis, declaredLazyDecodingFieldType, null);
        } catch (Exception e) {
            throw new RuntimeException("Unexpected error during type lazy decoding ", e);
        }
    }

    /**
     * Replaces any decoder and version set earlier.
     */
    protected void setupPendingDecoding(SessionProtocolDecoder sessionProtocolDecoder, int protocolVersion) {
        this.sessionProtocolDecoder = sessionProtocolDecoder;
        this.protocolVersion = protocolVersion;
    }

    public BinaryProtocolMessage() {
    }

    public BinaryProtocolMessage(BinaryProtocolMessage mesasage) {

    }

    public abstract String toString(int length);

}
