/*
 * Gives plugins a CommonRadioButton labelled with the given text, with its border-on-focus mode
 * switched on.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.ui.components.radiobutton.CommonRadioButton;

import javax.swing.JRadioButton;

class JFRadioButtonImpl extends AbstractJFComponent<JRadioButton, CommonRadioButton> implements JFRadioButton {

    /**
     * The labelled button is passed to the superclass ready-made; createComponent supplies only an
     * unlabelled one.
     */
    JFRadioButtonImpl(String text) {
        super(new CommonRadioButton(text));
        component.setBorderOnFocusMode(true);
    }

    @Override
    protected CommonRadioButton createComponent() {
        return new CommonRadioButton();
    }
}
