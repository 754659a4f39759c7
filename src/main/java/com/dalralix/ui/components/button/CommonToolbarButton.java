package com.dalralix.ui.components.button;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;

public class CommonToolbarButton extends AbstractCommonButton {

    private static final long serialVersionUID = 1L;

	/**
	 * These values are unscaled; at zoom ratio 1.5 the button becomes 45x42.
	 */
	public static final Dimension DEFAULT_SIZE = new Dimension(30, 28);

    private Insets insets;

    public CommonToolbarButton() {
        this((Icon)null);
    }

    public CommonToolbarButton(String textKey) {
        this((Icon)null);
        setText(textKey);
    }

    public CommonToolbarButton(Icon regularIcon) {
        super(regularIcon);
        setAllSizes(DEFAULT_SIZE);
        setLafPropertyFocusStrokeColor("CommonCheckBox.focusColor");

        decorateThemeSpecific();
    }

    /**
     * Wraps the border current at call time with extra padding. On a theme change the base first
     * resets the border, so the padding is added once.
     */
    private void decorateThemeSpecific() {
        if (insets != null) {
            setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right)));
        }
    }


    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        decorateThemeSpecific();
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        decorateThemeSpecific();
    }

}
