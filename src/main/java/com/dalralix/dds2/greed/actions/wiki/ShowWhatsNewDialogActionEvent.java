package com.dalralix.dds2.greed.actions.wiki;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.wiki.IWikiDocumentsService;

/**
 * Shows What's new / release notes of this version if the user hasn't seen them yet (at start,
 * or after checking for updates).
 */
public class ShowWhatsNewDialogActionEvent extends AppActionEvent {

    private static final long serialVersionUID = 1L;

    private final String version;
    private final boolean checkForUpdates;

    public ShowWhatsNewDialogActionEvent(Object source, String version, boolean checkForUpdates) {
        super(source, false, false);
        this.version = version;
        this.checkForUpdates = checkForUpdates;
    }

    @Override
    public void doAction() {
        IWikiDocumentsService wikiDocumentsService = PlatformServiceProvider.getInstance().getWikiDocumentsService();
        if (checkForUpdates) {
            wikiDocumentsService.showWhatsNewDialogOnCheckForUpdates(version);
        } else {
            wikiDocumentsService.showWhatsNewDialogOnStartup(version);
        }
    }
}
