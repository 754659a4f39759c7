/*
 * Closes every position in an order group with one group control request, then tells the user the
 * outcome on the Swing event thread. The constructor only logs a stack trace for orders whose stop
 * price has more than ten decimal places. doActionImpl adds stats, signal id and security info to
 * the orders and registers the first order for response-time tracking. It then sends the group
 * through the transport client with a listener built from the inherited callback. The response is
 * kept in a field so the Runnable given to invokeAndWait can read it.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderUtils;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Massively close currently open positions
 */
public class MassOrderGroupCloseAction extends TimingOrderAction implements
ViewModeUnauthorized,
StrategyContestUnauthorized {
    private static final Logger LOGGER = LoggerFactory.getLogger(MassOrderGroupCloseAction.class);
    private final OrderGroupMessage group;
    /**
     * Null until doActionImpl assigns it, just before the Swing runnable reads it.
     */
    private ISendMessageResponse sendMessageResponse;
    private final OrderSentListener orderSentListener;

    /**
     * @param source event source
     * @param group order group to close
     */
    public MassOrderGroupCloseAction(Object source, OrderGroupMessage group) {
        super(source, false, false);
        this.group = group;
        // Wraps the callback inherited from TimingOrderAction, so the listener uses whatever value
        // the superclass constructor set up.
        this.orderSentListener = new OrderSentListener(callback);
        for (OrderMessageExt order : group.getOrders()) {
            // scale() counts digits after the decimal point. A stop of 1.12345678901 has scale 11
            // and is logged, while 1.12345 has scale 5 and is not. The action is still created in
            // both cases.
            if (order.getPriceStop() != null && order.getPriceStop().scale() > 10) {
                LOGGER.error("JFOREX-11359:", new Throwable()); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void doActionImpl() {
        // A null group means nothing is sent and no notification is shown.
        if (group == null) {
            return;
        }

        GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);

        for (OrderMessage order : group.getOrders()) {
            OrderUtils.populateStats(order);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("MASS CLOSE:" + group);
        }


        // All enrichment runs before controlRequest, so the group that is sent carries it.
        OrderUtils.setSignalIdJUSTForGroup(group);
        for (OrderMessage order : group.getOrders()) {
            OrderUtils.setSecurityInfo4Order(order);
        }
        // Only the first order is registered for response-time measurement. An empty list skips
        // registration, but the group is still sent.
        if (!ObjectUtils.isNullOrEmpty(group.getOrders())) {
            OrderResponseTimeMgr.getInstance().regOutgoingMsg((ProtocolMessage) group.getOrders().get(0));
        }
        sendMessageResponse = client.controlRequest(group, orderSentListener);
        try {
            // invokeAndWait blocks this thread until the notification has been posted on the Swing
            // event thread. Calling it from that thread itself would throw, so doActionImpl has to
            // run on another thread.
            SwingUtilities.invokeAndWait(new Runnable(){
                public void run(){
                    if (sendMessageResponse.isOk()){

                        List<OrderMessageExt> orders = group.getOrders();
                        StringBuilder sb = new StringBuilder("");
                        for (OrderMessage order: orders){
                            if (sb.length() != 0){
                                sb.append(", ");
                            }
                            // Builds a comma-separated list of group ids; for example, ids A and B
                            // give "A, B".
                            sb.append(order.getOrderGroupId());
                        }

                        Notification notification = new Notification("Closing request sent manually for positions: " + sb);
                        PostMessageAction post = new PostMessageAction(this,
                                notification,
                                RemoteLogMessageType.TRADE_LOG);
                        post.updateGuiAfter();
                        SoundManager.getInstance().playSound("Order_submission.wav");
                    } else {
                        // If the response has no timestamp, the failure notice is dated with the
                        // platform time instead.
                        Long timestamp = sendMessageResponse.getTimestamp();
                        if (timestamp == null) {
                            timestamp = GreedContext.getPlatformTime();
                        }
                        Notification notification = new Notification(new Date(timestamp),
                                sendMessageResponse.getReason());
                        PostMessageAction post = new PostMessageAction(this, notification);
                        post.updateGuiAfter();
                    }
                }
            });

        } catch (InterruptedException | InvocationTargetException e) {
            // An interruption or an exception inside the runnable is only logged, because the
            // request has already been sent.
            LOGGER.error(e.getMessage(), e); 
        }
    }
}
