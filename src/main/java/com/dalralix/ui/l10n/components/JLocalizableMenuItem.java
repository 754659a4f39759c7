package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

/**
 * Localized menu item.
 */
public abstract class JLocalizableMenuItem extends JMenuItem implements ILocalizable {
    /** Translation key of this menu text, can be <code>null</code> for no text. */
    private String textKey;
    /** List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textParams;
    /** List of arguments (can be keys for further substitution) to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textKeyParams;

    /** Translation key of this tool tip, can be <code>null</code> for no text. */
    private String toolTipKey;
    /** List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance. */
    private Object[] toolTipParams;

    /**
     * Creates menu item with translated text set.
     *
     * @param textKey Translation key of menu item text.
     */
    public JLocalizableMenuItem(final String textKey) {
        // Uses setText so the key is normalized and registration is handled.
        setText(textKey);
    }

    /**
     * Creates menu item with translated text and icon.
     *
     * @param textKey Translation key of menu item text.
     * @param icon <code>Icon</code> of this menu item.
     */
    public JLocalizableMenuItem(final String textKey, final Icon icon) {
        this(textKey);
        setIcon(icon);
    }

    /**
     * Creates menu item with translated text and action listener.
     *
     * @param textKey Translation key of menu item text.
     * @param actionListener Action listener on this menu element. Can be <code>null</code>.
     */
    public JLocalizableMenuItem(final String textKey, final ActionListener actionListener) {
        this(textKey);
        // A null listener is skipped rather than added.
        if (actionListener != null) {
            addActionListener(actionListener);
        }
    }

    /**
     * Both the text and the tool tip are re-translated, each only if it has a key.
     */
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
    public void setText(final String key) {
        final String oldKey = textKey;
        // A null, empty or whitespace-only key is stored as null and means "no text".
        textKey = key == null || key.trim().isEmpty() ? null : key;

        // One registration serves both the text and the tool tip. The item registers only when
        // neither key was set before. If a tool tip key already exists, the item is already
        // registered and this call goes to the else branch.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setText("");
        } else {
            // Argument keys take precedence over plain arguments. With no key, the text is "".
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

    /**
     * Sets translation key of this menu item text.
     *
     * @param textKey Translation key of menu item text.
     */
    public void setTextKey(final String textKey) {
        setText(textKey);
    }

    /**
     * Returns translation key of this menu item text.
     *
     * @return Translation key of menu item text.
     */
    public String getTextKey() {
        return textKey;
    }

    /**
     * Sets arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     *
     * @param textParams List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     */
    public void setTextParams(final Object[] textParams) {
        // Stores a copy and re-translates with the current key.
        this.textParams = textParams == null ? null : textParams.clone();
        setText(textKey);
    }

    /**
     * Returns arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     *
     * @return List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance or <code>null</code> if no text params substitution occurs.
     */
    public Object[] getTextParams() {
        return textParams == null ? null : textParams.clone();
    }

    /**
     * Sets arguments (can be keys for further substitution) to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     *
     * @param textKeyParams List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     */
    public void setTextKeyParams(final Object[] textKeyParams) {
        this.textKeyParams = textKeyParams == null ? null : textKeyParams.clone();
        setText(textKey);
    }

    /**
     * Returns arguments (can be keys for further substitution) to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     *
     * @return List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance or <code>null</code> if no text key params substitution occurs.
     */
    public Object[] getTextKeyParams() {
        return textKeyParams == null ? null : textKeyParams.clone();
    }

    /**
     * Sets this menu item non-translated <code>text</code>. This is also interpreted as non-existing translation key in this menu item. Thus this menu item text will not be updated on rare case language change.
     * Note, that this must be done only in extremely rare cases, i.e. when a user typed text from keyboard (for example in editable combo-box).
     *
     * @param text Non-translated text to be set as this menu item text.
     */
    public void setTranslatedText(final String text) {
        super.setText(text);
    }

    @Override
    public void setToolTipText(final String key) {
        final String oldKey = toolTipKey;
        toolTipKey = key == null || key.trim().isEmpty() ? null : key;

        // Mirrors setText: registration covers both keys, so it only changes when the text key is
        // absent.
        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            // A null tool tip removes the tool tip from the component.
            super.setToolTipText(null);
        } else {
            // Tool tips support only plain arguments, not argument keys.
            String toolTipText = null;
            if (toolTipKey != null && toolTipParams != null) {
                toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
            } else if (toolTipKey != null) {
                toolTipText = LocalizationManager.getText(toolTipKey);
            }
            super.setToolTipText(toolTipText);
        }
    }

    /**
     * Sets translation key of this menu item tool tip.
     *
     * @param toolTipKey Translation key of menu item tool tip.
     */
    public void setToolTipKey(final String toolTipKey) {
        setToolTipText(toolTipKey);
    }

    /**
     * Returns translation key of this menu item tool tip.
     *
     * @return Translation key of menu item tool tip.
     */
    public String getToolTipKey() {
        return toolTipKey;
    }

    /**
     * Sets arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance.
     *
     * @param toolTipParams List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance.
     */
    public void setToolTipParams(final Object[] toolTipParams) {
        // Stores a copy and re-translates with the current tool tip key.
        this.toolTipParams = toolTipParams == null ? null : toolTipParams.clone();
        setToolTipText(toolTipKey);
    }

    /**
     * Returns arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance.
     *
     * @return List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance or <code>null</code> if no tool tip params substitution occurs.
     */
    public Object[] getToolTipParams() {
        return toolTipParams == null ? null : toolTipParams.clone();
    }

    /**
     * Sets this menu item non-translated tool <code>text</code>. This is also interpreted as non-existing translation key in this menu item. Thus this menu item tool tip text will not be updated on
     * rare case language change.
     * Note, that this must be done only in extremely rare cases.
     *
     * @param text Non-translated text to be set as this menu item tool tip text.
     */
    public void setTranslatedToolTip(final String text) {
        // Clears toolTipKey, so this text is not replaced on the next localize().
        setToolTipText(null);
        super.setToolTipText(text);
    }

    @Override
    public JToolTip createToolTip() {
    	// Swing obtains every tool tip of this item through this method, so all of them are
    	// CommonToolTip instances bound to this item.
    	return new CommonToolTip(this);
    }
}
