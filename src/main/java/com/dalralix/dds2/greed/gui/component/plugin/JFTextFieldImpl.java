/*
 * Gives plugins a text field backed by a default CommonTextField from createComponent; other
 * behaviour comes from AbstractJFComponent.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFTextField;
import com.dalralix.ui.components.textfield.CommonTextField;

import javax.swing.JTextField;

class JFTextFieldImpl extends AbstractJFComponent<JTextField, CommonTextField> implements JFTextField {

    @Override
    protected CommonTextField createComponent() {
        return new CommonTextField();
    }
}
