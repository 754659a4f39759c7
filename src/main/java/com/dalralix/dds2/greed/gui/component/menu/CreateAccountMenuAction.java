/*
 * Opens an account-creation web page whose base address comes from a context property and adds the
 * selected UI language as a lang query parameter. The constructor takes the property key, stored
 * as urlSuffix, and rejects a blank one. Each click starts a background thread that runs action,
 * guarded by the busy flag. The static helpers report whether the demo, live or bank-account
 * property is available.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This action will handle Create Account menu
 */
public class CreateAccountMenuAction extends AbstractAction {

    private static final long serialVersionUID = -1908449064935890442L;

    private static final Logger  LOGGER = LoggerFactory.getLogger(CreateAccountMenuAction.class);
    
    /**
     * Holds the property key whose value is the base URL; action passes it to
     * GreedContext.getStringProperty.
     */
    private String urlSuffix;
    private volatile boolean busy;
    private boolean live;
    
    CreateAccountMenuAction(String key, String urlSuffix, boolean live) {
        super(key);
        // A blank key fails at construction with the key in the message; otherwise the key is
        // stored trimmed.
        if (StringUtils.isBlank(urlSuffix)) {
            throw new IllegalArgumentException(String.format(
                    "The \"%s\" AUTH property is null or empty", key));
        }
        this.urlSuffix = urlSuffix.trim();
        this.live = live;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // While busy is true, further clicks only log; action's finally block clears the flag.
        if (!busy) {
            busy = true;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    action();
                }
            };
            new Thread(r).start();
        } else {
            LOGGER.info("Report(" + urlSuffix + ") opening is in progress.");
        }
    }
    
    private void action() {
        try {
            // Availability is checked again at click time; a missing property throws here, and the
            // catch below only logs it, so the user sees no dialog.
            if (!isCreateAccountMenuEnabled(urlSuffix)) {
                throw new IllegalArgumentException(String.format(
                        "The \"%s\" AUTH property is null or empty", urlSuffix));
            }

            String baseCreateAccountURL = GreedContext.getStringProperty(urlSuffix);

            //pass chosen app locale as "lang" parameter in URL
            String langSuffix = "?lang=";
            String selectedLanguage = LocalizationManager.getSelectedLocale().getLanguage();

            // Example: a base property value B and a German locale give "B?lang=de"; the language
            // code comes from Locale.getLanguage.
            String url = baseCreateAccountURL+langSuffix+selectedLanguage;
            if (StringUtils.isNoneBlank(url)) {
                GuiUtilsAndConstants.openURL(url);
            } else {
                CommonOptionPane.showErrorMessage(GreedContext.get(GreedContext.CLIENT_GUI),
                        GuiUtilsAndConstants.LABEL_SHORT_NAME, "Create Account URL is not available", null);
            }
        } catch (Throwable e) {
            LOGGER.info(e.getMessage(), e);
        } finally {
            busy = false;
        }
    }
    
    public static boolean isCreateDemoAccountMenuEnabled() {
        return isCreateAccountMenuEnabled("open.demo.url");
    }

    public static boolean isCreateLiveAccountMenuEnabled() {
        return isCreateAccountMenuEnabled("open.live.url");
    }

    public static boolean isCreateBankAccountMenuEnabled() {
        return isCreateAccountMenuEnabled("open.bank.acc.url");
    }

    /**
     * A null or blank key gives false without asking the context; otherwise the trimmed key
     * decides.
     */
    private static boolean isCreateAccountMenuEnabled(String createAccountKey) {
        boolean enabled = false;
        if (StringUtils.isNotBlank(createAccountKey)) {
            enabled = GreedContext.isPropertyAvailable(createAccountKey.trim());
        }
        return enabled;
    }
    
}
