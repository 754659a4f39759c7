package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.gui.component.AccountStatementPanel;
import com.dalralix.dds2.greed.gui.component.status.GreedStatusBarPopupMenuBuilder;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;

/**
 * The main window's bottom bar: the account statement (the items ticked under View → Status bar).
 */
public class ClientStatusBar extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final AccountStatementPanel accountStatement = new AccountStatementPanel();

    public ClientStatusBar() {
        super(new BorderLayout());
        add(accountStatement, BorderLayout.CENTER);
        // a right-click on the bar ticks its items as View → Status bar does
        setComponentPopupMenu(new GreedStatusBarPopupMenuBuilder().buildPopup());
    }

    public AccountStatementPanel getAccountStatement() {
        return accountStatement;
    }
}
