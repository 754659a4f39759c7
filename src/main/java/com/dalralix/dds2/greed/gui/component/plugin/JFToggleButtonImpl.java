/*
 * Gives plugins a toolbar-style toggle button from createComponent and sets its icon and, in the
 * second constructor, a tooltip.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFToggleButton;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;

import javax.swing.Icon;
import javax.swing.JToggleButton;

class JFToggleButtonImpl extends AbstractJFComponent<JToggleButton, CommonToolbarToggleButton> implements JFToggleButton {

    JFToggleButtonImpl(Icon icon) {
        component.setIcon(icon);
    }

    JFToggleButtonImpl(Icon icon, String tooltipText) {
        component.setIcon(icon);
        // The tooltip goes through setTranslatedToolTip rather than being set as plain tooltip
        // text.
        component.setTranslatedToolTip(tooltipText);
    }

    @Override
    protected CommonToolbarToggleButton createComponent() {
        return new CommonToolbarToggleButton();
    }
}
