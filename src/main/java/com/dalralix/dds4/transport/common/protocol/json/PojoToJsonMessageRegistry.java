/*
 * Pairs transport message and value classes with the string names used for them in JSON, through
 * one call to the inherited addJsonType per class in the constructor. Every pairing is made during
 * construction, so a new instance already holds the full set. Most names are the simple class name
 * written out as a string; CurrencyMarket is the exception.
 */
package com.dalralix.dds4.transport.common.protocol.json;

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
import com.dalralix.dds4.transport.msg.system.DisconnectRequestMessage;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExceptionsAggregationMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiAuthorizationRequestMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiAuthorizationResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiConnectedResponseMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiHeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.ExtApiHeartbeatResponseMessage;
import com.dalralix.dds4.transport.msg.system.HaloRequestMessage;
import com.dalralix.dds4.transport.msg.system.HaloResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatOkResponseMessage;
import com.dalralix.dds4.transport.msg.system.HeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.InvocationRequest;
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
import com.dalralix.dds4.transport.msg.system.StreamHeaderMessage;
import com.dalralix.dds4.transport.msg.system.StreamingStatus;
import com.dalralix.dds4.transport.msg.system.SwitchNetworkProtocol;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeResponseMessage;
import com.dalralix.dds4.transport.msg.system.TransportAuthRequestMessage;
import com.dalralix.dds4.transport.msg.system.TransportAuthResponseMessage;
import com.dalralix.dds4.transport.msg.system.UdpHeartbeatRequestMessage;
import com.dalralix.dds4.transport.msg.system.UdpHeartbeatResponseMessage;

/**
 * The class defines no fields or methods of its own; the registrations go through addJsonType,
 * inherited from AbstractPojoToJsonMessageRegistry.
 */
public class PojoToJsonMessageRegistry extends AbstractPojoToJsonMessageRegistry {

    /**
     * To carry a new message type, add a call here that pairs its class with the name it should
     * have in JSON.
     */
    public PojoToJsonMessageRegistry() {
        // Names are string literals, not derived from the class, so renaming a class leaves its
        // registered name unchanged. Editing a string here changes the name paired with that
        // class.
        addJsonType(TransportAuthResponseMessage.class, "TransportAuthResponseMessage");
        // CurrencyOffer gets its own name, although CurrencyMarketDeserializer builds offers
        // itself from the market's parallel price and amount arrays.
        addJsonType(CurrencyOffer.class, "CurrencyOffer");
        addJsonType(ExtApiAuthorizationResponseMessage.class, "ExtApiAuthorizationResponseMessage");
        addJsonType(ErrorResponseMessage.class, "ErrorResponseMessage");
        addJsonType(SystemTimeResponseMessage.class, "SystemTimeResponseMessage");
        addJsonType(ProtocolObject.class, "ProtocolObject");
        addJsonType(PrimarySocketAuthAcceptorMessage.class, "PrimarySocketAuthAcceptorMessage");
        addJsonType(StreamingStatus.class, "StreamingStatus");
        // This is the only class here whose registered name differs from its simple class name;
        // its own fields are likewise read under short keys by CurrencyMarketDeserializer.
        addJsonType(CurrencyMarket.class, "CM");
        addJsonType(HaloResponseMessage.class, "HaloResponseMessage");
        addJsonType(MqServiceInfo.class, "MqServiceInfo");
        addJsonType(ProtocolMessage.class, "ProtocolMessage");
        addJsonType(LoginRequestMessage.class, "LoginRequestMessage");
        addJsonType(ServiceStatusMessage.class, "ServiceStatusMessage");
        addJsonType(MessageGroup.class, "MessageGroup");
        addJsonType(ClusterNodeMessage.class, "ClusterNodeMessage");
        addJsonType(StreamHeaderMessage.class, "StreamHeaderMessage");
        addJsonType(SwitchNetworkProtocol.class, "SwitchNetworkProtocol");
        addJsonType(MqNodeUsers.class, "MqNodeUsers");
        addJsonType(TransportAuthRequestMessage.class, "TransportAuthRequestMessage");
        addJsonType(HeartbeatOkResponseMessage.class, "HeartbeatOkResponseMessage");
        addJsonType(UdpHeartbeatRequestMessage.class, "UdpHeartbeatRequestMessage");
        addJsonType(HaloRequestMessage.class, "HaloRequestMessage");
        addJsonType(ChildSocketAuthAcceptorMessage.class, "ChildSocketAuthAcceptorMessage");
        // Request and response types are separate classes with separate names, as with
        // PingRequestMessage here and PingResponseMessage further down, so each direction is
        // registered on its own.
        addJsonType(PingRequestMessage.class, "PingRequestMessage");
        addJsonType(BinaryPartMessage.class, "BinaryPartMessage");
        addJsonType(UdpHeartbeatResponseMessage.class, "UdpHeartbeatResponseMessage");
        addJsonType(ExceptionsAggregationMessage.class, "ExceptionsAggregationMessage");
        addJsonType(HeartbeatRequestMessage.class, "HeartbeatRequestMessage");
        addJsonType(ExtApiConnectedResponseMessage.class, "ExtApiConnectedResponseMessage");
        addJsonType(InvocationRequest.class, "InvocationRequest");
        addJsonType(DisconnectRequestMessage.class, "DisconnectRequestMessage");
        addJsonType(SessionProtocolMessage.class, "SessionProtocolMessage");
        addJsonType(LoginResponseMessage.class, "LoginResponseMessage");
        addJsonType(MqServiceChangeInfo.class, "MqServiceChangeInfo");
        addJsonType(PingResponseMessage.class, "PingResponseMessage");
        addJsonType(MonitorMessage.class, "MonitorMessage");
        addJsonType(ExtApiHeartbeatRequestMessage.class, "ExtApiHeartbeatRequestMessage");
        addJsonType(ExtApiAuthorizationRequestMessage.class, "ExtApiAuthorizationRequestMessage");
        addJsonType(ExtApiHeartbeatResponseMessage.class, "ExtApiHeartbeatResponseMessage");
        addJsonType(RequestInProcessMessage.class, "RequestInProcessMessage");
        addJsonType(SystemTimeRequestMessage.class, "SystemTimeRequestMessage");
        // JSonSerializableWrapper is registered under its class name, like the other entries apart
        // from CurrencyMarket.
        addJsonType(JSonSerializableWrapper.class, "JSonSerializableWrapper");
        addJsonType(OkResponseMessage.class, "OkResponseMessage");
    }

}
