/*
 * Label that stores a text key and a tool tip key and shows their translations. The text can use
 * plain arguments or arguments that are themselves keys. The label registers with the localization
 * manager when the first of the two keys is set and unregisters when the last one is cleared, so
 * localize can re-apply both keys after a language change. Each parameter setter copies its array
 * and calls the matching setter again with the stored key, so the shown text picks up the new
 * arguments.
 */
package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Label holding a localization key (and its parameters) instead of a text; it re-translates
 * itself when the UI language changes.
 */
public class JLocalizableLabel extends CommonLabel implements ILocalizable {

    private static final long serialVersionUID = 1L;

    private String textKey;
    private Object[] textParams;
    private Object[] textKeyParams;

    private String toolTipKey;
    private Object[] toolTipParams;

    public JLocalizableLabel() {
        super();
    }

    public JLocalizableLabel(String textKey) {
        super();
        setText(textKey);
    }

    public JLocalizableLabel(String textKey, String toolTipKey) {
        super();
        setText(textKey);
        setToolTipText(toolTipKey);
    }

    public JLocalizableLabel(String textKey, Object[] textParams) {
        super();
        // Parameters are stored before setText, so the first translation already uses them.
        this.textParams = textParams != null ? textParams.clone() : null;
        setText(textKey);
    }

    public JLocalizableLabel(String textKey, float alignmentX) {
        this(textKey);
        setAlignmentX(alignmentX);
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

    /**
     * @param key the localization key of the text; null or blank clears the text
     */
    @Override
    public void setText(String key) {
        String oldKey = textKey;
        // A blank key is treated as null, so "  " clears the text just as null does.
        textKey = key != null && !key.trim().isEmpty() ? key : null;
        // Registration lasts while either key is set. It is added only when neither key was set
        // before and removed only when the last key goes, so the two setters register the label
        // once.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            LocalizationManager.removeLocalizable(this);
            // With no key left, the label shows an empty text.
            super.setText("");
        } else {
            super.setText(translateText());
        }
    }

    private String translateText() {
        if (textKey == null) {
            return "";
        }
        // Key arguments take precedence over plain arguments when both are set.
        if (textKeyParams != null) {
            return LocalizationManager.getTextWithArgumentKeys(textKey, textKeyParams);
        }
        if (textParams != null) {
            return LocalizationManager.getTextWithArguments(textKey, textParams);
        }
        return LocalizationManager.getText(textKey);
    }

    public String getTextKey() {
        return textKey;
    }

    public void setTextParams(Object... textParams) {
        this.textParams = textParams != null ? textParams.clone() : null;
        setText(textKey);
    }

    public void setTextKeyParams(Object... textKeyParams) {
        this.textKeyParams = textKeyParams != null ? textKeyParams.clone() : null;
        setText(textKey);
    }

    /**
     * Shows an already translated text; the key is kept, so the next language change brings the
     * key's text back.
     */
    public void setTranslatedText(String text) {
        super.setText(text);
    }

    /**
     * @param key a localization key; a string that is no key is shown as it is
     */
    @Override
    public void setToolTipText(String key) {
        // A non-blank string that is not a known key is shown unchanged and replaces any tool tip
        // key. The label unregisters only if no text key still needs the registration.
        if (key != null && !key.trim().isEmpty() && !LocalizationManager.containsKey(key)) {
            // automatic tool tips of cut-off labels and texts already translated
            if (toolTipKey != null) {
                toolTipKey = null;
                if (textKey == null) {
                    LocalizationManager.removeLocalizable(this);
                }
            }
            super.setToolTipText(key);
            return;
        }
        String oldKey = toolTipKey;
        toolTipKey = key != null && !key.trim().isEmpty() ? key : null;
        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setToolTipText(null);
        } else if (toolTipKey == null) {
            super.setToolTipText(null);
        } else if (toolTipParams != null) {
            super.setToolTipText(LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams));
        } else {
            super.setToolTipText(LocalizationManager.getText(toolTipKey));
        }
    }

    public void setToolTipParams(Object... toolTipParams) {
        this.toolTipParams = toolTipParams != null ? toolTipParams.clone() : null;
        // The stored key is passed back in. If it is null, the tool tip is cleared, and the new
        // arguments are used with the next key that is set.
        setToolTipText(toolTipKey);
    }
}
