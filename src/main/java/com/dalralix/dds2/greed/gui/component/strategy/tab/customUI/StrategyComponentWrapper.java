package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Holds the editor of a parameter value in the parameters dialog at the width of the value
 * column (scaled with the zoom).
 */
public class StrategyComponentWrapper extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    /** The value column's size at 100 % zoom. */
    public static final Dimension MAXIMUM_SIZE = new Dimension(200, 24);

    private final JComponent component;

    public StrategyComponentWrapper(JComponent component) {
        super(new BorderLayout());
        this.component = component;
        add(component, BorderLayout.CENTER);
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        Dimension size = new Dimension((int) (MAXIMUM_SIZE.width * zoomRatio), (int) (MAXIMUM_SIZE.height * zoomRatio));
        setPreferredSize(size);
        setMaximumSize(size);
    }

    public JComponent getComponent() {
        return component;
    }
}
