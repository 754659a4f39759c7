/*
 * Builds a session dictionary whose contents are fixed when it is constructed. Each constructor
 * passes a flag to AbstractStaticSessionDictionary and then registers one set list of classes
 * through addClassInfo. The classes come from the system, monitoring, cluster and mqTopology
 * message packages and the types package, plus DisconnectReason from the mina package. This class
 * registers nothing after construction, so every instance starts with the same 58 classes.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.msg.cluster.ClusterNodeMessage;
import com.dalralix.dds4.transport.msg.monitoring.MonitorMessage;
import com.dalralix.dds4.transport.msg.monitoring.ServiceStatusMessage;
import com.dalralix.dds4.transport.msg.mqTopology.MqNodeUsers;
import com.dalralix.dds4.transport.msg.mqTopology.MqServiceChangeInfo;
import com.dalralix.dds4.transport.msg.mqTopology.MqServiceInfo;
import com.dalralix.dds4.transport.msg.system.BinaryPartMessage;
import com.dalralix.dds4.transport.msg.system.ChildSocketAuthAcceptorMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.dds4.transport.msg.system.CustodianMessage;
import com.dalralix.dds4.transport.msg.system.DFSMessage;
import com.dalralix.dds4.transport.msg.system.DisconnectHint;
import com.dalralix.dds4.transport.msg.system.DisconnectRequestMessage;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExceptionsAggregationMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiAuthorizationRequestMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiAuthorizationResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiConnectedResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiHeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiHeartbeatResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiMessage;
import com.dalralix.dds4.transport.msg.system.HaloRequestMessage;
import com.dalralix.dds4.transport.msg.system.HaloResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatOkResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.InstrumentableLowMessage;
import com.dalralix.dds4.transport.msg.system.InvocationRequest;
import com.dalralix.dds4.transport.msg.system.JSSMessage;
import com.dalralix.dds4.transport.msg.system.JSonSerializableWrapper;
import com.dalralix.dds4.transport.msg.system.LoginRequestMessage;
import com.dalralix.dds4.transport.msg.system.LoginResponseMessage;
import com.dalralix.dds4.transport.msg.system.MessageGroup;
import com.dalralix.dds4.transport.msg.system.OkResponseMessage;
import com.dalralix.dds4.transport.msg.system.PingRequestMessage;
import com.dalralix.dds4.transport.msg.system.PingResponseMessage;
import com.dalralix.dds4.transport.msg.system.PrimarySocketAuthAcceptorMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;
import com.dalralix.dds4.transport.msg.system.RequestInProcessMessage;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import com.dalralix.dds4.transport.msg.system.SsmMessage;
import com.dalralix.dds4.transport.msg.system.StreamHeaderMessage;
import com.dalralix.dds4.transport.msg.system.StreamingStatus;
import com.dalralix.dds4.transport.msg.system.SwitchNetworkProtocol;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeResponseMessage;
import com.dalralix.dds4.transport.msg.system.TransportAuthRequestMessage;
import com.dalralix.dds4.transport.msg.system.TransportAuthResponseMessage;
import com.dalralix.dds4.transport.msg.system.UdpHeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.UdpHeartbeatResponseMessage;
import com.dalralix.dds4.transport.msg.types.ExceptionAggregationCmd;
import com.dalralix.dds4.transport.msg.types.FeedbackEventCodes;
import com.dalralix.dds4.transport.msg.types.NetworkProtocol;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.dalralix.dds4.transport.msg.types.ServiceType;
import com.dalralix.dds4.transport.msg.types.StreamState;

public class StaticSessionDictionary extends AbstractStaticSessionDictionary {

    /**
     * Delegates with false, so the registration list lives in only one constructor and both paths
     * register the same classes.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public StaticSessionDictionary() {
        this(false);
    }

    /**
     * The flag is handed unchanged to the base constructor before any registration, and its effect
     * is decided there.
     */
    @SuppressWarnings({ "unchecked" })
    public StaticSessionDictionary(final boolean useFastShortArrayMap) {
        super(useFastShortArrayMap);

        // The registrations run one call per class in the order listed, which is sorted neither by
        // name nor by package. Each class appears once, and adding a class to the dictionary means
        // adding a call to this list.
        addClassInfo(TransportAuthResponseMessage.class);
        addClassInfo(CurrencyOffer.class);
        addClassInfo(ExtApiAuthorizationResponseMessage.class);
        addClassInfo(ErrorResponseMessage.class);
        addClassInfo(SystemTimeResponseMessage.class);
        addClassInfo(ProtocolObject.class);
        addClassInfo(PrimarySocketAuthAcceptorMessage.class);
        addClassInfo(StreamingStatus.class);
        addClassInfo(CurrencyMarket.class);
        addClassInfo(HaloResponseMessage.class);
        addClassInfo(MqServiceInfo.class);
        addClassInfo(ProtocolMessage.class);
        addClassInfo(LoginRequestMessage.class);
        addClassInfo(ServiceStatusMessage.class);
        addClassInfo(MessageGroup.class);
        addClassInfo(ClusterNodeMessage.class);
        addClassInfo(StreamHeaderMessage.class);
        addClassInfo(SwitchNetworkProtocol.class);
        addClassInfo(MqNodeUsers.class);
        addClassInfo(TransportAuthRequestMessage.class);
        addClassInfo(HeartbeatOkResponseMessage.class);
        addClassInfo(UdpHeartbeatRequestMessage.class);
        addClassInfo(HaloRequestMessage.class);
        addClassInfo(ChildSocketAuthAcceptorMessage.class);
        addClassInfo(PingRequestMessage.class);
        addClassInfo(BinaryPartMessage.class);
        addClassInfo(UdpHeartbeatResponseMessage.class);
        addClassInfo(ExceptionsAggregationMessage.class);
        addClassInfo(HeartbeatRequestMessage.class);
        addClassInfo(ExtApiConnectedResponseMessage.class);
        addClassInfo(InvocationRequest.class);
        addClassInfo(DisconnectRequestMessage.class);
        addClassInfo(SessionProtocolMessage.class);
        addClassInfo(LoginResponseMessage.class);
        addClassInfo(MqServiceChangeInfo.class);
        addClassInfo(PingResponseMessage.class);
        addClassInfo(MonitorMessage.class);
        addClassInfo(ExtApiHeartbeatRequestMessage.class);
        addClassInfo(ExtApiAuthorizationRequestMessage.class);
        addClassInfo(ExtApiHeartbeatResponseMessage.class);
        addClassInfo(RequestInProcessMessage.class);
        addClassInfo(SystemTimeRequestMessage.class);
        addClassInfo(JSonSerializableWrapper.class);
        addClassInfo(OkResponseMessage.class);
        // Types from the types package and DisconnectReason are registered through the same
        // addClassInfo call as the message classes and are mixed into the same list.
        addClassInfo(StreamState.class);
        addClassInfo(CustodianMessage.class);
        addClassInfo(SsmMessage.class);
        addClassInfo(InstrumentableLowMessage.class);
        addClassInfo(ExtApiMessage.class);
        addClassInfo(FeedbackEventCodes.class);
        addClassInfo(DFSMessage.class);
        addClassInfo(DisconnectHint.class);
        addClassInfo(ServiceType.class);
        addClassInfo(ServiceStatus.class);
        addClassInfo(ExceptionAggregationCmd.class);
        addClassInfo(DisconnectReason.class);
        addClassInfo(JSSMessage.class);
        // This is the last registration, and the dictionary holds all 58 entries once the
        // constructor returns.
        addClassInfo(NetworkProtocol.class);
    }

}
