package com.dalralix.ui.components.popup;

import com.dalralix.ui.components.panel.CommonPanel;

import javax.swing.BoxLayout;

/**
 * Panel in a popup menu that holds menu items (and other components) one under the other, in the
 * popup's background.
 */
public class JPopupPanelAdapter extends CommonPanel {

    private static final long serialVersionUID = 1L;

    public JPopupPanelAdapter() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setLafPropertyBackground("CommonMenu.background");
    }
}
