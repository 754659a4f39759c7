/*
 * Exposes a CommonLabel as a plug-in JFLabel; the text constructor builds the label itself and
 * passes it to the superclass, so that constructor does not use createComponent.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.ui.components.label.CommonLabel;

import javax.swing.JLabel;

/**
 * Plug-in Swing component implementation.
 * Label.
 */
class JFLabelImpl
                    extends AbstractJFComponent<JLabel, CommonLabel>
                    implements JFLabel {

    JFLabelImpl(String text) {
        super(new CommonLabel(text));
    }
    
    @Override
    protected CommonLabel createComponent() {
        return new CommonLabel();
    }

}
