package com.dalralix.dds2.greed.gui.component.widget;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

/**
 * The row above a widget's content that holds the widget's own buttons panel. It stays empty (and
 * so takes no height) until a widget sets a buttons panel.
 */
public class WidgetToolbar extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private JComponent buttonsPanel;

    public WidgetToolbar() {
        super(new BorderLayout());
    }

    /**
     * Replaces the current buttons panel with the given one.
     *
     * @param buttonsPanel the new buttons panel, not null
     */
    public void setButtonsPanel(JComponent buttonsPanel) {
        if (this.buttonsPanel != null) {
            remove(this.buttonsPanel);
        }
        this.buttonsPanel = buttonsPanel;
        add(buttonsPanel, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public JComponent getButtonsPanel() {
        return buttonsPanel;
    }
}
