/*
 * Shared appearance values for the UI components: RGB colours, a header and a toolbar height in
 * pixels, a toolbar button font, padding borders and insets, and icons. All fields are static
 * final, so each icon is loaded through ImageFactory.getIcon once, when the class is first
 * initialised. Every component that reads a field gets that same Icon, Border or Font object. Any
 * exception thrown by getIcon here aborts initialisation of the whole class.
 */
package com.dalralix.login.ui.components;

import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

public class CommonUIConstants {
	public static final Color GREY_BORDER = new Color(195, 195, 195);
	public static final Color GREY_BORDER2 = new Color(120, 120, 120);
	public static final Color MNEMONIC_BLUE = new Color(112, 146, 190);
	public static final Color TOOLBAR_BUTTON_HOVER_COLOR = new Color(243, 243, 243);
	public static final Color COND_ORDER_BLUE = new Color(0, 162, 232);
	public static final Color COND_ORDER_RED = new Color(237, 28, 36);
	public static final Color COND_ORDER_GREEN = new Color(181, 230, 29);
	
	public static final int TABLE_HEADER_HEIGHT = 25;
	
	public static final Font REGULAR_TOOLBAR_BUTTON_FONT = new Font("Arial", Font.PLAIN, 12);
	public static final int TOOLBAR_HEIGHT = 32;
	/**
	 * Empty borders pad only left and right, 5 pixels each, so a component gains 10 pixels of
	 * width and no height; BORDER_3PX does the same with 3 pixels for 6 in total.
	 */
	public static final Border BORDER_5PX = BorderFactory.createEmptyBorder(0, 5, 0, 5);
	public static final Border BORDER_3PX = BorderFactory.createEmptyBorder(0, 3, 0, 3);
	/**
	 * Like the borders, these insets add 2 pixels on each horizontal side and nothing vertically.
	 */
	public static final Insets DEFAULT_COMPONENT_INSETS = new Insets(0, 2, 0, 2);

	
	/**
	 * Icon paths are fixed relative names resolved by ImageFactory, so renaming a resource file
	 * means editing the matching constant here.
	 */
	public static final Icon COMMON_SPLIT_PANE_HORIZONTAL_SPLIT = ImageFactory.getIcon("dds4/splitter_horizontal.png");
	public static final Icon COMMON_SPLIT_PANE_VERTICAL_SPLIT = ImageFactory.getIcon("dds4/splitter_vertical.png");
	
	public static final Icon OPTION_PANE_TITLE_ICON_ERROR = ImageFactory.getIcon("dds4/error.png");
	public static final Icon OPTION_PANE_TITLE_ICON_CONFIRMATION = ImageFactory.getIcon("dds4/question.png");
	public static final Icon OPTION_PANE_TITLE_ICON_CONFIRMATION_BIG = ImageFactory.getIcon("dds4/question_big.png");
	public static final Icon OPTION_PANE_TITLE_ICON_INFORMATION = ImageFactory.getIcon("dds4/information.png");
	public static final Icon OPTION_PANE_TITLE_ICON_WARNING = ImageFactory.getIcon("dds4/warning.png");
	public static final Icon OPTION_PANE_TITLE_ICON_WARNING_BIG = ImageFactory.getIcon("dds4/warning_big.png");
	
	public static final Icon JDATE_CHOOSER_ICON = ImageFactory.getIcon("dds4/date_chooser.gif");
	
	public static final Icon COPY_ICON = ImageFactory.getIcon("dds4/copy.png");
	public static final Icon CLEAN_ICON = ImageFactory.getIcon("dds4/clean.png");
	public static final Icon CLEAN_HOVER_ICON = ImageFactory.getIcon("dds4/clean_hover.png");
	public static final Icon FILTER_ICON = ImageFactory.getIcon("jstore/filter.png");
	public static final Icon FILTER_LIGHT_ICON = ImageFactory.getIcon("jstore/filter_light.png");
}
