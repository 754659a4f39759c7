/*
 * Checks three things. Localizable components show the text for their key, and take the new text
 * after a language change. Lookups fall back when a translation is missing.
 */
package com.dalralix.ui.l10n;

import static org.junit.Assert.assertEquals;

import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizablePanel;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Translation through the kit's localization manager and its re-translation on a language change.
 */
public class LocalizationManagerTest {

    @After
    public void backToEnglish() throws Exception {
        LocalizationManager.changeLanguage(LocalizationManager.Language.ENGLISH);
        // An empty task, run and waited for on the event thread, so that anything the language
        // change posted there has finished.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void labelIsTranslatedAndReTranslatedAfterChangeLanguage() throws Exception {
        JLocalizableLabel label = new JLocalizableLabel("button.cancel");
        assertEquals("Cancel", label.getText());

        LocalizationManager.changeLanguage(LocalizationManager.Language.GERMAN);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Abbrechen", label.getText());
        // The key is kept beside the shown text, which is what lets the label translate again.
        assertEquals("button.cancel", label.getTextKey());
    }

    @Test
    public void panelToolTipIsReTranslatedAfterChangeLanguage() throws Exception {
        JLocalizablePanel panel = new JLocalizablePanel();
        panel.setToolTipText("button.cancel");
        assertEquals("Cancel", panel.getToolTipText());

        LocalizationManager.changeLanguage(LocalizationManager.Language.GERMAN);
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals("Abbrechen", panel.getToolTipText());
    }

    @Test
    public void missingTranslationFallsBackToEnglishThenToTheKey() throws Exception {
        LocalizationManager.changeLanguage(LocalizationManager.Language.GERMAN);
        SwingUtilities.invokeAndWait(() -> { });

        // A key without German text gives the English one, and an unknown key gives the key
        // itself; arguments fill the message in order.
        assertEquals("Close all", LocalizationManager.getText("button.close.all"));
        assertEquals("no.such.key", LocalizationManager.getText("no.such.key"));
        assertEquals("Message 2 of 3", LocalizationManager.getTextWithArguments("dialog.tickets", 2, 3));
    }
}
