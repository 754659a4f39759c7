/*
 * Exposes a CommonPanel as a plug-in JFPanel; the superclass constructor creates the panel through
 * createComponent, and the titled constructor then gives it a rounded border with a translated
 * header.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFPanel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.l10n.components.CommonRoundedBorder;

import javax.swing.JPanel;

/**
 * JFPanel implementation
 */
class JFPanelImpl
                    extends AbstractJFComponent<JPanel, CommonPanel>
                    implements JFPanel {

    JFPanelImpl() {
    }
    
    JFPanelImpl(String title) {
        CommonRoundedBorder border = new CommonRoundedBorder();
        border.setTranslatedHeaderText(title);
        component.setBorder(border);
    }
    
    @Override
    protected CommonPanel createComponent() {
        return new CommonPanel();
    }

}
