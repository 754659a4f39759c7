/*
 * Exposes a CommonCheckBox as a plug-in JFCheckBox; the text constructor passes a ready box to the
 * superclass, so createComponent is not called by this class's constructor.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.ui.components.checkbox.CommonCheckBox;

import javax.swing.JCheckBox;

/**
 * JFCheckBox implementation
 */
class JFCheckBoxImpl
                    extends AbstractJFComponent<JCheckBox, CommonCheckBox>
                    implements JFCheckBox {

    JFCheckBoxImpl(String text) {
        super(new CommonCheckBox(text));
    }
    
    @Override
    protected CommonCheckBox createComponent() {
        return new CommonCheckBox();
    }

}
