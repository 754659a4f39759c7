package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.wiki.WhatsNewDialogParameters;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help ▸ Release notes: opens the release notes page of the What's New dialog on demand.
 */
public class ReleaseNotesMenuAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public ReleaseNotesMenuAction() {
        super("menu.item.release.notes");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        PlatformServiceProvider.getInstance().getWikiDocumentsService()
                .showReleaseNotesDialog(new WhatsNewDialogParameters(false, false, true, false));
    }
}
