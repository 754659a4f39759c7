/*
 * Opens the broker chat page from a menu click on a new background thread, and an atomic busy flag
 * lets only one open run at a time. actionPerformed claims the flag and starts the thread. action
 * asks ChatURLCreator for the URL and either opens it or shows a localized error dialog, then
 * releases the flag whatever happened.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.ChatURLCreator;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatMenuAction extends AbstractAction {

    private static final long serialVersionUID = -5190332738572732742L;
    
    private static final Logger  LOGGER = LoggerFactory.getLogger(ChatMenuAction.class);
    private final AtomicBoolean busy = new AtomicBoolean();


    public ChatMenuAction() {
        super("menu.item.chat.with.broker");
    }

    public void actionPerformed(ActionEvent e) {
            // Check and claim happen in one compare-and-set, so two quick clicks start just one
            // thread and the second click is only logged.
            if (busy.compareAndSet(false, true)) {
                Runnable r = new Runnable() {
                    public void run() {
                        action();
                    }
                };
                new Thread(r).start();
            } else {
                LOGGER.info("Chat opening is in progress.");
            }
    }

    private void action() {
        try {
            String chatURL = ChatURLCreator.getUrl();
            if (!ObjectUtils.isNullOrEmpty(chatURL)) {
                GuiUtilsAndConstants.openURL(chatURL);
            } else {
                CommonOptionPane.showErrorMessage(GreedContext.get(GreedContext.CLIENT_GUI),
                        GuiUtilsAndConstants.LABEL_SHORT_NAME, LocalizationManager.getText("joption.pane.chat.not.available"), null);
            }
        } catch (Throwable e) {
            // Any Throwable from the URL lookup or the launch is logged here, so the thread ends
            // quietly and the finally block still frees busy.
            LOGGER.info(e.getMessage(), e);
        } finally {
            busy.set(false);
        }
    }

}
