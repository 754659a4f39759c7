package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.ui.components.button.CommonTransparentButton;

/**
 * The undock button on a widget's tab: moves the widget into a window of its own.
 */
public class UndockWidgetButton extends CommonTransparentButton implements IWidgetHeaderButton {

    public UndockWidgetButton(final AbstractWidget widget) {
        setResizableIcon("titlebar_undock.png", true);
        setBorderPainted(false);
        setFocusable(false);
        setToolTipText("undock.popup.menu.item");
        addActionListener(e -> {
            if (widget.isUndockAllowed()) {
                GreedContext.getFramesController().undockWidget(widget);
            }
        });
    }
}
