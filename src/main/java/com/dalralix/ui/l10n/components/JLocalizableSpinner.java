package com.dalralix.ui.l10n.components;

import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

/**
 * Localized spinner.
 */
public abstract class JLocalizableSpinner extends JSpinner implements ILocalizable {
	
	/** Name <code>JLocalizableSpinner</code> has been serialized with. */
	private static final long serialVersionUID = 1L;

	/** Translation key of this tool tip, can be <code>null</code> for no text. */
    private String toolTipKey;
	/** List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance. */
    private Object[] toolTipParams;
	

	/**
     * Constructor for spinner. The default spinner value is the integer <code>0</code>
     * The stepSize is <code>1</code> and the minimum and maximum value is <code>null</code>.
     */
	public JLocalizableSpinner() {
	    super();
	}
	
	/**
	 * No tool tip key, so the spinner is not registered until one is set.
	 */
	public JLocalizableSpinner(final SpinnerModel spinnerModel) {
        super(spinnerModel);
    }
	
	@Override
	public void localize() {
		// Re-translates the tool tip only when a key is set.
		if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
	}
	
	@Override
    public void setToolTipText(final String key) {
        final String oldKey = toolTipKey;
        // A null, empty or whitespace-only key is stored as null.
        toolTipKey = key == null || key.trim().isEmpty() ? null : key;

        // Only the tool tip key controls registration. The spinner registers on the change from no
        // key to a key, and unregisters on the reverse change.
        if (oldKey == null && toolTipKey != null) {
            LocalizationManager.addLocalizable(this);
        } else if (oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
            // A null tool tip removes the tool tip from the spinner.
            super.setToolTipText(null);
        } else {
            // Handles a key replaced by a key, or null by null. Plain arguments are used when
            // present.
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
     * Sets translation key of this spinner tool tip.
     *
     * @param toolTipKey Translation key of spinner tool tip.
     */
    public void setToolTipKey(final String toolTipKey) {
        // Same as setToolTipText: the key is normalized and registration is updated.
        setToolTipText(toolTipKey);
    }

    /**
     * Returns translation key of this spinner tool tip.
     *
     * @return Translation key of spinner tool tip.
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
        // Stores a copy and re-translates with the current key.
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
     * Sets this spinner non-translated tool <code>tip</code>. This is also interpreted as non-existing translation key in this spinner. Thus this spinner tool tip text
     * will not be updated on rare case language change.
     * Note, that this must be done only in extremely rare cases.
     *
     * @param tip Non-translated tool tip to be set as this spinner tool tip.
     */
    public void setTranslatedToolTip(final String tip) {
        // Clears toolTipKey, so this tip is not replaced on the next localize().
        setToolTipText(null);
        super.setToolTipText(tip);
    }
}
