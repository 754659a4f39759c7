/*
 * Describes one field of a binary protocol message: its numeric id, name, declared value type,
 * compression level and lazy-decoding flag, plus a codec slot that starts empty and is filled on
 * first use by the session decoder. The decoder in this package reads the protected skip flag to
 * consume a field's bytes without storing them on the message. Equality and hashing rest on the
 * field id alone, so infos with the same id are interchangeable as map keys or set members
 * whatever their name or type.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.transport.common.protocol.binary.codec.IFieldCodec;

import java.io.Serializable;

/**
 * The class contains information about a field - field id, name, type, codec
 */
public class FieldInfo<O> implements Serializable {

    private static final long serialVersionUID = -3780982652051751257L;

    private String name;
    private short fieldId;
    private IFieldCodec<O> fieldCodec;
    /**
     * When true, the decoder reads past this field's bytes and never sets a value on the message.
     */
    private boolean skip = false;
    /**
     * Class name taken from fieldType.getName() in the main constructor and kept apart from the
     * Class reference itself.
     */
    private String fieldTypeClass;
    private Class<O> fieldType;
    private CompressionLevel compressionLevel = CompressionLevel.NONE;
    private boolean lazyDecoding;

    /**
     * Copies every property except skip, so a copy always starts with skip false; the codec
     * reference is shared with the source rather than rebuilt.
     */
    public FieldInfo(FieldInfo<O> copyFrom) {

        this.name = copyFrom.getName();
        this.fieldId = copyFrom.getFieldId();
        this.fieldCodec = copyFrom.getFieldCodec();
        this.fieldTypeClass = copyFrom.getFieldTypeClass();
        this.fieldType = copyFrom.getFieldType();
        this.compressionLevel = copyFrom.getCompressionLevel();
        this.lazyDecoding = copyFrom.isLazyDecoding();
    }

    public FieldInfo(String name, short fieldId, boolean lazyDecoding, Class<O> fieldType) {
        this(name, fieldId, lazyDecoding, fieldType, CompressionLevel.NONE);
    }

    public FieldInfo(String name, short fieldId, Class<O> fieldType) {
        this(name, fieldId, fieldType, CompressionLevel.NONE);
    }

    public FieldInfo(String name, short fieldId, Class<O> fieldType, CompressionLevel compressionLevel) {
        this(name, fieldId, false, fieldType, compressionLevel);
    }

    /**
     * fieldType must not be null because getName() is called on it here; the codec stays null
     * until a decoder looks one up and stores it.
     */
    public FieldInfo(String name, short fieldId, boolean lazyDecoding, Class<O> fieldType, CompressionLevel compressionLevel) {
        this.name = name;
        this.fieldId = fieldId;
        this.lazyDecoding = lazyDecoding;
        this.fieldTypeClass = fieldType.getName();
        this.fieldType = fieldType;
        this.compressionLevel = compressionLevel;
    }

    public Class<O> getFieldType() {
        return fieldType;
    }

    protected void setFieldType(Class<O> fieldType) {
        this.fieldType = fieldType;
    }

    protected String getFieldTypeClass() {
        return fieldTypeClass;
    }

    protected void setFieldTypeClass(String fieldTypeClass) {
        this.fieldTypeClass = fieldTypeClass;
    }

    /**
     * Null until set; the decoder's decodeValue and decodeFieldType fetch a codec from the cache
     * on first use and store it here, so later calls reuse it.
     */
    public IFieldCodec<O> getFieldCodec() {
        return fieldCodec;
    }

    public void setFieldCodec(IFieldCodec<O> fieldCodec) {
        this.fieldCodec = fieldCodec;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public short getFieldId() {
        return fieldId;
    }

    public void setFieldId(short fieldId) {
        this.fieldId = fieldId;
    }

    protected boolean isSkip() {
        return skip;
    }

    protected void setSkip(boolean skip) {
        this.skip = skip;
    }

    public CompressionLevel getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(CompressionLevel compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    public boolean isLazyDecoding() {
        return lazyDecoding;
    }

    public void setLazyDecoding(boolean lazyDecoding) {
        this.lazyDecoding = lazyDecoding;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only field ids and accepts a FieldInfo of any type parameter, matching hashCode
        // below.
        if (obj instanceof FieldInfo) {
            FieldInfo f = (FieldInfo) obj;
            return f.getFieldId() == fieldId;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The short id is widened to int, so an id of -1 hashes to -1.
        return fieldId;
    }

    @Override
    public String toString() {
        // compressionLevel and lazyDecoding are not included in this text.
        final StringBuilder sb = new StringBuilder();
        sb.append("FieldInfo");
        sb.append("{name='").append(name).append('\'');
        sb.append(", fieldId=").append(fieldId);
        sb.append(", fieldCodec=").append(fieldCodec);
        sb.append(", skip=").append(skip);
        sb.append(", fieldTypeClass='").append(fieldTypeClass).append('\'');
        sb.append(", fieldType=").append(fieldType);
        sb.append('}');
        return sb.toString();
    }
}
