/*
 * A check box that keeps its text and tooltip as localization keys. The main constructor registers
 * the check box with LocalizationManager unconditionally and assigns the keys to fields without
 * resolving them. setText and setToolTipText normalise the key and resolve it on every call, with
 * no registration logic of their own. localize calls both setters with the stored keys.
 * justSetText and justSetToolTipText let subclasses show raw strings without any lookup.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionListener;

public class JLocalizableCheckBox extends CommonCheckBox implements ILocalizable {

    private String textKey;
    // this array should just be set from public setTextParams() method
    private Object[] textParams;
    // this array should just be set from public setTextKeyParams() method
    private Object[] textKeyParams;

    private String toolTipKey;
    // this array should just be set from public setToolTipParams() method
    private Object[] toolTipParams;
    

    public JLocalizableCheckBox() {
        this(null, null, false, null);
    }
    
    public JLocalizableCheckBox(String key) {
        this(key, null, false, null);
    }
    
    /**
     * Delegates to the three-argument constructor, which passes a null listener on to the full
     * constructor.
     */
    public JLocalizableCheckBox(String key, boolean selected) {
        this(key, null, selected);
    }

    public JLocalizableCheckBox(String key, String toolTip) {
        this(key, toolTip, false, null);
    }
    
    public JLocalizableCheckBox(String key, String toolTip, boolean selected) {
        this(key, toolTip, selected, null);
    }

    public JLocalizableCheckBox(String key, String toolTip, ActionListener actionListener) {
        this(key, toolTip, false, actionListener);
    }
    
    /**
     * Every other constructor ends here, so each instance is registered exactly once, whether or
     * not it has keys.
     */
    public JLocalizableCheckBox(String key, String toolTip, boolean selected, ActionListener actionListener) {
        this.textKey = key;
        this.toolTipKey = toolTip;
        // setSelected is called only for true, since a new check box starts unselected.
        if (selected) {
            setSelected(selected);
        }
        if (actionListener != null) {
            addActionListener(actionListener);
        }
        LocalizationManager.addLocalizable(this);
    }

    @Override
    public void localize() {
        if (textKey != null) {
            setText(textKey);
        }
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }
    
    @Override
    public void setText(String key) {
        // Blank keys become null, and a null key results in empty text.
        textKey = key != null && !key.trim().isEmpty() ? key : null;
        String text = "";
        // Lookup precedence is textKeyParams first, then textParams, then the plain key.
        if (textKey != null && textKeyParams != null) {
            text = LocalizationManager.getTextWithArgumentKeys(textKey, textKeyParams);
        } else if (textKey != null && textParams != null) {
            text = LocalizationManager.getTextWithArguments(textKey, textParams);
        } else if (textKey != null) {
            text = LocalizationManager.getText(textKey);
        }
        super.setText(text);
    }
    
    public String getTextKey() {
        return textKey;
    }
    
    /**
     * The array is cloned on the way in and on the way out, and setting it re-resolves the current
     * text key.
     */
    public void setTextParams(Object[] textParams) {
        this.textParams = (textParams != null) ? textParams.clone() : null;
        setText(textKey);
    }
    
    public Object[] getTextParams() {
        return textParams != null ? textParams.clone() : null;
    }
    
    public void setTextKeyParams(Object[] textKeyParams) {
        this.textKeyParams = (textKeyParams != null) ? textKeyParams.clone() : null;
        setText(textKey);
    }
    
    public Object[] getTextKeyParams() {
        return textKeyParams != null ? textKeyParams.clone() : null;
    }
    
    /**
     * For subclasses: shows a raw string and keeps textKey, so the next localize call replaces it.
     */
    protected void justSetText(String text) {
        super.setText(text);
    }
    
    @Override
    public void setToolTipText(String key) {
        // A blank key clears toolTipKey, and the resulting null removes the tooltip.
        toolTipKey = key != null && !key.trim().isEmpty() ? key : null;
        String toolTipText = null;
        if (toolTipKey != null && toolTipParams != null) {
            toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
        } else if (toolTipKey != null) {
            toolTipText = LocalizationManager.getText(toolTipKey);
        }
        super.setToolTipText(toolTipText);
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
    
    protected void justSetToolTipText(String toolTip) {
        super.setToolTipText(toolTip);
    }
}
