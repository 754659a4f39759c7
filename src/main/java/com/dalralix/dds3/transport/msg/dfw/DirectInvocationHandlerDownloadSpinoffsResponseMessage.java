/*
 * Maps each field of a DownloadSpinoffsResponseMessage to a fixed short code and Java type so
 * binary transport code can get and set fields by code through direct accessor calls. init
 * registers thirteen FieldInfo entries: five response fields (responseResult, message, spinoffs,
 * noActionProvided, notParsed) followed by the eight header codes shared with the request
 * handlers. getFieldValue and setFieldValue switch on those codes, and createNewInstance gives an
 * empty message to fill. Nothing is compressed or lazily decoded here, so those hooks return null
 * or do nothing.
 */
package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Set;

public class DirectInvocationHandlerDownloadSpinoffsResponseMessage extends DirectInvocationHandler<DownloadSpinoffsResponseMessage> {

    //Serial UID
    private static final long serialVersionUID = 221999998410001382L;

    @Override
    public void init() {

        // Registered with type ResponseResult, which is the type setFieldValue casts to for code
        // 14062; the two must change together.
        FieldInfo<?> fieldInfo_responseResult = new FieldInfo<>("responseResult", (short) 14062, ResponseResult.class);
        addField(fieldInfo_responseResult);

        FieldInfo<?> fieldInfo_message = new FieldInfo<>("message", (short) 18888, String.class);
        addField(fieldInfo_message);

        // 23353 is specific to spinoffs; the split response handler puts its splits set under
        // -28370 instead, while the surrounding codes stay the same.
        FieldInfo<?> fieldInfo_spinoffs = new FieldInfo<>("spinoffs", (short) 23353, Set.class);
        addField(fieldInfo_spinoffs);

        // -23467 and -21502 carry noActionProvided and notParsed in both response handlers of this
        // package, so these two Sets keep the same codes across the spinoff and split responses.
        FieldInfo<?> fieldInfo_noActionProvided = new FieldInfo<>("noActionProvided", (short) -23467, Set.class);
        addField(fieldInfo_noActionProvided);

        FieldInfo<?> fieldInfo_notParsed = new FieldInfo<>("notParsed", (short) -21502, Set.class);
        addField(fieldInfo_notParsed);

        // From here on the codes match the request handler exactly, e.g. -29489 is synchRequestId
        // and 17261 is requestId in both.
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
    public Object getFieldValue(short code, DownloadSpinoffsResponseMessage msg) {
        // Cases run in ascending numeric order of code, from -31160 up to 23353, unlike the
        // registration order in init; the order does not change which getter a code reaches. Close
        // codes such as -23478 and -23467 are separate cases, so a one-digit slip silently swaps
        // sourceServiceType for noActionProvided.
        switch (code) {
            case (short)-31160: {
                return msg.getUserId();
            }

            case (short)-29489: {
                return msg.getSynchRequestId();
            }

            case (short)-28332: {
                return msg.getTimestamp();
            }

            case (short)-23568: {
                return msg.getCounter();
            }

            case (short)-23478: {
                return msg.getSourceServiceType();
            }

            case (short)-23467: {
                return msg.getNoActionProvided();
            }

            case (short)-21502: {
                return msg.getNotParsed();
            }

            case (short)9208: {
                return msg.getAccountLoginId();
            }

            case (short)14062: {
                return msg.getResponseResult();
            }

            case (short)15729: {
                return msg.getSourceNode();
            }

            case (short)17261: {
                return msg.getRequestId();
            }

            case (short)18888: {
                return msg.getMessage();
            }

            case (short)23353: {
                return msg.getSpinoffs();
            }

            // An unregistered code returns null without touching msg, so a null msg is only a
            // problem for known codes.
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short code, DownloadSpinoffsResponseMessage msg) {
        switch (code) {

            // No compressed fields, so null comes back for every code.
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short code, Object val, DownloadSpinoffsResponseMessage msg) {
        // Each known code casts val to its registered type, so a mismatched value throws
        // ClassCastException and null is passed on as is; the raw Set casts for -23467, -21502 and
        // 23353 leave element types unchecked. Unknown codes fall off the end of the switch and
        // change nothing.
        switch (code) {
            case (short)-31160: {
                msg.setUserId((String)val);
                return;
            }

            case (short)-29489: {
                msg.setSynchRequestId((java.lang.Long)val);
                return;
            }

            case (short)-28332: {
                msg.setTimestamp((java.lang.Long)val);
                return;
            }

            case (short)-23568: {
                msg.setCounter((java.lang.Long)val);
                return;
            }

            case (short)-23478: {
                msg.setSourceServiceType((String)val);
                return;
            }

            case (short)-23467: {
                msg.setNoActionProvided((Set)val);
                return;
            }

            case (short)-21502: {
                msg.setNotParsed((Set)val);
                return;
            }

            case (short)9208: {
                msg.setAccountLoginId((String)val);
                return;
            }

            case (short)14062: {
                // Casts to ResponseResult, matching the class given for 14062 in init.
                msg.setResponseResult((ResponseResult)val);
                return;
            }

            case (short)15729: {
                msg.setSourceNode((String)val);
                return;
            }

            case (short)17261: {
                msg.setRequestId((String)val);
                return;
            }

            case (short)18888: {
                msg.setMessage((String)val);
                return;
            }

            case (short)23353: {
                msg.setSpinoffs((Set)val);
                return;
            }

        }
    }

    @Override
    public void setCompressedFieldValue(short code, byte[] val, DownloadSpinoffsResponseMessage msg) {
        // No cases: compressed input is ignored for every code.
        switch (code) {

        }
    }

    @Override
    public DownloadSpinoffsResponseMessage createNewInstance() {
        // Each call builds a fresh response, so no field state is shared between decoded messages.
        return new DownloadSpinoffsResponseMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short code, byte[] val, DownloadSpinoffsResponseMessage msg) {
        // Empty switch, so lazily decoded bytes are dropped whatever the code.
        switch (code) {

        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short code, DownloadSpinoffsResponseMessage msg) {
        // Always null, since no field is stored for lazy decoding.
        switch (code) {

            default:
                return null;
        }
    }

}
