/*
 * Holds the summary widget's parts so that the builder, the row filter and other code can share
 * them by reference. It is a plain property holder with no logic, validation or defaults. A getter
 * returns null until its setter has run. SummaryWidgetBuilder sets every field except the widget
 * and the summary panel. Those two must be set separately, and the summary panel must be in place
 * before the row filter runs, because the filter reads the panel's table on every row.
 */
package com.dalralix.dds2.greed.gui.component.widget.summary;

import com.dalralix.dds2.greed.gui.component.summary.SummaryPanel;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableModel;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;

import javax.swing.RowFilter;

public class SummaryWidgetMediator {

	private SummaryWidget widget;
	/**
	 * Supplies the table whose column model and widths the row filter checks; the filter fails on
	 * a null panel.
	 */
	private SummaryPanel summaryPanel;
	private TransparentPanel buttonsPanel;
	/**
	 * The quick-search filter built by SummaryWidgetBuilder; it is only stored here, and applying
	 * it to the table is up to the caller.
	 */
	private RowFilter<SummaryTableModel, Object> rowFilter;

	/**
	 * Its current text is the key the row filter applies.
	 */
	private QuickSearchTextField quickSearchTextField;
	private CommonToolbarButton closeButton;
	private CommonToolbarButton closeAllButton;
	private CommonToolbarButton mergeButton;
	private CommonToolbarToggleButton linkageButton;
	private CommonToolbarToggleButton exposureWidgetButton;

	/**
	 * Context menu for the table rows; menuItemCS and menuItemMP are the close and merge entries
	 * it contains.
	 */
	private CommonPopup popup;
	private CommonMenuItem menuItemCS;
	private CommonMenuItem menuItemMP;

	public SummaryWidget getWidget() {
		return widget;
	}

	public void setWidget(SummaryWidget widget) {
		this.widget = widget;
	}

	public SummaryPanel getSummaryPanel() {
		return summaryPanel;
	}

	public void setSummaryPanel(SummaryPanel summaryPanel) {
		this.summaryPanel = summaryPanel;
	}

	public TransparentPanel getButtonsPanel() {
		return buttonsPanel;
	}

	public void setButtonsPanel(TransparentPanel buttonsPanel) {
		this.buttonsPanel = buttonsPanel;
	}

	public QuickSearchTextField getQuickSearchTextField() {
		return quickSearchTextField;
	}

	public void setQuickSearchTextField(QuickSearchTextField quickSearchTextField) {
		this.quickSearchTextField = quickSearchTextField;
	}

	public CommonToolbarButton getCloseButton() {
		return closeButton;
	}

	public void setCloseButton(CommonToolbarButton closeButton) {
		this.closeButton = closeButton;
	}

	public CommonToolbarButton getCloseAllButton() {
		return closeAllButton;
	}

	public void setCloseAllButton(CommonToolbarButton closeAllButton) {
		this.closeAllButton = closeAllButton;
	}

	public CommonToolbarButton getMergeButton() {
		return mergeButton;
	}

	public void setMergeButton(CommonToolbarButton mergeButton) {
		this.mergeButton = mergeButton;
	}

	public CommonToolbarToggleButton getLinkageButton() {
		return linkageButton;
	}

	public void setLinkageButton(CommonToolbarToggleButton linkageButton) {
		this.linkageButton = linkageButton;
	}

	public CommonToolbarToggleButton getExposureWidgetButton() {
		return exposureWidgetButton;
	}

	public void setExposureWidgetButton(CommonToolbarToggleButton exposureWidgetButton) {
		this.exposureWidgetButton = exposureWidgetButton;
	}

	public CommonPopup getPopup() {
		return popup;
	}

	public void setPopup(CommonPopup popup) {
		this.popup = popup;
	}

	public CommonMenuItem getMenuItemCS() {
		return menuItemCS;
	}

	public void setMenuItemCS(CommonMenuItem menuItemCS) {
		this.menuItemCS = menuItemCS;
	}

	public CommonMenuItem getMenuItemMP() {
		return menuItemMP;
	}

	public void setMenuItemMP(CommonMenuItem menuItemMP) {
		this.menuItemMP = menuItemMP;
	}

	public RowFilter<SummaryTableModel, Object> getRowFilter() {
		return rowFilter;
	}

	public void setRowFilter(RowFilter<SummaryTableModel, Object> rowFilter) {
		this.rowFilter = rowFilter;
	}

}
