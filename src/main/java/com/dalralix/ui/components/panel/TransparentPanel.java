package com.dalralix.ui.components.panel;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * A lightweight non-opaque container: the parent's background shows through. It is no JPanel, so
 * no look and feel paints or re-colours it.
 */
public class TransparentPanel extends JComponent {

    private static final long serialVersionUID = 1L;

    public TransparentPanel() {
        this(new FlowLayout());
    }

    public TransparentPanel(LayoutManager layout) {
        setLayout(layout);
        setOpaque(false);
    }
}
