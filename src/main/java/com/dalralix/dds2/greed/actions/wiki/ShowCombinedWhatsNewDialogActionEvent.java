/*
 * Drives the shared combined what's-new dialog through three phases. updateGuiBefore takes the
 * singleton dialog, moves it from CREATED to LOADING with a wait cursor and busy indicator, and
 * shows or hides it. doAction fetches the wiki documents while the dialog is LOADING, then marks
 * it READY. updateGuiAfter passes any fetched documents to the dialog, clears the busy state and
 * selects the page at index. An upgrade resets the dialog to CREATED, so its documents are fetched
 * again.
 */
package com.dalralix.dds2.greed.actions.wiki;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.wiki.CombinedWhatsNewDialog;
import com.dalralix.dds2.greed.service.wiki.IWikiDocumentsService;
import com.dalralix.dds2.greed.service.wiki.WhatsNewDialogParameters;
import com.dalralix.dds2.greed.service.wiki.WikiRawDocument;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowCombinedWhatsNewDialogActionEvent extends AppActionEvent {
    private static final long serialVersionUID = 4148166912303253522L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ShowCombinedWhatsNewDialogActionEvent.class);

    private final String[] wikiPathKeys;
    private final int index;
    private final boolean intro;
    private final boolean upgrade;
    private final boolean show;
    private final List<WikiRawDocument> rawDocuments;
    /**
     * Assigned in updateGuiBefore and dereferenced by doAction and updateGuiAfter, so
     * updateGuiBefore must run first.
     */
    private CombinedWhatsNewDialog dialog;
    private final boolean setUpdateSystemSettings;

    public ShowCombinedWhatsNewDialogActionEvent(Object source, int index, WhatsNewDialogParameters parameters, String ... wikiPathKeys) {
        super(source, true, true);
        this.wikiPathKeys = wikiPathKeys;
        this.index = index;
        this.intro = parameters.isIntro();
        this.upgrade = parameters.isUpgrade();
        this.show = parameters.isShow();
        this.rawDocuments = new ArrayList<WikiRawDocument>();
        this.setUpdateSystemSettings = parameters.isUpdateSystemSettings();
    }

    @Override
    public void updateGuiBefore() {
        dialog = CombinedWhatsNewDialog.getInstance();
        dialog.setUpdateSystemSettings(setUpdateSystemSettings);
        // An upgrade forces the dialog back to CREATED and drops earlier documents, so the check
        // below starts a fresh load.
        if (upgrade) {
            dialog.setState(CombinedWhatsNewDialog.State.CREATED);
            rawDocuments.clear();
        }
        if (ObjectUtils.isEqual(dialog.getDialogState(), CombinedWhatsNewDialog.State.CREATED)) {
            dialog.setState(CombinedWhatsNewDialog.State.LOADING);
            dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            dialog.startBusyIndicator();
            LOGGER.debug("Start loading wiki documents");
        }
        dialog.adjustControlPanel(upgrade);
        if (show) {
            dialog.display();
        } else {
            dialog.setVisible(false);
        }
    }

    @Override
    public void doAction() {
        // Locks on the current state object; a dialog already READY skips loading and keeps its
        // existing content.
        synchronized (dialog.getDialogState()) {
            if (ObjectUtils.isEqual(dialog.getDialogState(), CombinedWhatsNewDialog.State.LOADING)) {
                // Documents are always requested in English, whatever the interface language is.
                loadRawDocuments(LocalizationManager.Language.ENGLISH.locale.getLanguage());
                dialog.setState(CombinedWhatsNewDialog.State.READY);
            }
        }
    }

    @Override
    public void updateGuiAfter() {
        dialog.setAlwaysOnTop(true);
        // Nothing is fetched when loading was skipped, and in that case the dialog keeps its
        // current content instead of being emptied.
        if (!ObjectUtils.isNullOrEmpty(rawDocuments)) {
            dialog.setContent(rawDocuments);
        }
        dialog.stopBusyIndicator();
        dialog.setCursor(Cursor.getDefaultCursor());
        // The intro flag reaches the dialog only when the dialog is also shown; for example, intro
        // true with show false passes false.
        dialog.updateContent(index, (intro && show));
        // Always-on-top was set above to bring the dialog forward, and it is released on a later
        // event-dispatch pass so the dialog does not stay pinned.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                dialog.setAlwaysOnTop(false);
            }
        });
    }

    private void loadRawDocuments(String language) {
        // With null or empty keys nothing is fetched and rawDocuments stays empty.
        if ((wikiPathKeys != null) && (wikiPathKeys.length > 0)) {
            PlatformServiceProvider platformServiceProvider = PlatformServiceProvider.getInstance();
            IWikiDocumentsService wikiDocumentsService = platformServiceProvider.getWikiDocumentsService();
            for (String wikiPathKey : wikiPathKeys) {
                loadRawDocument(language, wikiPathKey, wikiDocumentsService);
            }
        }
    }

    private void loadRawDocument(String language, String wikiPathKey, IWikiDocumentsService wikiDocumentsService) {
        // Disabled keys are skipped and null results dropped, so the list can be shorter than
        // wikiPathKeys but keeps their order.
        if (wikiDocumentsService.isWikiDocumentEnabled(wikiPathKey)) {
            String baseWikiUrl = GreedContext.getStringProperty("base.wiki.url");
            WikiRawDocument rawDocument = wikiDocumentsService.loadRawDocument(baseWikiUrl, wikiPathKey, language, true, false);
            if (rawDocument != null) {
                rawDocuments.add(rawDocument);
            }
        }
    }
}
