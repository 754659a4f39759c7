/*
 * A check-box menu item whose text and tooltip are localization keys resolved through
 * LocalizationManager. It registers with the manager when the first of its two keys is set and
 * unregisters when the last is cleared. localize re-applies both stored keys through the setters.
 * Text and tooltip parameter arrays are defensively copied, and setting them re-resolves the key.
 * Tooltips are created as CommonToolTip instances.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JToolTip;

public class JLocalizableCheckBoxMenuItem extends JCheckBoxMenuItem implements ILocalizable {

    private String textKey;
    // this array should just be set from public setTextParams() method
    private Object[] textParams;
    // this array should just be set from public setTextKeyParams() method
    private Object[] textKeyParams;

    private String toolTipKey;
    // this array should just be set from public setToolTipParams() method
    private Object[] toolTipParams;
    

    public JLocalizableCheckBoxMenuItem() {
        super();
    }

    /**
     * Setting the key through setText performs the first registration, because both keys start out
     * null.
     */
    public JLocalizableCheckBoxMenuItem(String textKey) {
        setText(textKey);
    }

    /**
     * The icon is passed to the superclass before the key is set, so setText runs on an item that
     * already has its icon.
     */
    public JLocalizableCheckBoxMenuItem(String textKey, Icon icon) {
        super(icon);
        setText(textKey);
    }

    /**
     * No key is set, so the item is not registered until setText or setToolTipText receives a
     * non-blank key.
     */
    public JLocalizableCheckBoxMenuItem(Action action) {
        super(action);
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
        String oldKey = textKey;
        textKey = key != null && !key.trim().isEmpty() ? key : null;
        // Registration happens only when no tooltip key exists; otherwise the item is already
        // registered.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            // Clearing the last key unregisters the item and empties its text.
            LocalizationManager.removeLocalizable(this);
            super.setText("");
        } else {
            // Lookup precedence is textKeyParams, then textParams, then the bare key; a null key
            // with a tooltip key present gives "".
            String text = "";
            if (textKey != null && textKeyParams != null) {
                text = LocalizationManager.getTextWithArgumentKeys(textKey, textKeyParams);
            } else if (textKey != null && textParams != null) {
                text = LocalizationManager.getTextWithArguments(textKey, textParams);
            } else if (textKey != null) {
                text = LocalizationManager.getText(textKey);
            }
            super.setText(text);
        }
    }
    
    public void setTextKey(String textKey) {
        setText(textKey);
    }

    public String getTextKey() {
        return textKey;
    }
    
    /**
     * Cloned on input so caller edits do not leak in; the current key is then resolved again.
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
     * Raw text is shown while textKey is kept, so the next localize call restores the looked-up
     * text.
     */
    public void setTranslatedText(String text) {
        super.setText(text);
    }
    
    @Override
    public void setToolTipText(String key) {
        String oldKey = toolTipKey;
        toolTipKey = key != null && !key.trim().isEmpty() ? key : null;
        // This mirrors setText: registration and removal happen only while no text key exists.
        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setToolTipText(null);
        } else {
            // Only toolTipParams are supported for tooltips, and a null result removes the
            // tooltip.
            String toolTipText = null;
            if (toolTipKey != null && toolTipParams != null) {
                toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
            } else if (toolTipKey != null) {
                toolTipText = LocalizationManager.getText(toolTipKey);
            }
            super.setToolTipText(toolTipText);
        }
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

    /**
     * Bypasses lookup; the stored toolTipKey wins again at the next localize call.
     */
    public void setTranslatedToolTip(String toolTip) {
        super.setToolTipText(toolTip);
    }
    
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }
}
