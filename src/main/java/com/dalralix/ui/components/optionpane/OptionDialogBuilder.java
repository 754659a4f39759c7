/*
 * Gives the shared option-window builder a JDialog as its window. The dialog keeps a stack of
 * ticket messages, starting with the message the builder was given, and the last entry is the one
 * shown. Closing a ticket pops that entry. The builder then refreshes the dialog for the ticket
 * now on top, or the dialog is disposed once none remain.
 */
package com.dalralix.ui.components.optionpane;

import com.dalralix.ui.components.CommonUIConstants;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JDialog;

/**
 * Builds option windows as dialogs (modal when asked).
 */
public class OptionDialogBuilder extends AbstractOptionWindowBuilder<OptionDialogBuilder.OptionDialog> {

    public OptionDialogBuilder(Component owner, String titleTopText, Icon titleTopIcon, String ticketData,
            String yesButton, String noButton, String cancelButton, OptionWindowType type,
            boolean showCloseButton, boolean modal) {
        super(owner, titleTopText, titleTopIcon, ticketData, yesButton, noButton, cancelButton, type,
            showCloseButton, modal);
    }

    @Override
    protected OptionDialog createOptionWindow() {
        // The owner must be a Window or null; any other component makes this cast fail.
        return new OptionDialog((Window) owner, modal, this, ticketData);
    }

    /**
     * Dialog of an option pane.
     */
    public static class OptionDialog extends JDialog implements IOptionWindow {

        private static final long serialVersionUID = 1L;

        private final OptionDialogBuilder builder;
        /**
         * Stack of ticket messages; the last element is the ticket shown.
         */
        private final List<String> tickets = new ArrayList<>();

        OptionDialog(Window owner, boolean modal, OptionDialogBuilder builder, String ticketData) {
            super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
            this.builder = builder;
            this.tickets.add(ticketData);
            // Requires CommonUIConstants.PLATFORM_ICON to be set before a dialog is built.
            setIconImage(CommonUIConstants.PLATFORM_ICON.getImage());
        }

        @Override
        public IOptionWindowBuilder getBuilder() {
            return builder;
        }

        @Override
        public String getLastTicketData() {
            // Returns null once the last ticket has been closed.
            return tickets.isEmpty() ? null : tickets.get(tickets.size() - 1);
        }

        @Override
        public int getTicketsCount() {
            return tickets.size();
        }

        @Override
        public void closeTicket() {
            // The empty check skips the removal, so a call after the last ticket only disposes the
            // dialog again.
            if (!tickets.isEmpty()) {
                tickets.remove(tickets.size() - 1);
            }
            if (tickets.isEmpty()) {
                dispose();
            } else {
                // Hands the dialog back to its builder to show the ticket now on top.
                builder.update(this);
            }
        }
    }
}
