package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Localized text field.
 */
public class JLocalizableTextField extends CommonTextField implements ILocalizable {

    /** Name <code>JLocalizableTextField</code> has been serialized with. */
	private static final long serialVersionUID = 1L;

	/** Translation key of this tool tip, can be <code>null</code> for no text. */
    private String toolTipKey;
	/** List of arguments to be substituted in tool tip translated by <code>{@link #toolTipKey}</code>, one by one in order of appearance. */
    private Object[] toolTipParams;

    /**
     * Creates instance of this text field with no text set as initial text value.
     */
	public JLocalizableTextField() {
        // Delegates with no tool tip key. The field is still registered by the full constructor.
        this(null /* toolTipKey */);
    }

    /**
     * Creates instance of this text field with no text set as initial text value.
     *
     * @param toolTipKey Translation key of this text field tool tip.
     */
    public JLocalizableTextField(final String toolTipKey) {
        // No initial text and 0 columns, so the preferred width is not taken from a column count.
        this(null /* text */, 0 /* columns */, toolTipKey);
    }

    /**
     * Creates instance of this text field with the given initial text value.
     *
     * @param text Text set as initial value. If <code>null</code> then no initial text value.
     * @param columns Preferred width of this text field.
     * @param toolTipKey Translation key of this text field tool tip.
     */
    public JLocalizableTextField(final String text, final int columns, final String toolTipKey) {
        // The initial text is plain text, not a translation key.
        super(text);
        setColumns(columns);
        // Stored as given, without normalization or translation. The tool tip appears only when
        // localize() runs.
        this.toolTipKey = toolTipKey;
        // Registers unconditionally, even when the tool tip key is null.
        LocalizationManager.addLocalizable(this);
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
        // A null, empty or whitespace-only key becomes null. Registration is fixed by the
        // constructor, so no add or remove happens here.
        toolTipKey = key == null || key.trim().isEmpty() ? null : key;

        // Plain arguments are used when present. A null key yields a null tool tip, which removes
        // it.
        String toolTipText = null;
        if (toolTipKey != null && toolTipParams != null) {
            toolTipText = LocalizationManager.getTextWithArguments(toolTipKey, toolTipParams);
        } else if (toolTipKey != null) {
        	toolTipText = LocalizationManager.getText(toolTipKey);
        }
        super.setToolTipText(toolTipText);
    }

    /**
     * Returns translation key of this text field tool tip.
     *
     * @return Translation key of text field tool tip.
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
