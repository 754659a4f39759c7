/*
 * Collects in one object the references to the parts of a positions widget: the widget itself, its
 * positions panel, a buttons panel, a quick-search field, toolbar buttons and toggle buttons, and
 * a popup menu with its menu items and separators. Every member is a plain getter and setter pair
 * with no checks, no copying and no other logic, so the object acts only as shared state between
 * the code that builds these parts and the code that later reads them back. Each field stays null
 * until its setter is called, so a reference must be set before it is read.
 */
package com.dalralix.dds2.greed.gui.component.widget.positions;

import com.dalralix.dds2.greed.gui.component.positions.PositionsPanel;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;

/**
 * Package-private, so only classes in this package can create the mediator or reach it.
 */
class PositionsWidgetMediator {

    /**
     * Back reference to the widget the other parts belong to; the mediator never creates it and
     * only keeps what setWidget receives.
     */
    private PositionsWidget widget;
    private PositionsPanel positionsPanel;
    private TransparentPanel buttonsPanel;

    /**
     * The search field is kept beside the panels, so code holding the mediator reaches the field
     * without going through the widget.
     */
    private QuickSearchTextField quickSearchTextField;

    private CommonToolbarButton closeButton;
    private CommonToolbarButton closeAllButton;
    private CommonToolbarButton conditionalCloseButton;
    private CommonToolbarButton mergeButton;
    private CommonToolbarToggleButton linkageButton;
    private CommonToolbarToggleButton exposureWidgetButton;

    /**
     * The popup is stored apart from its items; nothing here adds the items or separators to it,
     * so whoever builds the popup has to do that.
     */
    private CommonPopup popupMenu;

    /**
     * The SL items form one group and the TP items below form a second, and each group has its own
     * separator field further down.
     */
    private CommonMenuItem menuItemSL;
    private CommonMenuItem menuItemEditSL;
    private CommonMenuItem menuItemCancelSL;

    private CommonMenuItem menuItemTP;
    private CommonMenuItem menuItemEditTP;
    private CommonMenuItem menuItemCancelTP;

    private CommonMenuItem menuItemCA;
    private CommonMenuItem menuItemMP;
    private CommonMenuItem menuItemPCC;

    /**
     * Separators are held like the menu items, so code holding the mediator can reach each one
     * after the popup is built.
     */
    private CommonSeparator menuSeparatorSL;
    private CommonSeparator menuSeparatorTP;

    public PositionsWidget getWidget() {
        return widget;
    }

    /**
     * Replaces any earlier reference without notice; passing null clears it, and the matching
     * getter then returns null again.
     */
    public void setWidget(PositionsWidget widget) {
        this.widget = widget;
    }

    public PositionsPanel getPositionsPanel() {
        return positionsPanel;
    }

    public void setPositionsPanel(PositionsPanel panel) {
        this.positionsPanel = panel;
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

    public CommonToolbarButton getConditionalCloseButton() {
        return conditionalCloseButton;
    }

    public void setConditionalCloseButton(
            CommonToolbarButton conditionalCloseButton) {
        this.conditionalCloseButton = conditionalCloseButton;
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

    public CommonMenuItem getMenuItemSL() {
        return menuItemSL;
    }

    public void setMenuItemSL(CommonMenuItem menuItemSL) {
        this.menuItemSL = menuItemSL;
    }

    public CommonMenuItem getMenuItemEditSL() {
        return menuItemEditSL;
    }

    public void setMenuItemEditSL(CommonMenuItem menuItemEditSL) {
        this.menuItemEditSL = menuItemEditSL;
    }

    public CommonMenuItem getMenuItemCancelSL() {
        return menuItemCancelSL;
    }

    public void setMenuItemCancelSL(CommonMenuItem menuItemCancelSL) {
        this.menuItemCancelSL = menuItemCancelSL;
    }

    public CommonMenuItem getMenuItemTP() {
        return menuItemTP;
    }

    public void setMenuItemTP(CommonMenuItem menuItemTP) {
        this.menuItemTP = menuItemTP;
    }

    public CommonMenuItem getMenuItemEditTP() {
        return menuItemEditTP;
    }

    public void setMenuItemEditTP(CommonMenuItem menuItemEditTP) {
        this.menuItemEditTP = menuItemEditTP;
    }

    public CommonMenuItem getMenuItemCancelTP() {
        return menuItemCancelTP;
    }

    public void setMenuItemCancelTP(CommonMenuItem menuItemCancelTP) {
        this.menuItemCancelTP = menuItemCancelTP;
    }

    public CommonMenuItem getMenuItemCA() {
        return menuItemCA;
    }

    public void setMenuItemCA(CommonMenuItem menuItemCA) {
        this.menuItemCA = menuItemCA;
    }

    public CommonMenuItem getMenuItemMP() {
        return menuItemMP;
    }

    public void setMenuItemMP(CommonMenuItem menuItemMP) {
        this.menuItemMP = menuItemMP;
    }

    public CommonMenuItem getMenuItemPCC() {
        return menuItemPCC;
    }

    public void setMenuItemPCC(CommonMenuItem menuItemPCC) {
        this.menuItemPCC = menuItemPCC;
    }

    public CommonSeparator getMenuSeparatorSL() {
        return menuSeparatorSL;
    }

    public void setMenuSeparatorSL(CommonSeparator menuSeparatorSL) {
        this.menuSeparatorSL = menuSeparatorSL;
    }

    public CommonSeparator getMenuSeparatorTP() {
        return menuSeparatorTP;
    }

    public void setMenuSeparatorTP(CommonSeparator menuSeparatorTP) {
        this.menuSeparatorTP = menuSeparatorTP;
    }

    public CommonPopup getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(CommonPopup popupMenu) {
        this.popupMenu = popupMenu;
    }

}
