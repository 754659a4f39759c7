/*
 * Icon button for toolbars, sized 30x28 in unzoomed units and scaled with the zoom mode. Optional
 * insets add padding inside whatever border is current when setInsets or a theme change runs. On a
 * theme change the base rebuilds its borders before the padding is added.
 */
package com.dalralix.ui.components.button;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public class CommonToolbarButton extends AbstractCommonButton {

    private static final long serialVersionUID = 1L;

	/**
	 * Passed to setAllSizes, so it is the unzoomed size.
	 */
	public static final Dimension DEFAULT_SIZE = new Dimension(30, 28);

    /**
     * Extra padding; while null, decorateThemeSpecific changes nothing.
     */
    private Insets insets;

    private Border paddedBorder;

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
     * Wraps the border current at call time with extra padding, replacing padding added here earlier. On a theme change the base first
     * resets the border, so the padding is added once.
     */
    private void decorateThemeSpecific() {
        if (insets != null) {
            Border base = getBorder();
            // Unwraps only the border made here, so repeated calls keep one layer of padding
            // instead of nesting.
            if (base != null && base == paddedBorder && base instanceof CompoundBorder) {
                base = ((CompoundBorder) base).getOutsideBorder();
            }
            paddedBorder = BorderFactory.createCompoundBorder(base, BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
            setBorder(paddedBorder);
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
