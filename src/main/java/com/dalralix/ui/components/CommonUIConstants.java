/*
 * Shared Swing appearance constants: colors, pixel sizes, empty borders, insets, icons and Unicode
 * direction characters. The icons come from ImageFactory lookups that run once, when this class is
 * first initialized, so touching any constant here triggers every image lookup.
 */
package com.dalralix.ui.components;

import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

public class CommonUIConstants {
	public static final Color GREY_BORDER = new Color(195, 195, 195);
	public static final Color GREY_BORDER2 = new Color(120, 120, 120);
	public static final Color MNEMONIC_BLUE = new Color(112,146,190);
	public static final Color TOOLBAR_BUTTON_HOVER_COLOR = new Color(243, 243, 243);
	public static final Color COND_ORDER_BLUE = new Color(0, 162, 232);
	public static final Color COND_ORDER_RED = new Color(237, 28, 36);
	public static final Color COND_ORDER_GREEN = new Color(181, 230, 29);		
	public static final int TABLE_HEADER_HEIGHT = 25;
	public static final int TOOLBAR_HEIGHT = 32;
	/**
	 * The arguments are top, left, bottom, right, so this pads only horizontally, 5 pixels on each
	 * side; BORDER_3PX does the same with 3 pixels.
	 */
	public static final Border BORDER_5PX = BorderFactory.createEmptyBorder(0,5,0,5);
	public static final Border BORDER_3PX = BorderFactory.createEmptyBorder(0,3,0,3);
	
	/**
	 * Insets takes top, left, bottom, right, giving 2 pixels of horizontal padding and none
	 * vertically.
	 */
	public static final Insets DEFAULT_COMPONENT_INSETS = new Insets(0,2,0,2); 

	/**
	 * Unlike the other constants this field is not final, so any code can assign a different icon
	 * to it at runtime.
	 */
	public static ImageIcon PLATFORM_ICON = ImageFactory.getIcon("logo_empty_titlebar.png");			

	//SplitPane
	public static final Icon COMMON_SPLIT_PANE_HORIZONTAL_SPLIT = ImageFactory.getIcon("dds4/splitter_horizontal.png");
	public static final Icon COMMON_SPLIT_PANE_VERTICAL_SPLIT = ImageFactory.getIcon("dds4/splitter_vertical.png");
	
	// Icons for OptionPanes
	public static final Icon OPTION_PANE_TITLE_ICON_ERROR = ImageFactory.getIcon("dds4/error.png");
	public static final Icon OPTION_PANE_TITLE_ICON_CONFIRMATION = ImageFactory.getIcon("dds4/question.png");
	public static final Icon OPTION_PANE_TITLE_ICON_CONFIRMATION_BIG = ImageFactory.getIcon("dds4/question_big.png");
	public static final Icon OPTION_PANE_TITLE_ICON_INFORMATION = ImageFactory.getIcon("dds4/information.png");
	public static final Icon OPTION_PANE_TITLE_ICON_WARNING = ImageFactory.getIcon("dds4/warning.png");
	public static final Icon OPTION_PANE_TITLE_ICON_WARNING_BIG = ImageFactory.getIcon("dds4/warning_big.png");
	
	// Special Components Icons
	public static final Icon JDATE_CHOOSER_ICON = ImageFactory.getIcon("dds4/date_chooser.gif"); 	
	public static final Icon COPY_ICON = ImageFactory.getIcon("dds4/copy.png");
	public static final Icon CLEAN_ICON = ImageFactory.getIcon("dds4/clean.png");
	public static final Icon CLEAN_HOVER_ICON = ImageFactory.getIcon("dds4/clean_hover.png");
	// Unicode bidirectional formatting characters
	public static final String LEFT_TO_RIGHT_FLAG = "\u202A";
	/**
	 * U+202C is the Unicode pop directional formatting mark, which ends the embedding opened by
	 * the character above.
	 */
	public static final char BI_DIRECTION_FLAG = '\u202C';
	
}
