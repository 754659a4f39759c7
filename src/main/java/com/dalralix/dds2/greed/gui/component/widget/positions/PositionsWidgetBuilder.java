/*
 * Creates the positions widget's toolbar row and the table's right-click popup, and stores each
 * new component in the given mediator. No action listeners are attached here. Every close and
 * merge button starts disabled, linkage starts selected, and the exposure toggle starts selected
 * only when a dockable with id 8 already exists. buildButtonsPanel runs before buildTablePopup,
 * and both must finish before the widget reads the buttons panel back from the mediator.
 * Conditional close and merge are hidden in global or contest mode.
 */
package com.dalralix.dds2.greed.gui.component.widget.positions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.service.handler.frame.IFramesController;
import com.dalralix.ui.components.box.CommonBox;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

class PositionsWidgetBuilder {

    /**
     * Buttons come first because the widget reads the buttons panel from the mediator right after
     * this call returns.
     */
    public void build(PositionsWidgetMediator mediator) {
        buildButtonsPanel(mediator);
        buildTablePopup(mediator);
    }

    protected void buildButtonsPanel(PositionsWidgetMediator mediator) {
        TransparentPanel buttonsPanel = new TransparentPanel();
        // LINE_AXIS lays the toolbar out left to right, with a 1 px empty border on every side.
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        QuickSearchTextField quickSearchTextField = new QuickSearchTextField();
        quickSearchTextField.setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
        CommonToolbarButton closeButton = new CommonToolbarButton();
        closeButton.setResizableIcon("toolbar_clear.png", false);
        closeButton.setToolTipKey("item.close.position");
        // These buttons start disabled; nothing here enables them.
        closeButton.setEnabled(false);
        CommonToolbarButton closeAllButton = new CommonToolbarButton();
        closeAllButton.setResizableIcon("toolbar_clear_all.png", false);
        closeAllButton.setToolTipKey("item.close.all.positions");
        closeAllButton.setEnabled(false);
        CommonToolbarButton conditionalCloseButton = new CommonToolbarButton();
        conditionalCloseButton.setResizableIcon("conditional_close.png", false);
        conditionalCloseButton.setToolTipKey("item.cond.close");
        conditionalCloseButton.setEnabled(false);
        CommonToolbarButton mergeButton = new CommonToolbarButton();
        mergeButton.setResizableIcon("merge.png", true);
        mergeButton.setToolTipKey("item.merge.position");
        mergeButton.setEnabled(false);

        CommonToolbarToggleButton linkageButton = new CommonToolbarToggleButton();
        linkageButton.setResizableIcon("toolbar_linkage.png", true);
        linkageButton.setToolTipKey("tooltip.link.with.other.panels");
        // Linkage starts selected, matching the "true" default that PositionsWidget.load uses when
        // no linkage value is saved.
        linkageButton.setSelected(true);

        CommonToolbarToggleButton exposureWidgetButton = new CommonToolbarToggleButton();
        exposureWidgetButton.setResizableIcon("exposure.png", false);
        exposureWidgetButton.setToolTipText("menu.item.exposure");
        // The initial toggle state is fixed when built: selected only if the frames controller
        // already returns a dockable for id 8.
        exposureWidgetButton.setSelected(isExposureWidgetAlreadyOpen());

        // This vertical strut sets the row's height to the default toolbar button height, even
        // when buttons are hidden.
        buttonsPanel.add(CommonBox.createVerticalStrut(CommonToolbarButton.DEFAULT_SIZE.height));

        buttonsPanel.add(Box.createHorizontalStrut(10));
        addComponentWithStrut(buttonsPanel, quickSearchTextField, 5);
        addComponentWithStrut(buttonsPanel, closeButton, 2);
        addComponentWithStrut(buttonsPanel, closeAllButton, 2);
        addComponentWithStrut(buttonsPanel, conditionalCloseButton, 2);
        // Gaps: 10 px lead, 5 px after search, 2 px between the three close buttons, and 10 px
        // after merge, linkage and exposure.
        addComponentWithStrut(buttonsPanel, mergeButton, 10);
        addComponentWithStrut(buttonsPanel, linkageButton, 10);
        addComponentWithStrut(buttonsPanel, exposureWidgetButton, 10);

        // The trailing glue takes any spare width, keeping the components packed on the left.
        buttonsPanel.add(Box.createHorizontalGlue());

        mediator.setButtonsPanel(buttonsPanel);
        mediator.setQuickSearchTextField(quickSearchTextField);
        mediator.setCloseButton(closeButton);
        mediator.setCloseAllButton(closeAllButton);
        mediator.setConditionalCloseButton(conditionalCloseButton);
        mediator.setMergeButton(mergeButton);
        mediator.setLinkageButton(linkageButton);
        mediator.setExposureWidgetButton(exposureWidgetButton);

        // Visibility is set after the components are added, so their listeners also hide the
        // trailing struts and no empty gaps remain.
        conditionalCloseButton.setVisible(!GreedContext.isGlobal() && !GreedContext.isContest());
        mergeButton.setVisible(!GreedContext.isGlobal() && !GreedContext.isContest());
    }

    /**
     * The strut after each component follows that component's shown or hidden events, so a hidden
     * button leaves no spacing behind.
     */
    private void addComponentWithStrut(Container parent, Component c, int width) {
        final Component strut = Box.createHorizontalStrut(width);

        c.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                strut.setVisible(true);
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                strut.setVisible(false);
            }
        });
        parent.add(c);
        parent.add(strut);
    }

    private boolean isExposureWidgetAlreadyOpen() {
        IFramesController framesController = GreedContext.getFramesController();

        ClientDockable dockableById = framesController.getDockableById(8);

        // A null result from the frames controller counts as not open.
        return dockableById != null;
    }

    protected void buildTablePopup(PositionsWidgetMediator mediator) {
        CommonPopup popup = new CommonPopup();
        CommonSeparator menuSeparatorSL = new CommonSeparator();
        CommonSeparator menuSeparatorTP = new CommonSeparator();
        CommonMenuItem menuItemCA = new CommonMenuItem();
        // This close item gets only an icon here and no text key, unlike the other items.
        menuItemCA.setResizableIcon("toolbar_clear.png", null, true);
        CommonMenuItem menuItemPCC = new CommonMenuItem("item.cond.close");
        menuItemPCC.setResizableIcon("conditional_close.png", null, true);

        CommonMenuItem menuItemSL = new CommonMenuItem("item.add.stop.loss");
        CommonMenuItem menuItemEditSL = new CommonMenuItem("item.edit.stop.loss");
        CommonMenuItem menuItemCancelSL = new CommonMenuItem("item.cancel.stop.loss");
        CommonMenuItem menuItemTP = new CommonMenuItem("item.add.take.profit");
        CommonMenuItem menuItemEditTP = new CommonMenuItem("item.edit.take.profit");
        CommonMenuItem menuItemCancelTP = new CommonMenuItem("item.cancel.take.profit");
        CommonMenuItem menuItemMP = new CommonMenuItem("item.merge.position");
        menuItemMP.setResizableIcon("merge.png", null, true);

        // Popup order: close, conditional close, merge, separator, the three stop-loss items,
        // separator, the three take-profit items.
        popup.add(menuItemCA);
        popup.add(menuItemPCC);
        popup.add(menuItemMP);
        popup.add(menuSeparatorSL);
        popup.add(menuItemSL);
        popup.add(menuItemEditSL);
        popup.add(menuItemCancelSL);
        popup.add(menuSeparatorTP);
        popup.add(menuItemTP);
        popup.add(menuItemEditTP);
        popup.add(menuItemCancelTP);

        // The popup, both separators and every item are stored in the mediator, so anything
        // holding the mediator can reach each one.
        mediator.setPopupMenu(popup);
        mediator.setMenuSeparatorSL(menuSeparatorSL);
        mediator.setMenuSeparatorTP(menuSeparatorTP);
        mediator.setMenuItemCA(menuItemCA);
        mediator.setMenuItemPCC(menuItemPCC);
        mediator.setMenuItemSL(menuItemSL);
        mediator.setMenuItemEditSL(menuItemEditSL);
        mediator.setMenuItemCancelSL(menuItemCancelSL);
        mediator.setMenuItemTP(menuItemTP);
        mediator.setMenuItemEditTP(menuItemEditTP);
        mediator.setMenuItemCancelTP(menuItemCancelTP);
        mediator.setMenuItemMP(menuItemMP);
    }
}
