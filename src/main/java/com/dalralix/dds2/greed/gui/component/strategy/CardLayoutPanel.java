package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.CardLayout;

/**
 * A transparent panel showing one of its components at a time; components are added under a
 * name and shown by it.
 */
public class CardLayoutPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final CardLayout cardLayout = new CardLayout();

    public CardLayoutPanel() {
        setLayout(cardLayout);
    }

    /** Shows the component added under that name. */
    public void showComponent(String name) {
        cardLayout.show(this, name);
    }
}
