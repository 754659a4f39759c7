/*
 * An abstract combo box whose subclasses localise their items by implementing translate(boolean).
 * Every constructor registers the combo box through LocalizationManager.simplyAddLocalizable and
 * removes the F4 binding from the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT input map. The constructors
 * that take items or a model call translate(true) once. localize calls translate(false) and then
 * re-resolves the tooltip key. The tooltip key and its copied parameter array follow the same
 * pattern as the other localisable components.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;

public abstract class JLocalizableComboBox<T> extends JComboBox<T> implements ILocalizable {

    private static final long serialVersionUID = 1L;

    private String toolTipKey;
    // this array should just be set from public setToolTipParams() method
    private Object[] toolTipParams;
    
    public JLocalizableComboBox(T[] items) {
        super(items);
        LocalizationManager.simplyAddLocalizable(this);
        // This runs inside the superclass-chain constructor, before a subclass's own field
        // initialisers, so translate(true) must not rely on those fields.
        translate(true);
        // Removes the F4 keystroke only from this component's ancestor input map.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke("F4"));
    }

    protected JLocalizableComboBox(ComboBoxModel<T> comboBoxModel) {
        super(comboBoxModel);
        LocalizationManager.simplyAddLocalizable(this);
        translate(true);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke("F4"));
    }

    protected JLocalizableComboBox(Vector<T> items) {
        super(items);
        LocalizationManager.simplyAddLocalizable(this);
        translate(true);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke("F4"));
    }
    
    /**
     * With no items there is nothing to translate, so translate(true) is skipped here.
     */
    public JLocalizableComboBox() {
        LocalizationManager.simplyAddLocalizable(this);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke("F4"));
    }

    @Override
    public void localize() {
        translate(false);
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    /**
     * The initial flag is true for the call made during construction and false for the later calls
     * made by localize.
     */
    protected abstract void translate(boolean initial);

    @Override
    public void setToolTipText(String key) {
        // The key is stored even when blank input clears it, and a null result removes the
        // tooltip.
        toolTipKey = key != null && !key.trim().isEmpty() ? key : null;
        String toolTipText = null;
        if (toolTipKey != null && toolTipParams != null) {
            toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
        } else if (toolTipKey != null) {
            toolTipText = LocalizationManager.getText(toolTipKey);
        }
        super.setToolTipText(toolTipText);
    }

    public void setToolTipKey(String toolTipKey) {
        setToolTipText(toolTipKey);
    }

    public String getToolTipKey() {
        return toolTipKey;
    }
    
    public void setToolTipParams(Object[] toolTipParams) {
        this.toolTipParams = (toolTipParams != null) ? toolTipParams.clone() : null;
        setToolTipText(toolTipKey);
    }
    
    public Object[] getToolTipParams() {
        return toolTipParams != null ? toolTipParams.clone() : null;
    }

    public void setTranslatedToolTip(String toolTip) {
        super.setToolTipText(toolTip);
    }
}
