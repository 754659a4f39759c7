package com.dalralix.ui.l10n.components;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.swing.LookAndFeelSpecific;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Localizable JToggleButton.
 */
public abstract class JLocalizableToggleButton extends JToggleButton implements ILocalizable, LookAndFeelSpecific {

    /** Text key */
    private String textKey;
    /** Parameters for translated text */
    private Object[] textParams;
    /** Text key parameters - these keys will be immediately translated and result is merged after main text translation */
    private Object[] textKeyParams;

    /** ToolTip key */
    private String toolTipKey;
    /** Parameters for tool-tip */
    private Object[] toolTipParams;

    /**
     * Default constructor.
     */
    public JLocalizableToggleButton() {
        super();
    }

    /**
     * Constructor for action.
     *
     * @param a action
     */
    public JLocalizableToggleButton(Action a) {
        super(a);
    }

    /**
     * Constructor for icon.
     *
     * @param icon icon object
     * @param selected is selected
     */
    public JLocalizableToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
    }

    /**
     * Constructor for icon.
     *
     * @param icon icon object
     */
    public JLocalizableToggleButton(Icon icon) {
        super(icon);
    }

    /**
     * Text key and icon setter.
     *
     * @param textKey text key
     * @param icon icon object
     * @param selected is selected
     */
    public JLocalizableToggleButton(String textKey, Icon icon, boolean selected) {
        super(icon, selected);
        setText(textKey);
    }

    /**
     * Text key and ico constructor.
     *
     * @param textKey text/button key
     * @param icon icon
     */
    public JLocalizableToggleButton(String textKey, Icon icon) {
        super(icon);
        setText(textKey);
    }

    /**
     * Text key setter.
     *
     * @param textKey text key
     */
    public JLocalizableToggleButton(String textKey) {
        super();
        setText(textKey);
    }

    /**
     * Text key and tool-tip text key setter.
     *
     * @param textKey text key
     * @param toolTipKey tool tip key
     */
    public JLocalizableToggleButton(String textKey, String toolTipKey) {
        super();
        setText(textKey);
        setToolTipText(toolTipKey);
    }

    /**
     * Localizer
     */
    @Override
    public void localize() {
        // The setters are re-run with the stored keys. Each old key equals its new key, so
        // registration is unchanged and only the translation is refreshed.
        if (textKey != null) {
            setText(textKey);
        }
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    /**
     * Translated text set methods.
     *
     * @see #setTranslatedText(String)
     * @see #setTextKey(String)
     */
    @Override
    public void setText(String key) {
        // Blank or whitespace-only keys count as null. The component stays registered with
        // LocalizationManager while textKey or toolTipKey is non-null. It is added on the first
        // key and removed when the last key is cleared.
        String oldKey = textKey;
        textKey = (key == null || key.trim().isEmpty()) ? null: key;

        // This branch runs only when no key was set before. It registers the component but does
        // not set the text itself.
        if (toolTipKey == null && oldKey == null && textKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (toolTipKey == null && oldKey != null && textKey == null) {
            // The last key was cleared, so the component unregisters and the stale translation is
            // blanked.
            LocalizationManager.removeLocalizable(this);
            super.setText("");
        } else {
            // set localized text
            String text = "";
            // When both parameter arrays are set, textKeyParams wins and textParams is ignored.
            if (textKey != null && textKeyParams != null) { // key params have precedence
                text = LocalizationManager.getTextWithArgumentKeys(textKey, textKeyParams);
            } else if (textKey != null && textParams != null) {
                text = LocalizationManager.getTextWithArguments(textKey, textParams);
            } else if (textKey != null) {
                text = LocalizationManager.getText(textKey);
            }
            // With no textKey (only a tool-tip key), this writes "". Any text set through
            // setTranslatedText is lost.
            super.setText(text);
        }
    }

    /**
     * Text key setter.
     *
     * @param textKey text key
     */
    public void setTextKey(String textKey) {
        setText(textKey);
    }

    /**
     * @return text key
     */
    public String getTextKey() {
        return textKey;
    }

    /**
     * Translated text parameters to be replaced in translation.
     *
     * @param textParams text parameters
     */
    public void setTextParams(Object[] textParams) {
        // The array is copied, so later changes by the caller have no effect. Re-applying the same
        // key retranslates the text; with no key, the text becomes "".
        this.textParams = textParams != null ? textParams.clone(): null;
        setText(textKey); // update text
    }

    /**
     * @return text parameters to be replaced in text translation
     */
    public Object[] getTextParams() {
        return textParams != null ? textParams.clone(): null;
    }

    /**
     * Translated text parameters keys to be replaced in translation.
     *
     * @param textKeyParams text parameters
     */
    public void setTextKeyParams(Object[] textKeyParams) {
        this.textKeyParams = textKeyParams != null ? textKeyParams.clone(): null;
        setText(textKey); // update text
    }

    /**
     * @return text parameters keys to be replaced in text translation
     */
    public Object[] getTextKeyParams() {
        return textKeyParams != null ? textKeyParams.clone(): null;
    }

    /**
     * Sets translated text.
     *
     * @param text already localized text that will not be retranslated
     */
    public void setTranslatedText(String text) {
        // textKey is kept, so the next localize() overwrites this text whenever a key is set.
        super.setText(text);
    }

    /**
     * Translated tool tip setter.
     *
     * @see #setTranslatedToolTip(String)
     * @see #setToolTipKey(String)
     */
    @Override
    public void setToolTipText(String key) {
        String oldKey = toolTipKey;
        // This mirrors setText. Tool tips have no key parameters, and clearing the key sets a null
        // tool tip, which removes it.
        toolTipKey = (key == null || key.trim().isEmpty()) ? null : key;

        if (textKey == null && oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (textKey == null && oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            super.setToolTipText(null);
        } else {
            // set localized text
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
     * Sets tool tip text to be translated.
     *
     * @param toolTipKey tool tip key for translation
     */
    public void setToolTipKey(String toolTipKey) {
        setToolTipText(toolTipKey);
    }

    /**
     * @return tool tip text key
     */
    public String getToolTipKey() {
        return toolTipKey;
    }

    /**
     * Translated tool tip parameters setter.
     *
     * @param toolTipParams tool tip parameters
     */
    public void setToolTipParams(Object[] toolTipParams) {
        this.toolTipParams = toolTipParams != null ? toolTipParams.clone() : null;
        setToolTipText(toolTipKey); // update text
    }

    /**
     * @return tool tip parameters
     */
    public Object[] getToolTipParams() {
        return toolTipParams != null ? toolTipParams.clone() : null;
    }

    /**
     * Sets tool tip that is already translated.
     *
     * @param text tool tip text
     */
    public void setTranslatedToolTip(String text) {
        super.setToolTipText(text);
    }

    /**
     * Sets selected flag without triggering any listeners.
     *
     * @param selected to set
     */
    public void setSelectedSilently(boolean selected) {
        // detach listeners
        ActionListener[] actionListeners = getActionListeners();
        // Only action and item listeners are detached. Change listeners on the button still fire
        // for the selection change.
        for (ActionListener l: actionListeners) {
            removeActionListener(l);
        }
        ItemListener[] itemListeners = getItemListeners();
        for (ItemListener l: itemListeners) {
            removeItemListener(l);
        }

        // do selection
        super.setSelected(selected);

        // attach listeners again
        for (int i = actionListeners.length - 1; i >= 0; i--) {
            // The listeners come back newest first, so they are re-added from the end, keeping
            // their order.
            addActionListener(actionListeners[i]);
        }
        for (int i = itemListeners.length - 1; i >= 0; i--) {
            addItemListener(itemListeners[i]);
        }
    }

}
