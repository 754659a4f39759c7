/*
 * Renders a menu item as two strings on one line, the first at the normal text position and the
 * second in italics starting a fixed distance from the item's right edge. The constructor stores
 * both strings and measures the second to set rightOffset. Both getPreferredSize and the inner
 * UI's paintText read rightOffset, so the reserved width and the drawn position agree.
 * setRightOffset replaces the measured value, and both sizing and painting follow it. Orientation
 * is pinned to left-to-right, because part2 is always placed by counting back from the right edge.
 */
package com.dalralix.ui.components.popup;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import sun.swing.SwingUtilities2;

/**
 * Menu item containing two labels.
 * 
 * Example:
 *  Sell Bid 
 *    1.10000
 * 
 */

@SuppressWarnings("serial")
public class TwoLabelMenuItem extends CommonMenuItem {

	/**
	 * Two spaces join part1 and part2 into the single text string handed to setTranslatedText.
	 */
	private static final String SPACE = "  ";

	private String part1;
	private String part2;
	private int rightOffset;

	public TwoLabelMenuItem(String part1, String part2) {
		super((String)null);
		setTranslatedText(part1 + SPACE + part2);

		this.part1 = part1;
		this.part2 = part2;

		// getPreferredRightOffset measures part2, so it has to run after the fields are assigned.
		rightOffset = getPreferredRightOffset();
	}

	@Override
	protected CommonMenuItemUI createUI() {
		return new TwoLabelMenuItemUI();
	}

	@Override
	public void setComponentOrientation(ComponentOrientation o) {
		// Any requested orientation is ignored, since paintText places part2 relative to the right
		// edge and assumes a left-to-right layout.
		super.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	}

	/**
	 * Uses the italic variant of the current font because paintText draws part2 in italics, so the
	 * measured width matches what is painted.
	 */
	public int getPreferredRightOffset() {
		FontMetrics metrics = getFontMetrics(getFont().deriveFont(Font.ITALIC));
		int width2 = metrics.stringWidth(part2);
		
		// + insets
		return width2 + getInsets().right;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = rightOffset;
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is left inset + italic width of part1 + the look-and-feel minimum text offset
		// (only when it is an Integer) + icon-text gap + 10 + rightOffset; e.g. 2 + 40 + 8 + 4 +
		// 10 + 50 = 114. The height comes from the superclass.
		FontMetrics metrics = getFontMetrics(getFont().deriveFont(Font.ITALIC));
		int width1 = metrics.stringWidth(part1);

		Object o = UIManager.get("MenuItem.minimumTextOffset");
		if (o != null && o instanceof Integer) {
			width1 += (Integer)o;
		}
		width1 += getIconTextGap();
		width1 += 10;

		// + insets
		return new Dimension(getInsets().left + width1 + rightOffset, super.getPreferredSize().height);
	}

	class TwoLabelMenuItemUI extends CommonMenuItemUI {
		@Override
		protected void installDefaults() {
			super.installDefaults();
			// The selected colour for part2 is set equal to selectionForeground, so both strings
			// share one colour when the item is armed.
			acceleratorSelectionForeground = selectionForeground;
		}

		@Override
		protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text) {
			ButtonModel model = menuItem.getModel();
			FontMetrics fm = SwingUtilities2.getFontMetrics(menuItem, g);
			int mnemIndex = menuItem.getDisplayedMnemonicIndex();
			// Left edge of part2, e.g. width 150 and rightOffset 50 give x2 = 100. The baseline
			// for both strings uses the ascent of the non-italic metrics.
			int x2 = menuItem.getWidth() - TwoLabelMenuItem.this.rightOffset;

			// Disabled look
			if (!model.isEnabled()) {
				if (UIManager.get("MenuItem.disabledForeground") instanceof Color) {
					g.setColor(UIManager.getColor("MenuItem.disabledForeground"));
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part1, mnemIndex, textRect.x, textRect.y + fm.getAscent());
					// The font switches to italic only after part1 is drawn, and it stays italic
					// on g afterwards.
					g.setFont(TwoLabelMenuItem.this.getFont().deriveFont(Font.ITALIC));
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part2, mnemIndex, x2, textRect.y + fm.getAscent());
				} else {
					// Embossed "disabled" style when no disabled foreground color is defined
					g.setColor(menuItem.getBackground().brighter());
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part1, mnemIndex, textRect.x, textRect.y + fm.getAscent());
					g.setColor(menuItem.getBackground().darker());
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part1, mnemIndex, textRect.x - 1, textRect.y + fm.getAscent() - 1);
					g.setColor(menuItem.getBackground().brighter());
					g.setFont(TwoLabelMenuItem.this.getFont().deriveFont(Font.ITALIC));
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part2, mnemIndex, x2, textRect.y + fm.getAscent());
					g.setColor(menuItem.getBackground().darker());
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part2, mnemIndex, x2, textRect.y + fm.getAscent() - 1);
				}
			} else {
				// Unarmed items draw part1 in whatever colour g already holds and part2 in
				// acceleratorForeground. Armed items, or a selected JMenu, use the selection
				// colours.
				if (!model.isArmed() && !(menuItem instanceof JMenu && model.isSelected())) {
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part1, mnemIndex, textRect.x, textRect.y + fm.getAscent());
					g.setColor(acceleratorForeground);
					g.setFont(TwoLabelMenuItem.this.getFont().deriveFont(Font.ITALIC));
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part2, mnemIndex, x2, textRect.y + fm.getAscent());
				} else {
					g.setColor(selectionForeground);
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part1, mnemIndex, textRect.x, textRect.y + fm.getAscent());
					g.setColor(acceleratorSelectionForeground);
					g.setFont(TwoLabelMenuItem.this.getFont().deriveFont(Font.ITALIC));
					SwingUtilities2.drawStringUnderlineCharAt(menuItem, g, part2, mnemIndex, x2, textRect.y + fm.getAscent());
				}
			}
		}
	}
}
