package com.dalralix.dds2.greed.gui.component.scrollpane;

import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Component;

import javax.swing.BorderFactory;

/**
 * Scroll pane without a border of its own or of its viewport, for tables and panels that fill a
 * widget.
 */
public class NoBorderScrollPane extends CommonScrollPane {

    private static final long serialVersionUID = 1L;

    public NoBorderScrollPane(Component view) {
        super(view);
        removeBorders();
    }

    public NoBorderScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        removeBorders();
    }

    private void removeBorders() {
        setBorder(BorderFactory.createEmptyBorder());
        setViewportBorder(null);
    }

    /** Keeps the border off when the look and feel is re-applied. */
    @Override
    public void updateUI() {
        super.updateUI();
        setBorder(BorderFactory.createEmptyBorder());
    }
}
