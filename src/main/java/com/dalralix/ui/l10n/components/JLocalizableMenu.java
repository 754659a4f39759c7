package com.dalralix.ui.l10n.components;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;

/**
 * Localized menu.
 */
public class JLocalizableMenu extends JMenu implements ILocalizable {

    /** Name <code>JLocalizableMenu</code> has been serialized with. */
	private static final long serialVersionUID = 1L;

    /** Translation key of this menu text, can be <code>null</code> for no text. */
    private String textKey;
    /** List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textParams;
    /** List of arguments (can be keys for further substitution) to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance. */
    private Object[] textKeyParams;

    /**
     * Creates menu without initial text set.
     */
    public JLocalizableMenu() {}

    /**
     * Creates menu with translated text set.
     *
     * @param textKey Translation key of menu text.
     */
    public JLocalizableMenu(final String textKey) {
        // Routes through setText so the key is normalized and the menu is registered with
        // LocalizationManager, the same as a later setText call.
        setText(textKey);
    }

    /**
     * Creates menu based on <code>JMenu</code> action.
     *
     * @param action <code>Action</code> to copy from.
     */
    public JLocalizableMenu(final Action action) {
        super(action);
    }

    /**
     * Creates menu with translated text and icon.
     *
     * @param textKey Translation key of menu text.
     * @param icon <code>Icon</code> of this menu.
     */
    public JLocalizableMenu(final String textKey, final Icon icon) {
        this(textKey);
        setIcon(icon);
    }

    @Override
	public void localize() {
        // A null key means no translated text, so there is nothing to re-translate on a language
        // change.
        if (textKey != null) {
            setText(textKey);
        }
    }

    @Override
    public void setText(final String key) {
        final String oldKey = textKey;
        // A null, empty or whitespace-only key is stored as null and means "no text".
        textKey = key == null || key.trim().isEmpty() ? null : key;

        // Registration happens once, when the menu goes from no key to a key. Later calls while a
        // key is set take the else branch.
        if (oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (oldKey != null && textKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setText("");
        } else {
            // Covers one key replacing another, the same key set again, and null replacing null
            // (the text becomes ""). Argument keys take precedence over plain arguments.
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
     * Sets translation key of this menu text.
     *
     * @param textKey Translation key of menu text.
     */
    public void setTextKey(final String textKey) {
        setText(textKey);
    }

    /**
     * Returns translation key of this menu text.
     *
     * @return Translation key of menu text.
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
        // Stores a copy, so later edits to the caller's array do not change the text. Then
        // re-translates with the current key.
        this.textParams = textParams == null ? null : textParams.clone();
        setText(textKey);
    }

    /**
     * Returns arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance.
     *
     * @return List of arguments to be substituted in text translated by <code>{@link #textKey}</code>, one by one in order of appearance or <code>null</code> if no text params substitution occurs.
     */
    public Object[] getTextParams() {
        // Returns a copy, so callers cannot change the stored arguments.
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
     * Sets this menu non-translated <code>text</code>. This is also interpreted as non-existing translation key in this menu. Thus this menu text will not be updated on rare case language change.
     * Note, that this must be done only in extremely rare cases, i.e. when a user typed text from keyboard (for example in editable combo-box).
     *
     * @param text Non-translated text to be set as this menu text.
     */
    public void setTranslatedText(final String text) {
        // Leaves textKey unchanged. If a key is still set, the next localize() replaces this text.
        super.setText(text);
    }
}
