/*
 * Builds the summary widget's toolbar row, its table context menu and a quick-search row filter,
 * and stores every created component in a SummaryWidgetMediator instead of returning it. The
 * toolbar and popup are only created and configured here. The row filter holds no state of its
 * own: on every include call it reads the quick-search text and the summary table through the
 * mediator. The mediator must therefore already hold the text field and a summary panel with its
 * table by the time the filter is first run. A row passes when any visible column's text contains
 * the key, ignoring case, after separators are stripped from both sides.
 */
package com.dalralix.dds2.greed.gui.component.widget.summary;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTable;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableBean;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableModel;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.dds2.greed.service.handler.frame.IFramesController;
import com.dalralix.ui.components.box.CommonBox;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.components.togglebutton.CommonToolbarToggleButton;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.RowFilter;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.lang3.StringUtils;

public class SummaryWidgetBuilder {

    /**
     * Runs the three builders in sequence; the row filter fetches the text field from the mediator
     * lazily, so the field only has to be stored before filtering starts, not before this call.
     */
    public void build(SummaryWidgetMediator mediator) {
        buildButtonsPanel(mediator);
        buildTablePopup(mediator);
        buildRowFilter(mediator);
    }

    /**
     * Creates the toolbar row and hands each control to the mediator. Close, close-all and merge
     * start disabled and get no listeners here, so enabling them and wiring their actions is up to
     * whoever holds the mediator.
     */
    private void buildButtonsPanel(SummaryWidgetMediator mediator) {
        TransparentPanel buttonsPanel;
        QuickSearchTextField quickSearchTextField;
        CommonToolbarButton closeButton;
        CommonToolbarButton closeAllButton;
        CommonToolbarButton mergeButton;
        CommonToolbarToggleButton linkageButton;
        CommonToolbarToggleButton exposureWidgetButton;

        buttonsPanel = new TransparentPanel();

        // Lays the controls out left to right in one row, with a 1-pixel empty margin on every
        // side.
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        quickSearchTextField = new QuickSearchTextField();
        quickSearchTextField.setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());

        closeButton = new CommonToolbarButton();
        closeButton.setResizableIcon("toolbar_clear.png", false);
        closeButton.setToolTipKey("item.close.position");
        closeButton.setEnabled(false);

        closeAllButton = new CommonToolbarButton();
        closeAllButton.setResizableIcon("toolbar_clear_all.png", false);
        closeAllButton.setToolTipKey("item.close.all.positions");
        closeAllButton.setEnabled(false);

        mergeButton = new CommonToolbarButton();
        mergeButton.setResizableIcon("merge.png", true);
        mergeButton.setToolTipKey("item.merge.position");
        mergeButton.setEnabled(false);

        linkageButton = new CommonToolbarToggleButton();
        linkageButton.setResizableIcon("toolbar_linkage.png", true);
        linkageButton.setToolTipKey("tooltip.link.with.other.panels");
        // Linkage starts switched on.
        linkageButton.setSelected(true);

        exposureWidgetButton = new CommonToolbarToggleButton();
        exposureWidgetButton.setResizableIcon("exposure.png", false);
        exposureWidgetButton.setToolTipText("menu.item.exposure");
        // The initial pressed state mirrors whether an exposure dockable is already registered, so
        // the toggle matches the screen when the widget opens.
        exposureWidgetButton.setSelected(isExposureWidgetAlreadyOpen());

        // A zero-width strut as tall as a toolbar button keeps the row at least that tall even
        // when some buttons are hidden.
        buttonsPanel.add(CommonBox.createVerticalStrut(CommonToolbarButton.DEFAULT_SIZE.height));
        buttonsPanel.add(Box.createHorizontalStrut(10));

        addComponentWithStrut(buttonsPanel, quickSearchTextField, 5);
        addComponentWithStrut(buttonsPanel, closeButton, 2);
        addComponentWithStrut(buttonsPanel, closeAllButton, 2);
        addComponentWithStrut(buttonsPanel, mergeButton, 10);
        addComponentWithStrut(buttonsPanel, linkageButton, 10);
        addComponentWithStrut(buttonsPanel, exposureWidgetButton, 10);

        // Trailing glue takes up leftover width, so the controls stay packed to the left.
        buttonsPanel.add(Box.createHorizontalGlue());

        mediator.setButtonsPanel(buttonsPanel);
        mediator.setQuickSearchTextField(quickSearchTextField);
        mediator.setCloseButton(closeButton);
        mediator.setCloseAllButton(closeAllButton);
        mediator.setMergeButton(mergeButton);
        mediator.setLinkageButton(linkageButton);
        mediator.setExposureWidgetButton(exposureWidgetButton);

        // merge is not offered for global and contest accounts
        mergeButton.setVisible(!GreedContext.isGlobal() && !GreedContext.isContest());
    }

    /**
     * Adds the component followed by its own horizontal spacer and ties the spacer's visibility to
     * the component's shown and hidden events. Hiding a control therefore also removes the gap
     * after it.
     */
    private void addComponentWithStrut(final Container parent, final Component c, int width) {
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

    /**
     * Returns true when the frames controller has any dockable registered under id 8, and false
     * when the lookup returns null.
     */
    private boolean isExposureWidgetAlreadyOpen() {
        IFramesController framesController = GreedContext.getFramesController();
        ClientDockable dockableById = framesController.getDockableById(8);
        return  dockableById != null;
    }

    /**
     * Builds a two-item context menu with the close and merge entries, reusing the toolbar icons,
     * and stores the menu and both items in the mediator. No actions are attached here.
     */
    private void buildTablePopup(SummaryWidgetMediator mediator) {
        CommonPopup popup;
        final CommonMenuItem menuItemCS;
        final CommonMenuItem menuItemMP;

        popup = new CommonPopup();

        menuItemCS = new CommonMenuItem("item.close.position");
        menuItemCS.setResizableIcon("toolbar_clear.png", null, true);

        menuItemMP = new CommonMenuItem("item.merge.position");
        menuItemMP.setResizableIcon("merge.png", null, true);

        popup.add(menuItemCS);
        popup.add(menuItemMP);

        mediator.setPopup(popup);
        mediator.setMenuItemCS(menuItemCS);
        mediator.setMenuItemMP(menuItemMP);
    }

    /**
     * Creates the quick-search filter. A row is kept when the key is empty or null, or when at
     * least one of model columns 1 to 8 is shown with a width above zero and its normalised text
     * contains the normalised key, ignoring case.
     */
    private void buildRowFilter(final SummaryWidgetMediator mediator) {
        RowFilter<SummaryTableModel, Object> rowFilter;

        rowFilter = new RowFilter<SummaryTableModel, Object>() {

            @Override
            public boolean include(Entry<? extends SummaryTableModel, ?> entry) {

                // Read on every include call rather than captured once, so each filtering pass
                // uses the text currently in the field.
                String filterKey = mediator.getQuickSearchTextField().getText();
                if (filterKey == null) {
                    return true;
                }

                // a key made only of slashes, dots and blanks does not filter anything
                String tempFilterKey = filterKey.trim().replaceAll("/", "").replaceAll("\\.", "");
                // For example, a key of "  /. " trims to "/." and then becomes empty once slashes
                // and dots are removed, so every row is kept.
                if(tempFilterKey.isEmpty()) {
                    return true;
                }
                if (filterKey.isEmpty()) {
                    return true;
                }

                // number separators and spaces are ignored both in values and in the key
                String groupingSeparatorPattern = JLocalizableNumberFormatManager.getGroupingSeparatorsPattern();
                String decimalSeparatorPattern = JLocalizableNumberFormatManager.getAllDecimalSeparatorsPatternGroup();
                String SPACE_PATTERN = "\\s";

                SummaryTable table = mediator.getSummaryPanel().getTable();
                TableColumnModel tableColumnModel = table.getColumnModel();

                // The whole row bean is taken from model column 0, and each column check below
                // reads its value from the bean, not from the cell.
                SummaryTableBean bean = (SummaryTableBean) entry.getValue(0);

                TableColumn column;
                int index;

                // convertColumnIndexToView returns -1 for a model column that is not in the view,
                // which skips that check; a column that is present but has zero width is skipped
                // by the width test below.
                index = table.convertColumnIndexToView(1);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    // Slashes and dots are dropped from both the name and the key, so the key
                    // "eurusd" matches a name shown as "EUR/USD".
                    String text = bean.getInstrumentName().replaceAll("/", "").replaceAll("\\.", "");
                    String tempFilterKey1 = filterKey.replaceAll("/", "").replaceAll("\\.", "");
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(2);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    // Direction is compared with the raw key, with no trimming or separator
                    // removal.
                    String text = bean.getDirection();
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, filterKey)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(3);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    String text = bean.getLongShortCountAmountBean().getStringValue();
                    // Grouping separators, decimal separators and whitespace are removed from both
                    // sides. With "," for grouping and "." for decimals, "1,234.50" becomes
                    // "123450" and the key "1234.5" becomes "12345", which it contains.
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");;
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(4);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    String text = bean.getAmount().getStringValue();
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");;
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(5);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    // Price and exposure use toString() rather than getStringValue(), so their
                    // text may be formatted differently from the other amount columns before
                    // stripping.
                    String text = bean.getPrice().toString();
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");;
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(6);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);

                    String text = bean.getExposure().toString();
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(7);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);

                    String text = bean.getUsedAmountInAccountCurrencyDividedByLeverage().getStringValue();
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }

                index = table.convertColumnIndexToView(8);
                if (index >= 0 && index <= tableColumnModel.getColumnCount()) {
                    column = tableColumnModel.getColumn(index);
                    String text = bean.getProfitLossAsSumOfPlInPositions().getStringValue();
                    text = text.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    String tempFilterKey1 = filterKey.replaceAll(groupingSeparatorPattern, "").replaceAll(decimalSeparatorPattern, "").replaceAll(SPACE_PATTERN, "");
                    if (column != null && column.getWidth() > 0 && StringUtils.containsIgnoreCase(text, tempFilterKey1)) {
                        return true;
                    }
                }
                // Reached only when no visible column matched the key, so the row is hidden.
                return false;
            }
        };

        mediator.setRowFilter(rowFilter);
    }
}
