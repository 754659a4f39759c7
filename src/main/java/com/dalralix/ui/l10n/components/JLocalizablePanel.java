package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.LayoutManager;

/**
 * Localized panel.
 */
public class JLocalizablePanel extends TransparentPanel implements ILocalizable{

    /** Name <code>JLocalizablePanel</code> has been serialized with. */
    private static final long serialVersionUID = 1L;

	/** Translation key of this tool tip, can be <code>null</code> for no text. */
    private String toolTipKey;
	/** List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance. */
    private Object[] toolTipParams;

    /**
     * Creates instance of this panel.
     */
	public JLocalizablePanel() { }
	
	/**
     * Creates instance of this panel with specified layout manager.
     *
     * @param layoutManager Layout manager for this panel.
     */
	public JLocalizablePanel(final LayoutManager layoutManager) {
        super(layoutManager);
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
        // A null, empty or whitespace-only key is stored as null. The panel is registered with
        // LocalizationManager while it holds a key, so a language change translates it again.
        String oldKey = toolTipKey;
        toolTipKey = key == null || key.trim().isEmpty() ? null : key;
        if (oldKey == null && toolTipKey != null) {
            LocalizationManager.simplyAddLocalizable(this);
        } else if (oldKey != null && toolTipKey == null) {
            LocalizationManager.removeLocalizable(this);
        }

            // Plain arguments are used when present. A null key yields a null tool tip, which
            // removes it.
            String toolTipText = null;
            if (toolTipKey != null && toolTipParams != null) {
                toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
            } else if (toolTipKey != null) {
            	toolTipText = LocalizationManager.getText(toolTipKey);
            }
            super.setToolTipText(toolTipText);
    }

    /**
     * Returns translation key of this panel tool tip.
     *
     * @return Translation key of panel tool tip.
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
}
