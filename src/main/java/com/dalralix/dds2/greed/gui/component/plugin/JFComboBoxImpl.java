/*
 * Exposes an empty generic CommonComboBox as a plug-in JFComboBox; the implicit constructor gets
 * the box from createComponent through the superclass constructor.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFComboBox;
import com.dalralix.ui.components.combobox.CommonComboBox;

import javax.swing.JComboBox;

/**
 * JFComboBox implementation
 * 
 */
class JFComboBoxImpl<T>
                    extends AbstractJFComponent<JComboBox<T>, CommonComboBox<T>>
                    implements JFComboBox<T> {

    @Override
    protected CommonComboBox<T> createComponent() {
        return new CommonComboBox<T>();
    }

}
