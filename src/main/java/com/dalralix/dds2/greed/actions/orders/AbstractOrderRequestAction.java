package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Date;

/**
 * Common steps of the actions that send a trading request: the checks every request must pass
 * (connected, account usable, instrument tradable and allowed), sending through the transport
 * client with response timing, and posting the outcome to the message log.
 */
abstract class AbstractOrderRequestAction extends TimingOrderAction {

    private static final long serialVersionUID = 1L;

    static final String SOUND_ORDER_SUBMISSION = "Order_submission.wav";

    protected final transient OrderSentListener orderSentListener = new OrderSentListener(callback);

    protected AbstractOrderRequestAction(Object source) {
        super(source, false, false);
    }

    /**
     * @return why a request for the instrument can't be sent now; null when it can
     */
    static String checkCanTrade(String instrumentName) {
        GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (client == null || !client.isOnline()) {
            return "Not connected to the trading server";
        }
        AccountStatement accountStatement = GreedContext.getAccountStatement();
        AccountInfoMessage account = accountStatement == null ? null : accountStatement.getLastAccountState();
        if (account == null) {
            return "Account information is not received yet";
        }
        if (account.getState() == AccountState.DISABLED || account.getState() == AccountState.BLOCKED) {
            return "Account is " + account.getState();
        }
        if (instrumentName != null) {
            Instrument instrument = Instrument.fromString(instrumentName);
            if (instrument == null) {
                return "Unknown instrument " + instrumentName;
            }
            if (!instrument.isTradable()) {
                return "Instrument " + instrumentName + " is not tradable now";
            }
            if (!InstrumentAvailabilityManager.getInstance().isAllowed(instrument)) {
                return "Trading " + instrumentName + " is not allowed for this account";
            }
        }
        return null;
    }

    /**
     * Sends the request, its response time tracked under the given message.
     *
     * @return the server's answer
     */
    protected ISendMessageResponse send(ProtocolMessage request, ProtocolMessage timedMessage) {
        if (timedMessage != null) {
            OrderResponseTimeMgr.getInstance().regOutgoingMsg(timedMessage);
        }
        GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        return client.controlRequest(request, orderSentListener);
    }

    /** Posts the accepted request's text (with the submission sound) or the reject reason. */
    protected void postResult(ISendMessageResponse response, String sentText) {
        if (response != null && response.isOk()) {
            postMessage(new Notification(sentText), Notification.INFO);
            SoundManager.getInstance().playSound(SOUND_ORDER_SUBMISSION);
        } else {
            Long timestamp = response == null ? null : response.getTimestamp();
            String reason = response == null || response.getReason() == null ? "No answer from the server" : response.getReason();
            postMessage(new Notification(new Date(timestamp == null ? GreedContext.getPlatformTime() : timestamp), reason),
                    Notification.ERROR);
        }
    }

    protected void postError(String text) {
        postMessage(new Notification(text), Notification.ERROR);
    }

    private void postMessage(Notification notification, String priority) {
        notification.setPriority(priority);
        GreedContext.publishEvent(new PostMessageAction(getSource(), notification, RemoteLogMessageType.TRADE_LOG));
    }
}
