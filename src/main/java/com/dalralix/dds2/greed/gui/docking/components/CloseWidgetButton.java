package com.dalralix.dds2.greed.gui.docking.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.ui.components.button.CommonTransparentButton;

/**
 * The close button on a widget's tab: closes the widget if it allows it and agrees to go.
 */
public class CloseWidgetButton extends CommonTransparentButton implements IWidgetHeaderButton {

    public CloseWidgetButton(final AbstractWidget widget) {
        setResizableIcon("button_cancel_grey.png", true);
        setBorderPainted(false);
        setFocusable(false);
        setToolTipText("tooltip.close");
        addActionListener(e -> {
            if (widget.isCloseAllowed() && widget.beforeDispose()) {
                GreedContext.getFramesController().closeWidget(widget.getUUID());
            }
        });
    }
}
