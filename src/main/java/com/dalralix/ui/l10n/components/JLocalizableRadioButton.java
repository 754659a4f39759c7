package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.radiobutton.CommonRadioButton;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionListener;

/**
 * Localized radio button.
 */
public class JLocalizableRadioButton extends CommonRadioButton implements ILocalizable {

    /** An ellipsis (...). */
    private static final char DOTS = '\u2026';

    /** Translation key of this text, can be <code>null</code> for no text. */
    private String textKey;
    /** List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textParams;
    /** List of arguments (can be keys for further substitution) to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textKeyParams;

    /** Translation key of this tool tip, can be <code>null</code> for no text. */
    private String toolTipKey;
    /** List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance. */
    private Object[] toolTipParams;

    /** Short title flag*/
    private boolean isShortTitle = false;

    /**
     * Creates instance of localizable radio button with translated text.
     *
     * @param textKey Translation key of radio button text.
     */
    public JLocalizableRadioButton(final String textKey) {
        // No tool tip, not selected, no listener.
        this(textKey, null /* toolTipKey */, false /* selected */, null /* actionListener */);
    }

    /**
     * Creates instance of localizable radio button with translated text.
     *
     * @param textKey Translation key of radio button text.
     * @param isShortTitle is short title
     */
    public JLocalizableRadioButton(final String textKey, final boolean isShortTitle) {
        // The flag is set after delegation, which sets no text, so truncation first applies at the
        // next setText or localize().
        this(textKey, null /* toolTipKey */, false /* selected */, null /* actionListener */);
        this.isShortTitle = isShortTitle;
    }

    /**
     * Creates instance of localizable radio button with translated text and tool tip initially set as not selected.
     *
     * @param textKey Translation key of radio button text.
     * @param toolTipKey Translation key of radio button tool tip.
     */
    public JLocalizableRadioButton(final String textKey, final String toolTipKey) {
        this(textKey, toolTipKey, false /* selected */, null /* actionListener */);
    }

    /**
     * Creates instance of localizable radio button with translated text and tool tip.
     *
     * @param textKey Translation key of radio button text.
     * @param toolTipKey Translation key of radio button tool tip.
     * @param selected Selection state of radio button, <code>true</code> for selected state.
     */
    public JLocalizableRadioButton(final String textKey, final String toolTipKey, final boolean selected) {
        this(textKey, toolTipKey, selected, null /* actionListener */);
    }

    /**
     * Creates instance of localizable radio button with translated text and tool tip.
     *
     * @param textKey Translation key of radio button text.
     * @param toolTipKey Translation key of radio button tool tip.
     * @param selected Selection state of radio button, <code>true</code> for selected state.
     * @param listener Action listener of this radio button. <code>null</code> for no action listener set.
     */
    public JLocalizableRadioButton(final String textKey, final String toolTipKey, final boolean selected, final ActionListener listener) {
        // Both keys are stored as given, without normalization. No text or tool tip is shown until
        // localize() runs.
        this.textKey = textKey;
        this.toolTipKey = toolTipKey;
        // Selection is changed only for true. A new button starts unselected.
        if (selected) {
            setSelected(selected);
        }
        if (listener != null) {
            addActionListener(listener);
        }
        // Registers unconditionally, so the later setters never add or remove registration.
        LocalizationManager.addLocalizable(this);
    }

    @Override
    public void localize() {
        // setText runs before setToolTipText. With a short title, a set tool tip key therefore
        // replaces the full-text tool tip written by setText.
        if (textKey != null) {
            setText(textKey);
        }
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    @Override
    public void setText(final String key) {
        // A null, empty or whitespace-only key becomes null. The text is then "".
        textKey = key == null || key.trim().isEmpty() ? null : key;

        String text = "";
        // Argument keys take precedence over plain arguments.
        if (textKey != null && textKeyParams != null) {
            text = LocalizationManager.getTextWithArgumentKeys(textKey, textKeyParams);
        } else if (textKey != null && textParams != null) {
            text = LocalizationManager.getTextWithArguments(textKey, textParams);
        } else if (textKey != null) {
            text = LocalizationManager.getText(textKey);
        }
        // With a short title, text longer than 10 characters is cut to its first 9 characters plus
        // an ellipsis, 10 in all, and the full text goes to the tool tip. For example, "Stop Loss
        // Order" (15 characters) shows "Stop Loss…".
        if (isShortTitle) {
            if (text != null && text.length() > 10) {
                /*
                 * original version of translation will stored to the tool tip if the text length > 10
                 */
                super.setToolTipText(text);
                //truncate text with ellipsis
                text = text.substring( 0, 9) + DOTS;
            } else {
                // Text that fits clears the tool tip, including one set from toolTipKey. The key
                // itself stays stored.
                super.setToolTipText(null);
            }
        }
        super.setText(text);
    }

    /**
     * Returns translation key of radio button text.
     *
     * @return Translation key of radio button text.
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
        // Stores a copy and re-translates with the current key, applying any truncation again.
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
        // Stores a copy and re-translates. Argument keys then take precedence over plain
        // arguments.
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

    @Override
    public void setToolTipText(final String key) {
        // A null, empty or whitespace-only key becomes null, which removes the tool tip.
        toolTipKey = key == null || key.trim().isEmpty() ? null : key;

        String toolTipText = null;
        if (toolTipKey != null && toolTipParams != null) {
            toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
        } else if (toolTipKey != null) {
            toolTipText = LocalizationManager.getText(toolTipKey);
        }
        super.setToolTipText(toolTipText);
    }

    /**
     * Returns translation key of radio button tool tip.
     *
     * @return Translation key of radio button tool tip.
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
}
