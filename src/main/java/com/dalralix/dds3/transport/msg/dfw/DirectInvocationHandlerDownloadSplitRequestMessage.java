/*
 * Maps each field of a DownloadSplitRequestMessage to a fixed short code and Java type so binary
 * transport code can read and write it field by field through direct accessor calls. The nine
 * codes and types match those of the spinoffs and ticker-change request handlers exactly; only the
 * message class differs. init registers the FieldInfo entries, getFieldValue and setFieldValue
 * switch on the same codes, and createNewInstance provides the empty message to fill. The
 * compressed and lazy hooks have no cases and return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerDownloadSplitRequestMessage extends DirectInvocationHandler<DownloadSplitRequestMessage> {

    //Serial UID
    private static final long serialVersionUID = 221999998012657560L;

    @Override
    public void init() {

        // Same code -25850 and Set type as isins in the other request handlers here, so a change
        // to this code must be mirrored in them and in both switches below.
        FieldInfo<?> fieldInfo_isins = new FieldInfo<>("isins", (short) -25850, Set.class);
        addField(fieldInfo_isins);

        // Header codes from here on are shared with every handler in this package; keep each one
        // unique within this init, or two fields would collide on one code.
        FieldInfo<?> fieldInfo_synchRequestId = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo_synchRequestId);

        FieldInfo<?> fieldInfo_userId = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fieldInfo_userId);

        FieldInfo<?> fieldInfo_requestId = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fieldInfo_requestId);

        FieldInfo<?> fieldInfo_accountLoginId = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo_accountLoginId);

        FieldInfo<?> fieldInfo_sourceNode = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo_sourceNode);

        FieldInfo<?> fieldInfo_sourceServiceType = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo_sourceServiceType);

        FieldInfo<?> fieldInfo_timestamp = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo_timestamp);

        FieldInfo<?> fieldInfo_counter = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fieldInfo_counter);

    }

    @Override
    public Object getFieldValue(short code, DownloadSplitRequestMessage msg) {
        // Dispatches by code to one getter, e.g. -28332 returns msg.getTimestamp(); cases follow
        // the order of registration in init.
        switch (code) {
            case (short)-25850: {
                return msg.getIsins();
            }

            case (short)-29489: {
                return msg.getSynchRequestId();
            }

            case (short)-31160: {
                return msg.getUserId();
            }

            case (short)17261: {
                return msg.getRequestId();
            }

            case (short)9208: {
                return msg.getAccountLoginId();
            }

            case (short)15729: {
                return msg.getSourceNode();
            }

            case (short)-23478: {
                return msg.getSourceServiceType();
            }

            case (short)-28332: {
                return msg.getTimestamp();
            }

            case (short)-23568: {
                return msg.getCounter();
            }

            // Unregistered codes return null, which cannot be told apart from a registered field
            // whose getter returns null.
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short code, DownloadSplitRequestMessage msg) {
        switch (code) {

            // No compressed fields exist here, so every code yields null.
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short code, Object val, DownloadSplitRequestMessage msg) {
        // Casts val to the type registered for the code before calling the setter: a wrong type
        // throws ClassCastException, null passes through, and the raw Set cast for -25850 does not
        // check element types.
        switch (code) {
            case (short)-25850: {
                msg.setIsins((Set)val);
                return;
            }

            case (short)-29489: {
                msg.setSynchRequestId((java.lang.Long)val);
                return;
            }

            case (short)-31160: {
                msg.setUserId((String)val);
                return;
            }

            case (short)17261: {
                msg.setRequestId((String)val);
                return;
            }

            case (short)9208: {
                msg.setAccountLoginId((String)val);
                return;
            }

            case (short)15729: {
                msg.setSourceNode((String)val);
                return;
            }

            case (short)-23478: {
                msg.setSourceServiceType((String)val);
                return;
            }

            case (short)-28332: {
                msg.setTimestamp((java.lang.Long)val);
                return;
            }

            case (short)-23568: {
                msg.setCounter((java.lang.Long)val);
                // After the last case there is no default, so an unknown code leaves msg unchanged
                // without any error.
                return;
            }

        }
    }

    @Override
    public void setCompressedFieldValue(short code, byte[] val, DownloadSplitRequestMessage msg) {
        // No cases, so compressed input is dropped for any code.
        switch (code) {

        }
    }

    @Override
    public DownloadSplitRequestMessage createNewInstance() {
        // A new message every call, so decoded field values never carry over from a previous
        // message.
        return new DownloadSplitRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short code, byte[] val, DownloadSplitRequestMessage msg) {
        // Empty switch: no field is decoded lazily, so the bytes are discarded.
        switch (code) {

        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short code, DownloadSplitRequestMessage msg) {
        // Returns null for every code, in line with the setter above storing nothing.
        switch (code) {

            default:
                return null;
        }
    }

}
