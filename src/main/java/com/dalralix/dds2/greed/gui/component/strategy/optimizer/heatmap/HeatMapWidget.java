/*
 * Dockable widget that gives callers a transparent border-layout panel, through getPluginPanel, to
 * fill with heat-map content; it sits in the top container with its toolbar hidden. Its title icon
 * is looked up when the widget is built and looked up again each time zoom mode is reapplied.
 * Closing detaches the content panel first and then runs an optional close callback.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer.heatmap;

import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.util.ImageFactory;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class HeatMapWidget extends AbstractWidget {
    private ImageIcon titleImageIcon;
    private final JPanel pluginPanel = new JPanel();
    private Runnable onClose;

    public HeatMapWidget(final Integer panelId) {
        this(panelId, null);
    }

    public HeatMapWidget(final Integer panelId, final Runnable onClose) {
        super(panelId, "tab.heat.map");
        pluginPanel.setOpaque(false);
        pluginPanel.setLayout(new BorderLayout());
        setContentPanel(pluginPanel);
        setToolbarVisible(false);
        this.onClose = onClose;
        this.containerType = ContainerType.TOP;
        String iconName = getTitleImageName();
        titleImageIcon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
    }

    public JPanel getPluginPanel() {
        return pluginPanel;
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        String iconName = getTitleImageName();
        // The icon is rebuilt after the superclass applies the zoom mode, because
        // getTitleImageIcon only returns this stored field.
        titleImageIcon = ImageFactory.getResizedIcon(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
    }

    @Override
    public ImageIcon getTitleImageIcon() {
        return titleImageIcon;
    }

    @Override
    public String getTitleImageName() {
        return "heat_map.png";
    }

    @Override
    public boolean isRestorable() {
        return false;
    }

    @Override
    public void close() {
        super.close();
        this.setContentPanel(null);
        // The callback is optional: the single-argument constructor passes null, so this step is
        // skipped.
        if (onClose != null) {
            onClose.run();
        }
    }
}
