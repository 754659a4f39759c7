package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.wiki.WhatsNewDialogParameters;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help ▸ What's new: opens the What's New dialog on demand (not as the start-up notice).
 */
public class WhatsNewMenuAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public WhatsNewMenuAction() {
        super("menu.item.whats.new");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PlatformServiceProvider.getInstance().getWikiDocumentsService()
                .showWhatsNewDialog(new WhatsNewDialogParameters(false, false, true, false));
    }
}
