/*
 * Clears the cached positions and orders in updateGuiBefore and, in doAction, asks the server for
 * a fresh initial state by sending a packed InitRequestMessage as a control request.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;

/**
 * An action that indicates that the contents of different caches need to be cleared and reloaded.
 */
public class ReloadAction extends AppActionEvent {

    private ClientForm gui;
    private boolean verbose;

    public ReloadAction(Object source) {
        this(source, true);
    }

    public ReloadAction(Object source, boolean verbose) {
        super(source, true, false);
        this.verbose = verbose;
        // The client window is looked up once, when the action is constructed.
        gui = GreedContext.get(GreedContext.CLIENT_GUI);
    }

    public void doAction() {
        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        // With no transport, or while it is offline, nothing is sent, so only the caches end up
        // emptied.
        if (transport != null && transport.isOnline()) {
            InitRequestMessage initRequest = new InitRequestMessage();
            initRequest.setSendPacked(true);
            transport.controlRequest(initRequest);
        }
    }

    public void updateGuiBefore() {
        GreedContext.getOrderGroupUpdateManager().clearCachedPositionsAndOrders();
    }
}
