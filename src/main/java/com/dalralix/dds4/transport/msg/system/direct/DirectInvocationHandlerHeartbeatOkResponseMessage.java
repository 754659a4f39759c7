/*
 * Maps each property of HeartbeatOkResponseMessage to short field ids so that binary protocol code
 * can get and set it by id through direct accessor calls. init registers fourteen properties, each
 * under a current id with addField and again under a legacy id with addLegacyField, carrying the
 * name and the Long, Double, Integer or String type. getFieldValue and setFieldValue switch on
 * either id and reach the same getter or setter. The compressed and lazy-decoding hooks have no
 * cases, and createNewInstance supplies the blank message that setFieldValue fills.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.HeartbeatOkResponseMessage;

public class DirectInvocationHandlerHeartbeatOkResponseMessage extends DirectInvocationHandler<HeartbeatOkResponseMessage> {

    /**
     * Only relevant to Java serialization of the handler; a different value breaks reading of
     * streams written with this one.
     */
    private static final long serialVersionUID = 222000001718497349L;
    
    /**
     * Registers nothing itself; the field table is empty until init runs.
     */
    public DirectInvocationHandlerHeartbeatOkResponseMessage() {}

    @Override
    public void init() {
        // Ids registered here and the cases in getFieldValue and setFieldValue must stay in step.
        // An id with no case reads as null and ignores writes.
        FieldInfo<?> field;
        // requestTime, and the shared properties from synchRequestId down to counter, use the same
        // current ids as in the other heartbeat and halo handlers. For example, requestTime is
        // -22301 here and in the request handler.
        field = new FieldInfo<Long>("requestTime", (short)-22301, Long.class);
        addField(field);
        field = new FieldInfo<Long>("receiveTime", (short)-17841, Long.class);
        addField(field);
        field = new FieldInfo<Long>("socketWriteInterval", (short)-1189, Long.class);
        addField(field);
        // Both CPU loads are Double and availableProcessors is Integer, so setFieldValue expects
        // exactly those boxed types for these ids.
        field = new FieldInfo<Double>("processCpuLoad", (short)17166, Double.class);
        addField(field);
        field = new FieldInfo<Double>("systemCpuLoad", (short)21172, Double.class);
        addField(field);
        field = new FieldInfo<Integer>("availableProcessors", (short)-20234, Integer.class);
        addField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(field);
        field = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(field);
        field = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(field);
        field = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(field);
        field = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(field);
        field = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(field);
        
        // Legacy ids run from Short.MIN_VALUE (-32768) for requestTime upward in addField order,
        // ending at -32755 for counter. They are per message type: synchRequestId is -32762 here,
        // -32766 in the halo handler and -32767 in the heartbeat request handler. A legacy id
        // therefore identifies a property only once the message class is known.
        field = new FieldInfo<Long>("requestTime", (short)-32768, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("receiveTime", (short)-32767, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("socketWriteInterval", (short)-32766, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Double>("processCpuLoad", (short)-32765, Double.class);
        addLegacyField(field);
        field = new FieldInfo<Double>("systemCpuLoad", (short)-32764, Double.class);
        addLegacyField(field);
        field = new FieldInfo<Integer>("availableProcessors", (short)-32763, Integer.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-32762, Long.class);
        addLegacyField(field);
        field = new FieldInfo<String>("userId", (short)-32761, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("requestId", (short)-32760, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("accountLoginId", (short)-32759, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceNode", (short)-32758, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-32757, String.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("timestamp", (short)-32756, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("counter", (short)-32755, Long.class);
        addLegacyField(field);
    }

    @Override
    public Object getFieldValue(short fieldId, HeartbeatOkResponseMessage instance) {
        // Current and legacy ids share one getter. For example, (short)17166 and (short)-32765
        // both return getProcessCpuLoad(), and (short)-20234 and (short)-32763 both return
        // getAvailableProcessors().
        switch (fieldId) {
            case -22301:
                {
                    return instance.getRequestTime();
                }
            case -32768:
                {
                    return instance.getRequestTime();
                }
            case -17841:
                {
                    return instance.getReceiveTime();
                }
            case -32767:
                {
                    return instance.getReceiveTime();
                }
            case -1189:
                {
                    return instance.getSocketWriteInterval();
                }
            case -32766:
                {
                    return instance.getSocketWriteInterval();
                }
            case 17166:
                {
                    return instance.getProcessCpuLoad();
                }
            case -32765:
                {
                    return instance.getProcessCpuLoad();
                }
            case 21172:
                {
                    return instance.getSystemCpuLoad();
                }
            case -32764:
                {
                    return instance.getSystemCpuLoad();
                }
            case -20234:
                {
                    return instance.getAvailableProcessors();
                }
            case -32763:
                {
                    return instance.getAvailableProcessors();
                }
            case -29489:
                {
                    return instance.getSynchRequestId();
                }
            case -32762:
                {
                    return instance.getSynchRequestId();
                }
            case -31160:
                {
                    return instance.getUserId();
                }
            case -32761:
                {
                    return instance.getUserId();
                }
            case 17261:
                {
                    return instance.getRequestId();
                }
            case -32760:
                {
                    return instance.getRequestId();
                }
            case 9208:
                {
                    return instance.getAccountLoginId();
                }
            case -32759:
                {
                    return instance.getAccountLoginId();
                }
            case 15729:
                {
                    return instance.getSourceNode();
                }
            case -32758:
                {
                    return instance.getSourceNode();
                }
            case -23478:
                {
                    return instance.getSourceServiceType();
                }
            case -32757:
                {
                    return instance.getSourceServiceType();
                }
            case -28332:
                {
                    return instance.getTimestamp();
                }
            case -32756:
                {
                    return instance.getTimestamp();
                }
            case -23568:
                {
                    return instance.getCounter();
                }
            case -32755:
                {
                    return instance.getCounter();
                }
        }
        // Any id without a case lands here, including the other handlers' legacy ids above -32755.
        // A caller cannot tell this null from a registered property whose getter returned null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, HeartbeatOkResponseMessage instance) {
        // No field has a compressed form, so this is null for every id.
        switch (fieldId) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short fieldId, Object value, HeartbeatOkResponseMessage instance) {
        // Each case casts value to the type registered for that property. Passing (short)-20234
        // with Integer 8 calls setAvailableProcessors(8), but passing Long 8L throws
        // ClassCastException at the (Integer) cast. An id without a case leaves instance
        // untouched.
        switch (fieldId) {
            case -22301:
                {
                    instance.setRequestTime((Long)value);
                    break;
                }
            case -32768:
                {
                    instance.setRequestTime((Long)value);
                    break;
                }
            case -17841:
                {
                    instance.setReceiveTime((Long)value);
                    break;
                }
            case -32767:
                {
                    instance.setReceiveTime((Long)value);
                    break;
                }
            case -1189:
                {
                    instance.setSocketWriteInterval((Long)value);
                    break;
                }
            case -32766:
                {
                    instance.setSocketWriteInterval((Long)value);
                    break;
                }
            case 17166:
                {
                    instance.setProcessCpuLoad((Double)value);
                    break;
                }
            case -32765:
                {
                    instance.setProcessCpuLoad((Double)value);
                    break;
                }
            case 21172:
                {
                    instance.setSystemCpuLoad((Double)value);
                    break;
                }
            case -32764:
                {
                    instance.setSystemCpuLoad((Double)value);
                    break;
                }
            case -20234:
                {
                    instance.setAvailableProcessors((Integer)value);
                    break;
                }
            case -32763:
                {
                    instance.setAvailableProcessors((Integer)value);
                    break;
                }
            case -29489:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -32762:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -31160:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case -32761:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case 17261:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case -32760:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case 9208:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case -32759:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case 15729:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -32758:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -23478:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -32757:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -28332:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -32756:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -23568:
                {
                    instance.setCounter((Long)value);
                    break;
                }
            case -32755:
                {
                    instance.setCounter((Long)value);
                    break;
                }
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, HeartbeatOkResponseMessage instance) {
        switch (fieldId) {
        }
    }

    @Override
    public HeartbeatOkResponseMessage createNewInstance() {
        return new HeartbeatOkResponseMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HeartbeatOkResponseMessage instance) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, HeartbeatOkResponseMessage instance) {
        switch (fieldId) {
        }
        return null;
    }

}
