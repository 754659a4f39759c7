package com.dalralix.ui.components.optionpane;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.RootPaneContainer;

/**
 * The window of an option pane (a modal dialog or a frame). It shows one or more "tickets"
 * (messages) one after the other: closing a ticket brings the previous one back, closing the last
 * closes the window.
 */
public interface IOptionWindow extends RootPaneContainer {

    IOptionWindowBuilder getBuilder();

    /**
     * @return the message of the ticket shown
     */
    String getLastTicketData();

    int getTicketsCount();

    /**
     * Closes the ticket shown; the window closes with its last ticket.
     */
    void closeTicket();

    void setDefaultCloseOperation(int operation);

    void setTitle(String title);

    void setSize(int width, int height);

    void setMinimumSize(Dimension size);

    void pack();

    void setLocationRelativeTo(Component component);

    void setVisible(boolean visible);

    void revalidate();

    void repaint();

    void dispose();
}
