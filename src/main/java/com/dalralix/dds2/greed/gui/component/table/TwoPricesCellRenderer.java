/*
 * Renders a table cell holding a TwoPricesBean as one row pushed to the right edge: a primary
 * price in green or red depending on whether it is long, then, if present, " / " and a secondary
 * price in red. One panel and three labels are shared by every cell and rebuilt on each call. The
 * superclass's component is used only for its selection colors. The constructor registers the
 * renderer with the theme manager, so theme and zoom changes are passed on to the panel and
 * labels.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class TwoPricesCellRenderer extends DefaultTableCellRenderer implements IAppearanceThemeObservable {

	private CommonPanel panel;
	private CommonLabel primaryLabel;
	private CommonLabel slashLabel;
	private CommonLabel secondaryLabel;
	
	public TwoPricesCellRenderer() {
		super();
		
		panel = new CommonPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		primaryLabel = new CommonLabel();
		primaryLabel.setAlignmentX(4.0F);
		
		slashLabel = new CommonLabel(" / ");
		
		secondaryLabel = new CommonLabel();
		
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected,
				hasFocus, row, column);
		
		// A null value returns the plain superclass component, so the cell shows its default
		// rendering without the price panel.
		if (value == null) {
			return c;
		}
		
		// Any other non-null value type in this column would throw a ClassCastException here.
		TwoPricesBean bean = (TwoPricesBean) value;
		
		// The same panel serves every cell, so children added for the previous cell must be
		// removed first. The glue added next pushes the labels to the right.
		panel.removeAll();
		panel.add(Box.createHorizontalGlue());
		// Copying the base component's background keeps the selection and stripe highlighting that
		// the superclass computed.
		panel.setBackground(c.getBackground());
		
		if (isSelected) {
			primaryLabel.setForeground(c.getForeground());
		} else {
			primaryLabel.setForeground(bean.isPrimaryPriceLong() ? UIManager.getColor("CommonTable.greenForeground") : UIManager.getColor("CommonTable.redForeground"));
		}
		
		primaryLabel.setText(FormattedPriceUtil.getFormattedPrice(bean.getPrimaryPrice()));
		panel.add(primaryLabel);
		
		// The slash and secondary label are added only when a second price exists. Otherwise the
		// cell shows the primary price alone.
		if (bean.getSecondaryPrice() != null) {
			slashLabel.setForeground(c.getForeground());
			panel.add(slashLabel);
			
			secondaryLabel.setText(FormattedPriceUtil.getFormattedPrice(bean.getSecondaryPrice()));
			
			if (isSelected) {
				secondaryLabel.setForeground(c.getForeground());
			} else {
				secondaryLabel.setForeground(UIManager.getColor("CommonTable.redForeground"));
			}
			
			panel.add(secondaryLabel);
		}
		return panel;
	}

	@Override
	public void applyNewTheme() {
		panel.applyNewTheme();
		primaryLabel.applyNewTheme();
		slashLabel.applyNewTheme();
		secondaryLabel.applyNewTheme();
	}

	@Override
	public void applyZoomMode() {
		panel.applyZoomMode();
		primaryLabel.applyZoomMode();
		slashLabel.applyZoomMode();
		secondaryLabel.applyZoomMode();
	}
	
	
}
