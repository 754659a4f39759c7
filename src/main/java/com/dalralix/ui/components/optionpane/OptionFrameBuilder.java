/*
 * Gives the shared option-window builder a JFrame as its window. The frame has no owner and stays
 * above other windows; the modal flag is only passed on to the shared builder. Ticket handling
 * matches the dialog's: a stack that starts with the builder's message and shows its last entry.
 * Closing a ticket pops it, then either has the builder refresh the frame or disposes the frame
 * when the stack is empty.
 */
package com.dalralix.ui.components.optionpane;

import com.dalralix.ui.components.CommonUIConstants;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;

/**
 * Builds non-modal option windows as frames of their own, so they get a task bar entry and do
 * not block the platform.
 */
public class OptionFrameBuilder extends AbstractOptionWindowBuilder<OptionFrameBuilder.OptionFrame> {

    public OptionFrameBuilder(Component owner, String titleTopText, Icon titleTopIcon, String ticketData,
            String yesButton, String noButton, String cancelButton, OptionWindowType type,
            boolean showCloseButton, boolean modal) {
        super(owner, titleTopText, titleTopIcon, ticketData, yesButton, noButton, cancelButton, type,
            showCloseButton, modal);
    }

    @Override
    protected OptionFrame createOptionWindow() {
        // The owner given to the constructor is not passed on, because a frame takes no owner
        // window.
        return new OptionFrame(this, ticketData);
    }

    /**
     * Frame of a non-modal option pane.
     */
    public static class OptionFrame extends JFrame implements IOptionWindow {

        private static final long serialVersionUID = 1L;

        private final OptionFrameBuilder builder;
        private final List<String> tickets = new ArrayList<>();

        OptionFrame(OptionFrameBuilder builder, String ticketData) {
            this.builder = builder;
            this.tickets.add(ticketData);
            // Always-on-top keeps the frame above other windows, even though it has no owner to
            // stay in front of.
            setAlwaysOnTop(true);
            // Requires CommonUIConstants.PLATFORM_ICON to be set before a frame is built.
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
            // frame again.
            if (!tickets.isEmpty()) {
                tickets.remove(tickets.size() - 1);
            }
            if (tickets.isEmpty()) {
                dispose();
            } else {
                // Hands the frame back to its builder to show the ticket now on top.
                builder.update(this);
            }
        }
    }
}
