/*
 * Button with no background and no border, leaving only its icon or text; it still tracks mouse
 * state like every AbstractCommonButton.
 */
package com.dalralix.ui.components.button;

import javax.swing.Icon;

/**
 * Common transparent button, without background and border.
 *
 */
public class CommonTransparentButton extends AbstractCommonButton {

	private static final long serialVersionUID = 1L;

	public CommonTransparentButton() {
		init();
	}

	public CommonTransparentButton(Icon regularIcon) {
        super(regularIcon);
		init();
	}

	private void init() {
		// Cleared before border painting is turned off, because the base setBorder ignores calls
		// after that.
		setBorder(null);
		setNoBackground(true);
		setBorderPainted(false);
	}

}
