/*
 * A button whose text and tooltip are held as localization keys and resolved through
 * LocalizationManager. setText and setToolTipText store the key, and a blank key becomes null. The
 * button registers with the manager when the first of the two keys appears and unregisters when
 * the last one is cleared. localize re-runs both setters with the stored keys to refresh what is
 * displayed. Parameter arrays are copied on both set and get, and setting them re-resolves the
 * current key.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.swing.LookAndFeelSpecific;

import javax.swing.Icon;
import javax.swing.JButton;

public abstract class JLocalizableButton extends JButton implements ILocalizable, LookAndFeelSpecific {
    
    private static final long serialVersionUID = 1L;
    private String textKey;
    // this array should just be set from public setTextParams() method
    private Object[] textParams;
    // this array should just be set from public setTextKeyParams() method
    private Object[] textKeyParams;

    private String toolTipKey;
    // this array should just be set from public setToolTipParams() method
    private Object[] toolTipParams;
    

    public JLocalizableButton() {
        super();
    }
    
    public JLocalizableButton(Icon icon) {
        super(icon);
    }

    public JLocalizableButton(String textKey) {
        setText(textKey);
    }
    
    public JLocalizableButton(String textKey, String toolTipKey) {
        setText(textKey);
        setToolTipText(toolTipKey);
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
        // Null, empty or whitespace-only keys are all stored as null; for example "  " becomes
        // null.
        textKey = key != null && !key.trim().isEmpty() ? key : null;
        // The button registers only when no tooltip key exists, because with a tooltip key present
        // it is already registered.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setText("");
        } else {
            // Lookup precedence is textKeyParams, then textParams, then a plain key. A null key
            // with a tooltip key still present yields "".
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
     * The array is cloned so later changes by the caller do not affect the text; the current key
     * is then resolved again with the new params.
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
     * Sets raw text without changing textKey, so the next localize call replaces it with the
     * looked-up text.
     */
    public void setTranslatedText(String text) {
        super.setText(text);
    }
    
    @Override
    public void setToolTipText(String key) {
        String oldKey = toolTipKey;
        toolTipKey = key != null && !key.trim().isEmpty() ? key : null;
        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setToolTipText(null);
        } else {
            // Tooltips use only toolTipParams. A null result passed to JComponent.setToolTipText
            // removes the tooltip.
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
     * Bypasses lookup and leaves toolTipKey as it is, so localize later overwrites this tooltip.
     */
    public void setTranslatedToolTip(String toolTip) {
        super.setToolTipText(toolTip);
    }
}
