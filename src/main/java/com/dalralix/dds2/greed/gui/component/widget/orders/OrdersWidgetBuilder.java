/*
 * Creates the orders widget's toolbar row and row popup menu and hands each component to the
 * mediator through setters; the only behaviour it attaches is strut visibility tied to component
 * visibility. The toolbar buttons and the comment field start disabled, and the linkage toggle
 * starts selected. build must run before the widget reads the buttons panel from the mediator,
 * because that panel is created here.
 */
package com.dalralix.dds2.greed.gui.component.widget.orders;

import com.dalralix.dds2.greed.gui.component.orders.OrdersCommentTextField;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.ui.components.box.CommonBox;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class OrdersWidgetBuilder {

    /**
     * The toolbar is built first and then the popup; neither step reads anything the other
     * creates.
     */
    public void build(final OrdersWidgetMediator mediator) {
        buildButtonsPanel(mediator);
        buildTablePopup(mediator);
    }

    protected void buildButtonsPanel(final OrdersWidgetMediator mediator) {
        TransparentPanel buttonsPanel = new TransparentPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        QuickSearchTextField quickSearchTextField = new QuickSearchTextField();
        quickSearchTextField.setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());

        CommonToolbarButton closeButton = new CommonToolbarButton();
        closeButton.setResizableIcon("toolbar_clear.png", false);
        closeButton.setToolTipKey("item.cancel.order");
        // The close button starts disabled, and nothing in this class enables it; the same holds
        // for the edit, group and ungroup buttons.
        closeButton.setEnabled(false);

        CommonToolbarButton closeAllButton = new CommonToolbarButton();
        closeAllButton.setResizableIcon("toolbar_clear_all.png", false);
        closeAllButton.setToolTipKey("item.cancel.all.orders");
        closeAllButton.setEnabled(false);

        CommonToolbarButton editButton = new CommonToolbarButton();
        editButton.setResizableIcon("toolbar_edit.png", true);
        editButton.setToolTipKey("item.edit.order");
        editButton.setEnabled(false);

        CommonToolbarButton groupButton = new CommonToolbarButton();
        groupButton.setResizableIcon("group.png", true);
        groupButton.setToolTipKey("item.group.to.oco");
        groupButton.setEnabled(false);

        CommonToolbarButton ungroupButton = new CommonToolbarButton();
        ungroupButton.setResizableIcon("ungroup.png", true);
        ungroupButton.setToolTipKey("item.ungroup.oco");
        ungroupButton.setEnabled(false);

        CommonToolbarToggleButton linkageButton = new CommonToolbarToggleButton();
        linkageButton.setResizableIcon("toolbar_linkage.png", true);
        linkageButton.setToolTipKey("tooltip.link.with.other.panels");
        // This selected state is only the initial one; OrdersWidget.load later sets it from the
        // saved LINKAGE value, which also defaults to true.
        linkageButton.setSelected(true);

        OrdersCommentTextField commentTextField = new OrdersCommentTextField();
        commentTextField.setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
        commentTextField.setUnfocusedTextKey("label.comment");
        commentTextField.setEnabled(false);
        commentTextField.setFilterIcon(new ResizableIcon("comment.png"));
        commentTextField.setCustomBorderInsets(new Insets(0, 4, 0, 0));

        // The vertical strut, as tall as a default toolbar button, keeps the row at that height
        // even when the buttons are hidden.
        buttonsPanel.add(CommonBox.createVerticalStrut(CommonToolbarButton.DEFAULT_SIZE.height));
        buttonsPanel.add(Box.createHorizontalStrut(10));
        // Gaps after each item: 5 after the search field, 2 between the order buttons, 10 after
        // the ungroup button and 2 after the linkage toggle.
        addComponentWithStrut(buttonsPanel, quickSearchTextField, 5);
        addComponentWithStrut(buttonsPanel, closeButton, 2);
        addComponentWithStrut(buttonsPanel, closeAllButton, 2);
        addComponentWithStrut(buttonsPanel, editButton, 2);
        addComponentWithStrut(buttonsPanel, groupButton, 2);
        addComponentWithStrut(buttonsPanel, ungroupButton, 10);
        addComponentWithStrut(buttonsPanel, linkageButton, 2);
        // The glue takes up the spare width, which pushes the comment field to the right edge,
        // followed by a 10-pixel margin.
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(commentTextField);
        buttonsPanel.add(Box.createHorizontalStrut(10));

        mediator.setButtonsPanel(buttonsPanel);
        mediator.setQuickSearchTextField(quickSearchTextField);
        mediator.setCloseButton(closeButton);
        mediator.setCloseAllButton(closeAllButton);
        mediator.setEditButton(editButton);
        mediator.setGroupButton(groupButton);
        mediator.setUngroupButton(ungroupButton);
        mediator.setLinkageButton(linkageButton);
        mediator.setCommentTextField(commentTextField);
    }

    /**
     * Adds the component followed by a strut of the given width and keeps the strut's visibility
     * in step with the component, so hiding a button also removes its gap. The listener reacts
     * only to show and hide events, so the strut starts visible whatever the component's initial
     * state.
     */
    private void addComponentWithStrut(final Container parent, final Component c, final int width) {
        final Component strut = Box.createHorizontalStrut(width);
        c.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                strut.setVisible(true);
            }

            @Override
            public void componentHidden(final ComponentEvent e) {
                strut.setVisible(false);
            }
        });
        parent.add(c);
        parent.add(strut);
    }

    /**
     * The items are created in one order and added to the menu in another. The menu runs cancel
     * and edit, a separator, OCO group and ungroup, a separator, the three stop-loss items, a
     * separator, then the three take-profit items.
     */
    protected void buildTablePopup(final OrdersWidgetMediator mediator) {
        CommonPopup popupMenu = new CommonPopup();

        // Unlike the other items, the cancel item is created without a text key.
        CommonMenuItem menuItemCancel = new CommonMenuItem();
        menuItemCancel.setResizableIcon("toolbar_clear.png", null, true);

        CommonMenuItem menuItemEdit = new CommonMenuItem("item.edit.order");
        menuItemEdit.setResizableIcon("toolbar_edit.png", null, true);

        CommonSeparator mainMenuSeparator = new CommonSeparator();

        CommonMenuItem menuItemSl = new CommonMenuItem("item.add.stop.loss");

        CommonMenuItem menuItemEditSl = new CommonMenuItem("item.edit.stop.loss");

        CommonMenuItem menuItemCancelSl = new CommonMenuItem("item.cancel.stop.loss");

        CommonSeparator SLMenuSeparator = new CommonSeparator();

        CommonMenuItem menuItemTp = new CommonMenuItem("item.add.take.profit");

        CommonMenuItem menuItemEditTp = new CommonMenuItem("item.edit.take.profit");

        CommonMenuItem menuItemCancelTp = new CommonMenuItem("item.cancel.take.profit");

        CommonSeparator TPMenuSeparator = new CommonSeparator();

        CommonMenuItem menuItemOco = new CommonMenuItem("item.group.to.oco");
        menuItemOco.setResizableIcon("group.png", null, true);

        CommonMenuItem menuItemOcoOff = new CommonMenuItem("item.ungroup.oco");
        menuItemOcoOff.setResizableIcon("ungroup.png", null, true);

        // Every item and separator is stored in the mediator as well as added to the popup, so the
        // mediator can reach each one directly.
        mediator.setPopupMenu(popupMenu);
        mediator.setMenuItemCancelOrder(menuItemCancel);
        mediator.setMenuItemEditOrder(menuItemEdit);
        mediator.setMainMenuSeparator(mainMenuSeparator);
        mediator.setMenuItemSl(menuItemSl);
        mediator.setMenuItemEditSl(menuItemEditSl);
        mediator.setMenuItemCancelSl(menuItemCancelSl);
        mediator.setSLMenuSeparator(SLMenuSeparator);
        mediator.setMenuItemTp(menuItemTp);
        mediator.setMenuItemEditTp(menuItemEditTp);
        mediator.setMenuItemCancelTp(menuItemCancelTp);
        mediator.setTPMenuSeparator(TPMenuSeparator);
        mediator.setMenuItemOco(menuItemOco);
        mediator.setMenuItemOcoOff(menuItemOcoOff);

        // The order of these add calls sets the menu layout, not the order in which the items were
        // created above.
        popupMenu.add(menuItemCancel);
        popupMenu.add(menuItemEdit);
        popupMenu.add(mainMenuSeparator);

        popupMenu.add(menuItemOco);
        popupMenu.add(menuItemOcoOff);

        popupMenu.add(SLMenuSeparator);

        popupMenu.add(menuItemSl);
        popupMenu.add(menuItemEditSl);
        popupMenu.add(menuItemCancelSl);

        popupMenu.add(TPMenuSeparator);

        popupMenu.add(menuItemTp);
        popupMenu.add(menuItemEditTp);
        popupMenu.add(menuItemCancelTp);
    }

}
