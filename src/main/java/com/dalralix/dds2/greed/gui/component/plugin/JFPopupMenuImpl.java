/*
 * Exposes an empty CommonPopup as a plug-in JFPopupMenu, created by createComponent when the
 * implicit constructor runs the superclass constructor.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFPopupMenu;
import com.dalralix.ui.components.popup.CommonPopup;

import javax.swing.JPopupMenu;

/**
 * JFPopupMenu implementation
 */
class JFPopupMenuImpl
                    extends AbstractJFComponent<JPopupMenu, CommonPopup>
                    implements JFPopupMenu {

    @Override
    protected CommonPopup createComponent() {
        return new CommonPopup();
    }

}
