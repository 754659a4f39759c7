package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolTip;

/**
 * Localized radio button menu item.
 */
public class JLocalizableRadioButtonMenuItem extends JRadioButtonMenuItem implements ILocalizable {

    /**
     * Translation key of the text; null for no text.
     */
    private String textKey;
    private Object[] textParams;
    /**
     * Argument keys take precedence over textParams when both are set.
     */
    private Object[] textKeyParams;

    /**
     * Translation key of the tool tip; null for no tool tip. It shares one registration with
     * textKey.
     */
    private String toolTipKey;
    private Object[] toolTipParams;

    /**
     * Creates menu without initial text set.
     */
    public JLocalizableRadioButtonMenuItem() {
    }

    /**
     * Creates menu with translated text set.
     * @param key Translation key of menu text.
     */
    public JLocalizableRadioButtonMenuItem(String key) {
        // Uses setText so the key is normalized and the item is registered.
        setText(key);
    }

    /**
     * Creates menu based on <code>JMenu</code> action.
     *
     * @param action <code>Action</code> to copy from.
     */
    public JLocalizableRadioButtonMenuItem(Action action) {
        super(action);
    }

    /**
     * The icon is set first, then the key goes through setText for normalization and registration.
     */
    public JLocalizableRadioButtonMenuItem(String key, Icon icon) {
        super(icon);
        setText(key);
    }

    /**
     * No key is set, so the item is not registered until a key is given.
     */
    public JLocalizableRadioButtonMenuItem(Icon icon) {
        super(icon);
    }

    /**
     * Re-translates each of the text and the tool tip only when it has a key.
     */
    public void localize() {
        if (textKey != null) {
            setText(textKey);
        }
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }

    }

    public void setText(final String key) {
        final String oldKey = textKey;
        // A null, empty or whitespace-only key is stored as null.
        textKey = (key == null || key.trim().isEmpty() ? null : key);

        // The item registers only when neither key was set before, and unregisters only when both
        // are gone. A call that changes neither state translates in the else branch.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            LocalizationManager.removeLocalizable(this);
            // Clears the shown text once no key remains.
            super.setText("");
        } else {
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

    public void setTextKey(final String textKey) {
        setText(textKey);
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextParams(final Object[] textParams) {
        this.textParams = (textParams == null ? null : textParams.clone());
        setText(textKey);
    }

    public Object[] getTextParams() {
        return (textParams == null ? null : textParams.clone());
    }

    public void setTextKeyParams(final Object[] textKeyParams) {
        this.textKeyParams = (textKeyParams == null ? null : textKeyParams.clone());
        setText(textKey);
    }

    public Object[] getTextKeyParams() {
        return (textKeyParams == null ? null : textKeyParams.clone());
    }

    /**
     * Sets this menu non-translated <code>text</code>. This is also interpreted
     * as non-existing translation key in this menu item. Thus this menu text
     * will not be updated on rare case language change.
     * Note, that this must be done only in extremely rare cases, i.e.
     * when a user typed text from keyboard (for example in editable combo-box).
     *
     * @param text Non-translated text to be set as this menu text.
     */
    public void setTranslatedText(final String text) {
        super.setText(text);
    }

    public void setToolTipText(final String key) {
        final String oldKey = toolTipKey;
        toolTipKey = (key == null || key.trim().isEmpty() ? null : key);

        // Mirrors setText: registration changes only while the text key is absent.
        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setToolTipText(null);
        } else {
            // Tool tips support only plain arguments. A null key yields a null tool tip.
            String toolTipText = null;
            if (toolTipKey != null && toolTipParams != null) {
                toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
            } else if (toolTipKey != null) {
                toolTipText = LocalizationManager.getText(toolTipKey);
            }
            super.setToolTipText(toolTipText);
        }
    }

    public void setToolTipKey(final String toolTipKey) {
        setToolTipText(toolTipKey);
    }

    public String getToolTipKey() {
        return toolTipKey;
    }

    public void setToolTipParams(final Object[] toolTipParams) {
        // Stores a copy and re-translates with the current tool tip key.
        this.toolTipParams = (toolTipParams == null ? null : toolTipParams.clone());
        setToolTipText(toolTipKey);
    }

    public Object[] getToolTipParams() {
        return (toolTipParams == null ? null : toolTipParams.clone());
    }

    /**
     * Sets this menu item non-translated tool <code>text</code>. This is also
     * interpreted as non-existing translation key in this menu item. Thus this
     * menu item tool tip text will not be updated on rare case language change.
     * Note, that this must be done only in extremely rare cases.
     *
     * @param text Non-translated text to be set as this menu item tool tip.
     */
    public void setTranslatedToolTip(final String text) {
        // Clears toolTipKey, so this text is not replaced on the next localize().
        setToolTipText(null);
        super.setToolTipText(text);
    }


    @Override
    public JToolTip createToolTip() {
    	// Swing obtains every tool tip of this item through this method, so all of them are
    	// CommonToolTip instances.
    	return new CommonToolTip(this);
    }

}
