/*
 * Exposes a CommonMenuItem as a plug-in JFMenuItem: the superclass constructor creates an empty
 * item through createComponent, then these constructors set its translated text and, optionally,
 * an icon.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFMenuItem;
import com.dalralix.ui.components.popup.CommonMenuItem;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * JFMenuItem implementation
 */
class JFMenuItemImpl
                    extends AbstractJFComponent<JMenuItem, CommonMenuItem>
                    implements JFMenuItem {

    JFMenuItemImpl(String text) {
        component.setTranslatedText(text);
    }
    
    JFMenuItemImpl(String text, Icon icon) {
        component.setTranslatedText(text);
        component.setIcon(icon);
    }
    
    @Override
    protected CommonMenuItem createComponent() {
        return new CommonMenuItem();
    }

}
