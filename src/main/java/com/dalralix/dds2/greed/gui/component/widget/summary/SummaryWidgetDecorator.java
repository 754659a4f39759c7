/*
 * Wires the summary widget's toolbar, popup menu and table to trading actions and keeps them in
 * step with order, tradability, settings, colour and account events. decorate must run first: it
 * stores the mediator that every other method reads, attaches the button and table listeners,
 * applies toolbar visibility, registers this object with the GreedContext managers, and replays
 * any account init state already received. Closing goes through closePosition for one position or
 * closePositions for several, and both publish close actions as events. Merging goes through
 * mergePositions, and updateMenuItems recomputes which close and merge controls are enabled after
 * selection, order or tradability changes. unsubscribe removes the same registrations that
 * subscribe adds.
 */
package com.dalralix.dds2.greed.gui.component.widget.summary;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.MassOrderGroupCloseAction;
import com.dalralix.dds2.greed.actions.orders.OrderGroupCloseAction;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.dialog.PositionCloseConfirmationDialog;
import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.orders.OrdersTablesUtils;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTable;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableBean;
import com.dalralix.dds2.greed.gui.component.summary.SummaryTableModel;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.IAccountInfoInitListener;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.instrument.IInstrumentEventManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IUpdateTradabilityListener;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.dds2.greed.service.handler.tickbutton.ITickButtonColorListener;
import com.dalralix.dds2.greed.service.handler.tickbutton.TickButtonColorEvent;
import com.dalralix.dds2.greed.service.handler.widget.IWidgetEventListener;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateEvent;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateListener;
import com.dalralix.dds2.greed.util.OrderMessageUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.table.CommonTableRowSorter;
import com.dalralix.ui.components.table.renderers.CheckBoxTableHeaderCellRenderer;
import com.dalralix.ui.components.textfield.QuickSearchTextField;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the listener for order group updates, tradability changes, client settings, tick button
 * colours and account init messages, all routed to the summary table and its toolbar.
 */
public class SummaryWidgetDecorator implements IClientOrderUpdateListener, IUpdateTradabilityListener, IClientSettingsListener, ITickButtonColorListener, IAccountInfoInitListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SummaryWidgetDecorator.class);

    /**
     * Set by decorate and read by nearly every method, so no listener or handler may run before
     * decorate has been called.
     */
    private SummaryWidgetMediator mediator;
    /**
     * Assigned inside decorateButtonsPanel and registered in subscribe, so decorateButtonsPanel
     * has to run before subscribe or a null listener would be registered.
     */
    private IWidgetEventListener widgetEventListener;
    /**
     * Instrument names from the last selection the user made while linkage was on;
     * tableSelectionChangedByUser compares against them so an unchanged selection fires no widget
     * event.
     */
    private List<String> lastSelectedIds = new ArrayList<String>();

    /**
     * The order of steps matters: listeners are attached first, then the toolbar is shown per
     * settings, then this object subscribes to the managers. A stored account init state is
     * replayed last, because a message that arrived before subscription would otherwise never
     * reach the table.
     */
    public void decorate(SummaryWidgetMediator mediator) {
        this.mediator = mediator;
        decorateButtonsPanel();
        decorateTablePopup();
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        updateToolbarVisibility(clientSettingsStorage);
        subscribe();

        final AccountInfoMessageInit lastAccountInitState = GreedContext.getAccountStatement().getLastAccountInitState();
        if (lastAccountInitState != null) {
            onAccountInitInfo(lastAccountInitState);
        }
    }

    /**
     * Registers this decorator with six GreedContext managers; unsubscribe undoes each of the six
     * registrations.
     */
    private void subscribe() {
        GreedContext.getInstrumentTradabilityStateManager().subscribe(this);
        GreedContext.getOrderGroupUpdateManager().addListener(this);
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().addListener(this);
        GreedContext.getTickButtonColorController().addListener(this);

        GreedContext.getAccountStatement().add(this);
    }

    /**
     * Mirrors subscribe one for one, so that a disposed widget stops receiving order, tradability,
     * settings, colour and account callbacks.
     */
    public void unsubscribe() {
        GreedContext.getInstrumentTradabilityStateManager().unsubscribe(this);
        GreedContext.getOrderGroupUpdateManager().removeListener(this);
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);
        GreedContext.getClientSettingsManager().removeListener(this);
        GreedContext.getTickButtonColorController().removeListener(this);

        GreedContext.getAccountStatement().remove(this);
    }

    /**
     * Attaches the merge and close menu actions, the context popup, the one-click close cell, the
     * linkage selection tracking and the select-all checkbox handling to the summary table.
     */
    private void decorateTablePopup() {
        final SummaryTable table = mediator.getSummaryPanel().getTable();
        mediator.getMenuItemMP().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Merge works on the single row found through getRowIndexFromModel. A non-tradable
                // instrument is silently ignored, and a failed merge shows the localized
                // pending-orders information message.
                int selectedRow = table.getRowIndexFromModel();
                SummaryTableBean bean = table.getModel().getBean(selectedRow);
                if (bean != null) {
                    if (!bean.getParsedInstrument().isTradable()) {
                        return;
                    }
                    List<Position> positions = bean.getPositionSummary().getPositions();
                    boolean success = mergePositions(positions);
                    if (!success) {
                        ClientForm formParent = GreedContext.<ClientForm>get(GreedContext.CLIENT_GUI);
                        CommonOptionPane.showInformationMessage(formParent, GuiUtilsAndConstants.LABEL_SHORT_NAME,
                                LocalizationManager.getText("joption.pane.cancel.pending.orders"),
                                null);
                    }
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn("Summary not found for row: " + selectedRow);
                    }
                }

            }
        });
        mediator.getMenuItemCS().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Collects every position of each checked and tradable row. One position goes
                // through closePosition; two or more go through a single mass close.
                List<Position> selectedPositions = new ArrayList<Position>();
                for (SummaryTableBean bean : table.getModel().getBeans()) {
                    if (bean.isSelected() && bean.getParsedInstrument().isTradable()) {
                        selectedPositions.addAll(bean.getPositionSummary().getPositions());
                    }
                }
                if (selectedPositions.size() > 0) {
                    if (selectedPositions.size() == 1) {
                        closePosition(selectedPositions.get(0));
                    } else {
                        closePositions(selectedPositions);
                    }
                }
            }
        });
        mediator.getMenuItemCS().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                // Hovering the close item records the current time and a control tag in
                // CommonContext config before any click happens.
                CommonContext.setConfig(CommonContext.TIME_IN, System.currentTimeMillis());
                CommonContext.setConfig(CommonContext.CONTROL, "exposure_cmenu");

            }
        });
        table.setPopupDelegate(new IPopupDelegate() {
            @Override
            public void maybeShowPopup(Component c, int x, int y) {

                // Ends a pending adjusting state on the selection model before the popup opens, so
                // the selection is final when updateMenuItems reads it.
                if (table.getSelectionModel().getValueIsAdjusting()) {
                    table.getSelectionModel().setValueIsAdjusting(false);
                }
                // Read-only, strategy contest and analytic contest modes each return before the
                // popup is shown, so the menu never appears in those modes.
                if (GreedContext.isReadOnly()) {
                    LOGGER.info("Operation is not available in the view mode.");
                    return;
                }
                if (GreedContext.isStrategyContest()) {
                    LOGGER.info("Operation is not available in the Strategy Contest.");
                    return;
                }
                if (GreedContext.isContest()) {
                    LOGGER.info("Operation is not available in the Analytic Contest.");
                    return;
                }
                List<SummaryTableBean> selectedBeans = table.getSelectedBeans();
                updateMenuItems(selectedBeans);
                mediator.getPopup().show(table, x, y);
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a single left click counts. A click outside any cell gives -1 for row or
                // column and is ignored.
                if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() != 1) {
                    return;
                }
                int row = table.rowAtPoint(e.getPoint());
                int col = table.columnAtPoint(e.getPoint());
                if (row == -1 || col == -1) {
                    return;
                }
                // The view column and row are converted to model indexes so that column reordering
                // and row sorting or filtering do not change which cell is recognized or which
                // bean is read.
                col = table.convertColumnIndexToModel(col);
                row = table.convertRowIndexToModel(row);
                if (row >= 0) {
                    // model column 9 holds the close-position cell
                    if (col == 9 && !GreedContext.isContest()) {
                        SummaryTableBean bean = table.getModel().getBean(row);
                        if (bean != null && bean.getParsedInstrument().isTradable()) {

                            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                            // The confirmation dialog is skipped when one-click trading is
                            // restored as on. When the dialog is shown and not confirmed, nothing
                            // is closed.
                            if (!storage.restoreOneClickState() && !GreedContext.isContest()) {
                                Frame parent = OrdersTablesUtils.getFrame(table);
                                PositionCloseConfirmationDialog confirmationDialog = new PositionCloseConfirmationDialog(parent, bean);
                                if (!confirmationDialog.showDialog(mediator.getSummaryPanel())) {
                                    return;
                                }
                            }
                            List<Position> positions = bean.getPositionSummary().getPositions();
                            if (positions.size() == 1) {
                                closePosition(positions.get(0));
                            } else {
                                closePositions(positions);
                            }
                        }
                    }
                }
            }
        });
        // A second mouse listener, separate from the close-cell one, and active only while the
        // linkage button is selected.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }

                int[] selectedRows = table.getSelectedRows();
                // The instrument-selected event fires only when exactly one row is selected, so
                // multi-row selections are never broadcast as a single instrument.
                if (selectedRows != null && selectedRows.length == 1) {
                    List<SummaryTableBean> selectedBeans = table.getSelectedBeans();
                    if (selectedBeans != null && selectedBeans.size() == 1 && selectedBeans.get(0) != null) {
                        SummaryTableBean bean = selectedBeans.get(0);
                        IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
                        instrumentEventManager.fireInstrumentSelected(bean.getParsedInstrument());
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // Selection changes are evaluated on release rather than on click, after the drag
                // or click has updated the table selection.
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }
                tableSelectionChangedByUser();
            }
        });
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (!mediator.getLinkageButton().isSelected()) {
                    return;
                }
                // Only keys without a character, such as arrows or paging keys, go on. Modifier
                // keys pressed alone are filtered out in the switch below.
                if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    return;
                }
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ALT:
                    case KeyEvent.VK_CONTROL:
                    case KeyEvent.VK_META:
                    case KeyEvent.VK_SHIFT:
                        return;
                }
                // Deferred with invokeLater so the selection is read after the table's own key
                // handling has moved it; reading it at once would report the previous row.
                SwingUtilities.invokeLater(() -> {
                    tableSelectionChangedByUser();
                    int[] selectedRows = table.getSelectedRows();
                    if (selectedRows != null && selectedRows.length == 1) {
                        List<SummaryTableBean> selectedBeans = table.getSelectedBeans();
                        if (selectedBeans != null && selectedBeans.size() == 1 && selectedBeans.get(0) != null) {
                            SummaryTableBean bean = selectedBeans.get(0);
                            IInstrumentEventManager instrumentEventManager = GreedContext.getInstrumentEventManager();
                            instrumentEventManager.fireInstrumentSelected(bean.getParsedInstrument());
                        }
                    }
                });
            }
        });
        // The select-all checkbox changes several rows at once. Reacting later lets every row
        // selection apply before it is compared with lastSelectedIds.
        table.getSelectAllCheckBox().addActionListener(e -> {
            if (!mediator.getLinkageButton().isSelected()) {
                return;
            }
            SwingUtilities.invokeLater(() -> tableSelectionChangedByUser());
        });
    }


    /**
     * Turns the current view selection into instrument names and compares them with
     * lastSelectedIds. For example, if the last selection was [A, B] and the new one is [A], the
     * sizes differ, so the menu is updated and a widget-changed event fires; the same set again
     * returns early. With nothing selected now and nothing before, it exits at once.
     */
    private void tableSelectionChangedByUser() {
        SummaryTable table = mediator.getSummaryPanel().getTable();
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0 && lastSelectedIds.size() == 0) {
            return;
        }
        List<SummaryTableBean> selectedBeans = new ArrayList<SummaryTableBean>();
        List<String> newSelectedIds = new ArrayList<String>();
        for (int row : selectedRows) {
            row = table.convertRowIndexToModel(row);
            SummaryTableBean bean = table.getModel().getBean(row);
            newSelectedIds.add(bean.getInstrumentName());
            selectedBeans.add(bean);
        }
        // The comparison ignores order: containsAll combined with equal sizes treats [B, A] the
        // same as [A, B].
        if (lastSelectedIds.containsAll(newSelectedIds) && lastSelectedIds.size() == newSelectedIds.size()) {
            return;
        }
        lastSelectedIds = newSelectedIds;
        updateMenuItems(selectedBeans);
        if (mediator.getLinkageButton().isSelected()) {
            GreedContext.getWidgetEventManager().fireWidgetChangedEvent(mediator.getWidget());
        }
    }

    /**
     * size counts only the tradable beans among those selected; it drives the enabling of merge,
     * close and the close text. For example, with three rows selected and two tradable, size is 2:
     * merge is disabled, close is enabled, and the plural text is used with parameter 2.
     */
    private void updateMenuItems(List<SummaryTableBean> selectedBeans) {
        int size = 0;
        for (SummaryTableBean selectedBean : selectedBeans) {
            if (selectedBean.getParsedInstrument().isTradable()) {
                ++size;
            }
        }
        // In global mode the merge menu item is hidden and the merge button is disabled whatever
        // is selected.
        if (GreedContext.isGlobal()) {
            mediator.getMenuItemMP().setVisible(false);
            mediator.getMergeButton().setEnabled(false);
        } else {
            mediator.getMenuItemMP().setVisible(true);
            if (size != 1) {
                mediator.getMenuItemMP().setEnabled(false);
                mediator.getMergeButton().setEnabled(false);
            } else {
                // Reached only when exactly one selected bean is tradable, so the loop below
                // always finds it and bean is never null at the size check.
                boolean moreThenTwoPositionsOfInstrument = false;
                SummaryTableBean bean = null;
                for (SummaryTableBean selectedBean : selectedBeans) {
                    if (selectedBean.getParsedInstrument().isTradable()) {
                        bean = selectedBean;
                        break;
                    }
                }
                // Merge needs more than one position on that instrument. With exactly one
                // position, both merge controls stay disabled.
                if (bean.getPositionSummary().getPositions().size() > 1) {
                    moreThenTwoPositionsOfInstrument = true;
                }
                // Contest and signal copy contest modes keep merge off even when the instrument
                // has several positions.
                if (GreedContext.isContest() || GreedContext.isSignalcopyContest()) {
                    mediator.getMenuItemMP().setEnabled(false);
                    mediator.getMergeButton().setEnabled(false);
                } else {
                    mediator.getMenuItemMP().setEnabled(moreThenTwoPositionsOfInstrument);
                    mediator.getMergeButton().setEnabled(moreThenTwoPositionsOfInstrument);
                }
            }
        }

        if (size == 0) {
            mediator.getMenuItemCS().setEnabled(false);
            mediator.getCloseButton().setEnabled(false);
        } else {
            mediator.getMenuItemCS().setEnabled(true);
            mediator.getCloseButton().setEnabled(true);
        }
        // Two or more tradable selections switch the menu text and the tooltip to the plural key
        // with the count as parameter. Zero or one uses the singular key with no parameters.
        if (size > 1) {
            mediator.getMenuItemCS().setTextParams(new Object[]{size});
            mediator.getMenuItemCS().setText("item.close.positions");
            mediator.getCloseButton().setToolTipParams(new Object[]{size});
            mediator.getCloseButton().setToolTipKey("item.close.positions");
        } else {
            mediator.getMenuItemCS().setTextParams(null);
            mediator.getMenuItemCS().setText("item.close.position");
            mediator.getCloseButton().setToolTipParams(null);
            mediator.getCloseButton().setToolTipKey("item.close.position");
        }

        // Close All depends on the whole table, not the selection: it is enabled as soon as any
        // row, selected or not, holds a tradable instrument.
        boolean closeAllPositionsEnabled = false;
        List<SummaryTableBean> allBeans = mediator.getSummaryPanel().getTable().getModel().getBeans();
        for (SummaryTableBean bean : allBeans) {
            if (bean.getParsedInstrument().isTradable()) {
                closeAllPositionsEnabled = true;
                break;
            }
        }
        mediator.getCloseAllButton().setEnabled(closeAllPositionsEnabled);
    }

    /**
     * Wires the quick search field, the Close, Close All, Merge and Exposure buttons, and creates
     * the widget event listener that subscribe later registers.
     */
    private void decorateButtonsPanel() {
        final QuickSearchTextField quickSearchTextField = mediator.getQuickSearchTextField();
        // Insert and remove events both re-run the filter. changedUpdate is left empty, since it
        // reports attribute changes and not text changes.
        quickSearchTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateFilter(quickSearchTextField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateFilter(quickSearchTextField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        mediator.getCloseButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses the bean checkbox state, not the table row selection, to decide which
                // positions to close, in the same way as the popup close item.
                List<Position> selectedPositions = new ArrayList<Position>();
                for (SummaryTableBean bean : mediator.getSummaryPanel().getTable().getModel().getBeans()) {
                    if (bean.isSelected() && bean.getParsedInstrument().isTradable()) {
                        selectedPositions.addAll(bean.getPositionSummary().getPositions());
                    }
                }
                if (selectedPositions.size() > 0) {
                    if (selectedPositions.size() == 1) {
                        closePosition(selectedPositions.get(0));
                    } else {
                        closePositions(selectedPositions);
                    }
                }
            }
        });

        mediator.getCloseAllButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                // Asks for confirmation unless one-click trading is on. Any answer other than YES
                // cancels the whole close-all.
                if (!storage.restoreOneClickState()) {
                    int result = CommonOptionPane.showConfirmationMessage(mediator.getSummaryPanel().getTable().getTopLevelAncestor(),
                            LocalizationManager.getText("would.you.like.to.close.all.positions"));
                    if (result != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
                List<Position> allPositions = new ArrayList<Position>();
                // Every tradable row is included whether it is selected or not. Non-tradable
                // instruments keep their positions open.
                for (SummaryTableBean bean : mediator.getSummaryPanel().getTable().getModel().getBeans()) {
                    if (bean.getParsedInstrument().isTradable()) {
                        allPositions.addAll(bean.getPositionSummary().getPositions());
                    }
                }
                if (allPositions.size() > 0) {
                    if (allPositions.size() == 1) {
                        closePosition(allPositions.get(0));
                    } else {
                        closePositions(allPositions);
                    }
                }
            }
        });
        mediator.getMergeButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                SummaryTable table = mediator.getSummaryPanel().getTable();
                int selectedRow = table.getRowIndexFromModel();
                SummaryTableBean bean = table.getModel().getBean(selectedRow);
                if (bean != null) {
                    if (!bean.getParsedInstrument().isTradable()) {
                        return;
                    }
                    List<Position> positions = bean.getPositionSummary().getPositions();
                    boolean success = mergePositions(positions);
                    if (!success) {
                        ClientForm formParent = GreedContext.<ClientForm>get(GreedContext.CLIENT_GUI);
                        CommonOptionPane.showInformationMessage(formParent, GuiUtilsAndConstants.LABEL_SHORT_NAME,
                                LocalizationManager.getText("joption.pane.cancel.pending.orders"),
                                null);
                    }
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.warn("Summary not found for row: " + selectedRow);
                    }
                }
            }
        });
        mediator.getExposureWidgetButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Toggles the exposure panel: it is added when its dockable is absent and closed
                // when it is present.
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // 8 is the id of the exposure dockable
                ClientDockable dockable = GreedContext.getFramesController().getDockableById(8);
                if (dockable == null) {
                    layoutManager.addExposurePanel();
                } else {
                    layoutManager.closeExposurePanel();
                }
            }
        });
        // Keeps the exposure button's pressed state in sync when an exposure widget is created or
        // disposed elsewhere, using the silent setter so no action listener fires and toggles the
        // panel again.
        this.widgetEventListener = new WidgetEventAdapter() {
            @Override
            public void onWidgetCreated(IWidget widget) {
                if (widget instanceof ExposureWidget) {
                    mediator.getExposureWidgetButton().setSelectedSilently(true);
                }
            }

            @Override
            public void onWidgetDisposed(IWidget widget) {
                if (widget instanceof ExposureWidget) {
                    mediator.getExposureWidgetButton().setSelectedSilently(false);
                }
            }
        };
    }

    /**
     * Installs a row sorter the first time it is needed, with every column marked unsortable, so
     * that rows are only filtered, never reordered.
     */
    protected void updateFilter(String pattern) {
        SummaryTable table = mediator.getSummaryPanel().getTable();
        TableRowSorter<? extends SummaryTableModel> rowSorter = (TableRowSorter<? extends SummaryTableModel>) table.getRowSorter();
        if (rowSorter == null) {
            rowSorter = new CommonTableRowSorter<>(table.getModel());
            for (int i = 0; i < table.getColumnCount(); i++) {
                rowSorter.setSortable(i, false);
            }
            table.setRowSorter(rowSorter);
        }
        // An empty pattern removes the filter. Any other text installs the mediator's row filter,
        // whose matching logic lives in the mediator.
        if (!pattern.isEmpty()) {
            rowSorter.setRowFilter(mediator.getRowFilter());
        } else {
            rowSorter.setRowFilter(null);
        }
        // Notifies the model so the sorter re-applies the current filter to every row.
        table.getModel().fireTableDataChanged();
    }

    /**
     * Position ids go into a HashSet, so duplicates count once. For example, ids [7, 7] give one
     * distinct id and the method returns false without asking the order utilities. At least two
     * distinct ids go to OrdersTablesUtils, and only the OK result code counts as success.
     */
    private boolean mergePositions(List<Position> positions) {
        Set<String> mergeOrderGroupIdList = new HashSet<String>();
        for (Position selectedPosition : positions) {
            mergeOrderGroupIdList.add(selectedPosition.getPositionId());
        }
        if (mergeOrderGroupIdList.size() < 2) {
            LOGGER.debug("MERGE: Cannot merge less then 2 orders");
            return false;
        }
        return OrdersTablesUtils.mergePositions(mergeOrderGroupIdList).equals(OrdersTablesUtils.MergeValidationResultCode.OK);
    }


    /**
     * Builds one CLOSE order per position and sends them all in one MassOrderGroupCloseAction. The
     * header checkbox is cleared first so a checked select-all does not remain after the close.
     */
    private void closePositions(List<Position> selectedPositions) {
        resetTableHeaderCheckBox();
        MarketView marketView = GreedContext.getMarketView();
        List<OrderMessageExt> closingOrders = new ArrayList<OrderMessageExt>();
        for (Position position : selectedPositions) {
            // A long position closes against the bid and a short one against the ask. When the
            // market view has no offer, the position's own current price is used instead.
            OfferSide side = position.getPositionSide() == PositionSide.LONG ? OfferSide.BID : OfferSide.ASK;
            CurrencyOffer offer = marketView.getBestOffer(position.getInstrument(), side);
            BigDecimal currentPrice = null != offer ? offer.getPrice() : position.getPriceCurrent();
            OrderGroupMessage orderGroup = position.getOrderGroup();
            // A position without an order group, or whose closing order could not be built, is
            // skipped with a debug log and does not stop the remaining positions.
            if (orderGroup != null) {
                OrderMessageExt closingOrder = createClosingOrderFromPosition(currentPrice, position);
                if (null != closingOrder) {
                    closingOrders.add(closingOrder);
                    // The close is logged from a copy of the order group made by
                    // OrderMessageUtils, paired with the price used for the close.
                    OrderGroupMessage loggingClose = OrderMessageUtils.copyOrderGroup(orderGroup);
                    GuiUtilsAndConstants.logClosePosition(loggingClose, currentPrice);
                } else {
                    LOGGER.debug("MassClose ERROR: Group " + position.getPositionId() + " Closing order creation failed ");
                }
            } else {
                LOGGER.debug("MassClose ERROR: Group " + position.getPositionId() + " not found in ORDERsPANEL");
            }
        }
        OrderGroupMessage massCloseGroup = new OrderGroupMessage();
        massCloseGroup.setOrders(closingOrders);
        MassOrderGroupCloseAction action = new MassOrderGroupCloseAction(this, massCloseGroup);
        GreedContext.publishEvent(action);
    }

    /**
     * Publishes a single OrderGroupCloseAction with the price chosen by the same bid or ask rule
     * as closePositions. A missing order group is logged as an error and nothing is sent.
     */
    private void closePosition(Position position) {
        resetTableHeaderCheckBox();
        MarketView marketView = GreedContext.getMarketView();
        OfferSide side = position.getPositionSide() == PositionSide.LONG ? OfferSide.BID : OfferSide.ASK;
        CurrencyOffer offer = marketView.getBestOffer(position.getInstrument(), side);
        BigDecimal currentPrice = null != offer ? offer.getPrice() : position.getPriceCurrent();
        OrderGroupMessage orderGroup = position.getOrderGroup();
        if (orderGroup == null) {
            LOGGER.error("Order group is null");
            return;
        }
        OrderGroupCloseAction closeAction = new OrderGroupCloseAction(this, orderGroup, currentPrice);
        GreedContext.publishEvent(closeAction);
        // Unlike the mass close, the single close is logged only when activity logging is enabled.
        if (GreedContext.isActivityLoggingEnabled()) {
            GuiUtilsAndConstants.logClosePosition(orderGroup, currentPrice);
        }
    }

    /**
     * Model column 0 holds the checkbox column. It is converted to its view index because the user
     * may have moved it, and the header renderer is unchecked only when one is installed.
     */
    private void resetTableHeaderCheckBox() {
        SummaryTable table = mediator.getSummaryPanel().getTable();
        TableColumn checkColumn = table.getTableHeader().getColumnModel().getColumn(table.convertColumnIndexToView(0));
        CheckBoxTableHeaderCellRenderer header = (CheckBoxTableHeaderCellRenderer) checkColumn.getHeaderRenderer();
        if (header != null) {
            header.setSelected(false);
        }
        table.getTableHeader().repaint();
    }

    /**
     * Builds a CLOSE order on the opposite side for the full position amount, tied to the
     * position's group id and to its external system and signal ids. When slippage for market
     * orders is enabled, the slippage stored for the instrument's type becomes a trailing limit,
     * unless getSlippageAmount returns null.
     */
    private OrderMessageExt createClosingOrderFromPosition(BigDecimal currentPrice, Position position) {
        OrderSide closeSide = position.getPositionSide() == PositionSide.LONG ? OrderSide.SELL : OrderSide.BUY;
        OrderMessageExt result = new OrderMessageExt();
        result.setAmount(position.getAmount());
        result.setInstrument(position.getInstrument());
        result.setDirection(OrderDirection.CLOSE);
        result.setOrderGroupId(position.getPositionId());
        result.setState(OrderState.CREATED);
        result.setSide(closeSide);
        result.setPriceClient(currentPrice);
        result.setExternalSysId(position.getOrderGroup().getExternalSysId());
        result.setSignalId(position.getOrderGroup().getSignalId());
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (clientSettingsStorage.restoreApplySlippageMarketOrders()) {
            InstrumentsType type = InstrumentsType.getType(position.getInstrument());
            BigDecimal slippage = clientSettingsStorage.restoreSlippage(type);
            BigDecimal trailingLimit = GuiUtilsAndConstants.getSlippageAmount(slippage, position.getInstrument());
            if (trailingLimit != null) {
                result.setPriceTrailingLimit(trailingLimit);
            }
        }
        return result;
    }


    @Override
    public void updateOrderGroups(List<ClientOrderUpdateEvent> events) {
        // Batches with no changed position summary are ignored, so the table selection is not
        // touched for unrelated order updates.
        long count = events.stream().filter(e -> e.getChangedPositionSummary() != null).count();
        if (count == 0) {
            return;
        }
        SummaryTable summaryTable = mediator.getSummaryPanel().getTable();
        // The selection is cached before the model updates and restored afterwards, so rows added,
        // removed or changed by the updates do not lose the user's selection.
        summaryTable.cacheTableSelection();
        for (ClientOrderUpdateEvent event : events) {
            if (event.getChangedPositionSummary() == null) {
                continue;
            }
            summaryTable.getModel().updatePositions(event);
        }
        summaryTable.restoreTableSelection();
        List<SummaryTableBean> selectedBeans = summaryTable.getSelectedBeans();
        // Recomputed after the model changes, since the number of positions per instrument decides
        // whether merge is enabled.
        updateMenuItems(selectedBeans);
    }

    @Override
    public void clearOrderGroups() {
        mediator.getSummaryPanel().getTable().getModel().clear();
    }

    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        SummaryTable table = mediator.getSummaryPanel().getTable();
        List<SummaryTableBean> selectedBeans = table.getSelectedBeans();
        updateMenuItems(selectedBeans);
        table.repaint();
    }

    @Override
    public void settingsChanged(ClientSettingsStorage settingsStorage, int changedSettingID) {
        // Only setting ids -1 and 4 cause a toolbar refresh; every other id is ignored.
        if (changedSettingID != -1 && changedSettingID != 4) {
            return;
        }
        updateToolbarVisibility(settingsStorage);
    }

    private void updateToolbarVisibility(ClientSettingsStorage settingsStorage) {
        Map<String, Boolean> map = settingsStorage.getWidgetToolbarConfiguration(SummaryWidget.class);
        applyVisibility(mediator.getQuickSearchTextField(), "toolbar.summary.filter.field", settingsStorage, map);
        applyVisibility(mediator.getCloseButton(), "toolbar.summary.close.position", settingsStorage, map);
        applyVisibility(mediator.getCloseAllButton(), "toolbar.summary.close.all.positions", settingsStorage, map);
        // The merge button's visibility is applied only outside global and contest modes; in those
        // modes its visibility is left as it is.
        if (!GreedContext.isGlobal() && !GreedContext.isContest()) {
            applyVisibility(mediator.getMergeButton(), "toolbar.summary.merge.positions", settingsStorage, map);
        }
        applyVisibility(mediator.getLinkageButton(), "toolbar.summary.link.widget", settingsStorage, map);
        applyVisibility(mediator.getExposureWidgetButton(), "toolbar.summary.open.exposure", settingsStorage, map);
        // Revalidated so the panel lays out again after components are shown or hidden.
        mediator.getButtonsPanel().revalidate();
    }

    private void applyVisibility(Component component, String key, ClientSettingsStorage settingsStorage, Map<String, Boolean> map) {
        // A value stored in the widget's toolbar map wins. When the key is absent, the storage's
        // default for that key decides visibility.
        component.setVisible(map.getOrDefault(key, settingsStorage.getWidgetToolbarConfigurationDefaultValue(key)));
    }

    @Override
    public void onTickButtonColorChanged(TickButtonColorEvent event) {
        mediator.getSummaryPanel().getTable().repaint();
    }

    @Override
    public void onAccountInitInfo(AccountInfoMessageInit accountInfo) {
        mediator.getSummaryPanel().getTable().onAccountInitInfo(accountInfo);
        mediator.getSummaryPanel().getTable().getModel().onAccountInitInfo(accountInfo);
    }
}
