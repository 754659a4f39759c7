/*
 * Holds references to the parts of an orders widget so they can be reached from one place: the
 * owning OrdersWidget, the orders panel, a buttons panel, a quick-search field, the toolbar
 * buttons, a comment field, and a popup menu with its items and separators. Every member is a
 * plain getter and setter over one field, with no checks, no events and no copying. All fields
 * start as null, so a getter returns null until its setter has been called. Whatever builds the
 * widget must fill these fields before other code reads them.
 */
package com.dalralix.dds2.greed.gui.component.widget.orders;

import com.dalralix.dds2.greed.gui.component.orders.OrdersCommentTextField;
import com.dalralix.dds2.greed.gui.component.orders.OrdersPanel;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;

import javax.swing.JPopupMenu;

public class OrdersWidgetMediator {

    /**
     * Back-reference to the widget these parts belong to. It is null until setWidget runs.
     */
    private OrdersWidget widget;

    /**
     * Content areas of the widget. The accessors for buttonsPanel sit at the end of the class, not
     * next to the orders panel.
     */
    private OrdersPanel ordersPanel;
    private TransparentPanel buttonsPanel;
    private QuickSearchTextField quickSearchTextField;
    
    /**
     * Toolbar controls. Only linkageButton has the toggle type; the other five are
     * CommonToolbarButton.
     */
    private CommonToolbarButton closeButton;
    private CommonToolbarButton closeAllButton;
    private CommonToolbarButton editButton;
    private CommonToolbarButton groupButton;
    private CommonToolbarButton ungroupButton;
    private CommonToolbarToggleButton linkageButton;
    /**
     * The comment field is declared with the toolbar controls, but its accessors come last in the
     * class.
     */
    private OrdersCommentTextField commentTextField;

    /**
     * The menu is held apart from its item and separator fields, so nothing here checks that those
     * items were ever added to this menu.
     */
    private JPopupMenu popupMenu;
    
    /**
     * Menu fields are declared in groups. Edit and cancel order come first, then the Sl items,
     * then the Tp items, each group followed by its separator field, and last the two Oco items.
     */
    private CommonMenuItem menuItemEditOrder;
    private CommonMenuItem menuItemCancelOrder;
    private CommonSeparator mainMenuSeparator;
    private CommonMenuItem menuItemSl;
    private CommonMenuItem menuItemEditSl;
    private CommonMenuItem menuItemCancelSl;
    private CommonSeparator sLMenuSeparator;
    private CommonMenuItem menuItemTp;
    private CommonMenuItem menuItemEditTp;
    private CommonMenuItem menuItemCancelTp;
    private CommonSeparator tPMenuSeparator;
    private CommonMenuItem menuItemOco;
    private CommonMenuItem menuItemOcoOff;
    
    /**
     * No setup happens here, so every field stays null until its setter is called.
     */
    public OrdersWidgetMediator() {
        super();
    }

    /**
     * Returns null if setWidget has not been called yet.
     */
    public OrdersWidget getWidget() {
        return widget;
    }

    /**
     * Replaces the reference without checks, and passing null clears it. The same holds for every
     * setter below.
     */
    public void setWidget(OrdersWidget widget) {
        this.widget = widget;
    }

    public OrdersPanel getOrdersPanel() {
        return ordersPanel;
    }

    public void setOrdersPanel(OrdersPanel ordersPanel) {
        this.ordersPanel = ordersPanel;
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

    public CommonToolbarButton getEditButton() {
        return editButton;
    }

    public void setEditButton(CommonToolbarButton editButton) {
        this.editButton = editButton;
    }

    public CommonToolbarButton getGroupButton() {
        return groupButton;
    }

    public void setGroupButton(CommonToolbarButton groupButton) {
        this.groupButton = groupButton;
    }

    public CommonToolbarButton getUngroupButton() {
        return ungroupButton;
    }

    public void setUngroupButton(CommonToolbarButton ungroupButton) {
        this.ungroupButton = ungroupButton;
    }

    public CommonToolbarToggleButton getLinkageButton() {
        return linkageButton;
    }

    public void setLinkageButton(CommonToolbarToggleButton linkageButton) {
        this.linkageButton = linkageButton;
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public CommonMenuItem getMenuItemEditOrder() {
        return menuItemEditOrder;
    }

    public void setMenuItemEditOrder(CommonMenuItem menuItemEditOrder) {
        this.menuItemEditOrder = menuItemEditOrder;
    }

    public CommonMenuItem getMenuItemCancelOrder() {
        return menuItemCancelOrder;
    }

    public void setMenuItemCancelOrder(CommonMenuItem menuItemCancelOrder) {
        this.menuItemCancelOrder = menuItemCancelOrder;
    }

    public CommonSeparator getMainMenuSeparator() {
        return mainMenuSeparator;
    }

    public void setMainMenuSeparator(CommonSeparator mainMenuSeparator) {
        this.mainMenuSeparator = mainMenuSeparator;
    }

    public CommonMenuItem getMenuItemSl() {
        return menuItemSl;
    }

    public void setMenuItemSl(CommonMenuItem menuItemSl) {
        this.menuItemSl = menuItemSl;
    }

    public CommonMenuItem getMenuItemEditSl() {
        return menuItemEditSl;
    }

    public void setMenuItemEditSl(CommonMenuItem menuItemEditSl) {
        this.menuItemEditSl = menuItemEditSl;
    }

    public CommonMenuItem getMenuItemCancelSl() {
        return menuItemCancelSl;
    }

    public void setMenuItemCancelSl(CommonMenuItem menuItemCancelSl) {
        this.menuItemCancelSl = menuItemCancelSl;
    }

    public CommonSeparator getSLMenuSeparator() {
        return sLMenuSeparator;
    }

    public void setSLMenuSeparator(CommonSeparator sLMenuSeparator) {
        this.sLMenuSeparator = sLMenuSeparator;
    }

    public CommonMenuItem getMenuItemTp() {
        return menuItemTp;
    }

    public void setMenuItemTp(CommonMenuItem menuItemTp) {
        this.menuItemTp = menuItemTp;
    }

    public CommonMenuItem getMenuItemEditTp() {
        return menuItemEditTp;
    }

    public void setMenuItemEditTp(CommonMenuItem menuItemEditTp) {
        this.menuItemEditTp = menuItemEditTp;
    }

    public CommonMenuItem getMenuItemCancelTp() {
        return menuItemCancelTp;
    }

    public void setMenuItemCancelTp(CommonMenuItem menuItemCancelTp) {
        this.menuItemCancelTp = menuItemCancelTp;
    }

    public CommonSeparator getTPMenuSeparator() {
        return tPMenuSeparator;
    }

    public void setTPMenuSeparator(CommonSeparator tPMenuSeparator) {
        this.tPMenuSeparator = tPMenuSeparator;
    }

    public CommonMenuItem getMenuItemOco() {
        return menuItemOco;
    }

    public void setMenuItemOco(CommonMenuItem menuItemOco) {
        this.menuItemOco = menuItemOco;
    }

    public CommonMenuItem getMenuItemOcoOff() {
        return menuItemOcoOff;
    }

    public void setMenuItemOcoOff(CommonMenuItem menuItemOcoOff) {
        this.menuItemOcoOff = menuItemOcoOff;
    }

    public TransparentPanel getButtonsPanel() {
        return buttonsPanel;
    }

    public void setButtonsPanel(TransparentPanel buttonsPanel) {
        this.buttonsPanel = buttonsPanel;
    }

    public OrdersCommentTextField getCommentTextField() {
        return commentTextField;
    }

    public void setCommentTextField(OrdersCommentTextField commentTextField) {
        this.commentTextField = commentTextField;
    }
}
