/*
 * Adapts CommonButton to the plug-in JFButton interface: the inherited constructor creates an
 * empty CommonButton through createComponent, then these constructors set its translated text and,
 * optionally, its style.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFButton;
import com.dalralix.ui.components.button.CommonButton;

import javax.swing.JButton;

/**
 * JFButton implementation
 */
class JFButtonImpl
                    extends AbstractJFComponent<JButton, CommonButton>
                    implements JFButton {

    JFButtonImpl(String text) {
        component.setTranslatedText(text);
    }
    
    JFButtonImpl(String text, ButtonType type) {
        component.setTranslatedText(text);
        component.setButtonType(convertButtonType(type));
    }
    
    @Override
    protected CommonButton createComponent() {
        return new CommonButton();
    }
    
    private static CommonButton.ButtonType convertButtonType(JFButton.ButtonType type) {
        // Maps by constant name, so GREEN becomes CommonButton GREEN. A null type gives DEFAULT,
        // and valueOf throws IllegalArgumentException for a name that has no CommonButton
        // constant.
        CommonButton.ButtonType commonType = type != null ? CommonButton.ButtonType.valueOf(type.name()) : null;
        
        return commonType != null ? commonType : CommonButton.ButtonType.DEFAULT;
    }

}
