/*
 * Text button with a fixed unzoomed height of 25, a width fitted to its text, a dotted focus ring
 * and a one-pixel outline. One of four colour schemes is chosen by ButtonType. A second mouse
 * listener swaps the foreground between the hover and normal keys. After a theme change the
 * outline border is built again with the new colour.
 */
package com.dalralix.ui.components.button;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Common button with a coloured background type.
 *
 */
public class CommonButton extends AbstractCommonButton {

	/** default height */
	public static final int DEFAULT_HEIGHT = 25;


	/**
	 * Each value selects background, hover and pressed keys; the pressed colour reuses the hover
	 * key.
	 */
	public static enum ButtonType{
		DEFAULT,
		GREEN,
		RED,
		BLUE
	}


	private static final long serialVersionUID = 1L;

	private String lafPropertyRegularBorderColor = "CommonButton.borderLight";
	private String lafPropertyHoverForeground = "CommonButton.defaultHoverFG";

	/**
	 * Passes a null text key and the DEFAULT type.
	 */
	public CommonButton() {
		this(null);
	}

	public CommonButton(String textKey) {
		this(textKey, ButtonType.DEFAULT);
	}

	public CommonButton(String textKey, ButtonType buttonType) {
		super(textKey);

		// The base init turns focus painting and focusability off; this constructor turns both on
		// again.
		this.setFocusPainted(true);

		// Set before the height so that the sizing run inside setPreferredHeight already fits the
		// width to the text plus 10 pixels.
		setAdjustWidth(true);
		setPreferredHeight(DEFAULT_HEIGHT);

		setLafPropertyForeground("CommonButton.defaultFG");
		setLafPropertyDisabledBackground("CommonButton.defaultDisabledBG");
		// A null buttonType makes this switch throw a NullPointerException; the default branch is
		// reached by no enum value.
		switch (buttonType) {
		case DEFAULT:
			setLafPropertyBackground("CommonButton.defaultBG");
			setLafPropertyHoverBackground("CommonButton.defaultHoverBG");
			setLafPropertyPressedBackground("CommonButton.defaultHoverBG");
			break;
		case GREEN:
			setLafPropertyBackground("CommonButton.greenBG");
			setLafPropertyHoverBackground("CommonButton.greenHoverBG");
			setLafPropertyPressedBackground("CommonButton.greenHoverBG");
			break;
		case RED:
			setLafPropertyBackground("CommonButton.redBG");
			setLafPropertyHoverBackground("CommonButton.redHoverBG");
			setLafPropertyPressedBackground("CommonButton.redHoverBG");
			break;
		case BLUE:
			setLafPropertyBackground("CommonButton.blueBG");
			setLafPropertyHoverBackground("CommonButton.blueHoverBG");
			setLafPropertyPressedBackground("CommonButton.blueHoverBG");
			break;
		default:
			break;
		}
		addMouseListener(new MouseAdapter() {
			public void mouseEntered (MouseEvent e){
				setForeground(UIManager.getColor(getLafPropertyHoverForeground()));
			}
			public void mouseExited (MouseEvent e){
				setForeground(UIManager.getColor(getLafPropertyForeground()));
			}
		});

		decorateThemeSpecific();

		setFocusable(true);
	}
	
	private void decorateThemeSpecific() {
		// Insets total top 1, left 1, bottom 2, right 2, the same as the base hover border, so
		// moving between regular and hover does not move the content.
		regularBorder = BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 1, 1), BorderFactory.createLineBorder(UIManager.getColor(lafPropertyRegularBorderColor))), new BasicBorders.MarginBorder());
		setBorder(regularBorder);
	}
	
	public void setLafPropertyRegularBorderColor(String s) {
		lafPropertyRegularBorderColor = s;
		decorateThemeSpecific();
	}
	
	public void setLafPropertyHoverForeground(String lafPropertyHoverForeground) {
		this.lafPropertyHoverForeground = lafPropertyHoverForeground;
	}
	
	public String getLafPropertyHoverForeground() {
		return lafPropertyHoverForeground;
	}

	@Override
	public void applyNewTheme() {
		// The base rebuilds its borders first, so this outline, with the new colour, replaces the
		// regular border afterwards.
		super.applyNewTheme();
		decorateThemeSpecific();
	}
	
	/**
	 * Same key table as the constructor; the background and the stored hover and pressed colours
	 * change at once.
	 */
	public void setButtonType(ButtonType buttonType) {
		switch (buttonType) {
		case DEFAULT:
			setLafPropertyBackground("CommonButton.defaultBG");
			setLafPropertyHoverBackground("CommonButton.defaultHoverBG");
			setLafPropertyPressedBackground("CommonButton.defaultHoverBG");
			break;
		case GREEN:
			setLafPropertyBackground("CommonButton.greenBG");
			setLafPropertyHoverBackground("CommonButton.greenHoverBG");
			setLafPropertyPressedBackground("CommonButton.greenHoverBG");
			break;
		case RED:
			setLafPropertyBackground("CommonButton.redBG");
			setLafPropertyHoverBackground("CommonButton.redHoverBG");
			setLafPropertyPressedBackground("CommonButton.redHoverBG");
			break;
		case BLUE:
			setLafPropertyBackground("CommonButton.blueBG");
			setLafPropertyHoverBackground("CommonButton.blueHoverBG");
			setLafPropertyPressedBackground("CommonButton.blueHoverBG");
			break;
		default:
			break;
		}
	}
}
