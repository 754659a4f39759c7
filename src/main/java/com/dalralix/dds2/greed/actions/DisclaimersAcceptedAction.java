/*
 * Action event that reports a set of accepted disclaimers to the server and marks their types
 * accepted in the local disclaimer controller. It does nothing unless the transport client exists
 * and is online, so an acceptance made offline is neither sent nor recorded by this action.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerAcceptRequestMessage;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisclaimersAcceptedAction extends AppActionEvent {

    private static final long serialVersionUID = 3598098481393193837L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DisclaimersAcceptedAction.class);

    /**
     * Each disclaimer contributes its id to the server request, its type id to the local
     * controller and its type name to the log.
     */
    private final Set<PlatformDisclaimer> acceptedDisclaimers;

    public DisclaimersAcceptedAction(Object source, Set<PlatformDisclaimer> acceptedDisclaimers) {
        super(source, false, false);
        this.acceptedDisclaimers = acceptedDisclaimers;
    }

    @Override
    public void doAction() {
        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        if (transport != null && transport.isOnline()) {
            final DisclaimerAcceptRequestMessage disclaimerAcceptRequestMessage = new DisclaimerAcceptRequestMessage();
            // Hash sets drop duplicates, so disclaimers sharing a type yield one type id and one
            // name; for example, three disclaimers with distinct ids but only two types give three
            // ids, two type ids and two names.
            final Set<Long> ids = new HashSet<>();
            final Set<Long> typeIds = new HashSet<>();
            final Set<String> types = new HashSet<>();
            for (PlatformDisclaimer disclaimer : acceptedDisclaimers) {
                ids.add(disclaimer.getId());
                typeIds.add(disclaimer.getTypeId());
                types.add(disclaimer.getTypeName());
            }
            // Only the disclaimer ids go into the request; the type ids are used locally.
            disclaimerAcceptRequestMessage.setIds(ids);
            transport.controlRequest(disclaimerAcceptRequestMessage);

            final PlatformDisclaimerController disclaimerController = PlatformServiceProvider.getInstance()
                    .getDisclaimerController();
            // The local controller is updated only after controlRequest has been issued.
            disclaimerController.acceptDisclaimer(typeIds);

            LOGGER.info("Disclaimer Accepted Request is sent to server: {} ", disclaimerAcceptRequestMessage);
            LOGGER.info("Disclaimers accepted: {} ", types);
        }
    }

}
