/*
 * Loads a wiki document in doAction and shows it in updateGuiAfter, passing it through the
 * document field. The address base comes from the context property base.wiki.url, and the path,
 * language and key flag come from the parameters.
 */
package com.dalralix.dds2.greed.actions.wiki;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.wiki.WikiDialogParameters;
import com.dalralix.dds2.greed.service.wiki.WikiRawDocument;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads a wiki document and shows it in a dialog.
 */
public class ShowWikiDialogActionEvent extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ShowWikiDialogActionEvent.class);

    private final transient WikiDialogParameters parameters;
    private transient WikiRawDocument document;

    public ShowWikiDialogActionEvent(Object source, WikiDialogParameters parameters) {
        super(source, false, true);
        this.parameters = parameters;
    }

    @Override
    public void doAction() {
        document = PlatformServiceProvider.getInstance().getWikiDocumentsService().loadRawDocument(
                GreedContext.getStringProperty("base.wiki.url"), parameters.getWikiPath(), parameters.getLanguage(),
                parameters.isKey(), false);
    }

    @Override
    public void updateGuiAfter() {
        // A missing document is only logged, and no dialog opens.
        if (document == null) {
            LOGGER.warn("Wiki document {} not available", parameters.getWikiPath());
            return;
        }
        // The first of the application's frames, if any, owns the dialog and centres it.
        Frame owner = Frame.getFrames().length > 0 ? Frame.getFrames()[0] : null;
        // Non-modal, so updateGuiAfter returns as soon as the dialog is shown.
        JDialog dialog = new JDialog(owner, document.getTitle(), false);
        // The content is rendered as HTML and cannot be edited.
        JEditorPane pane = new JEditorPane("text/html", document.getContent());
        pane.setEditable(false);
        JScrollPane scrollPane = new JScrollPane(pane);
        scrollPane.setPreferredSize(new Dimension(640, 480));
        dialog.getContentPane().add(scrollPane);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
