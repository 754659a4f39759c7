/*
 * Builds the Tester's strategy picker row, a combo box with Open and Edit buttons placed in the
 * historical tester panel, and keeps the Start control, the Edit button and the optimization box
 * in step with the chosen strategy. Picking an item, loading strategies through the dialog, or
 * adding or updating a strategy starts a StrategySelectionTask on a SwingWorker. Its response is
 * applied on the event thread only while its bean is still the selected one, so older responses
 * are dropped. The panel registers with the parameters observer when built, and on applyChanges it
 * reselects the strategy whose binary path or VJF name matches the observer's value.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.agent.strategy.tester.ExecutionControl;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.StrategyObject;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.button.CommonButton;

import java.awt.GridBagConstraints;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container for strategy selection widgets in Tester
 *
 */
public class TesterStrategiesSelectionPanel implements ITesterParametersChangesListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TesterStrategiesSelectionPanel.class);

    private final HistoricalTesterPanel historicalTesterPanel;
    private final TesterParametersObserver testerParametersObserver;
    private final ExecutionControl executionControl;
    /**
     * Not final because createStrategyComboBox assigns this field as well as returning the box,
     * and the constructor stores the same instance again.
     */
    private StrategyComboBox strategyComboBox;
    private final StrategyComboBoxModel strategyComboBoxModel = new StrategyComboBoxModel();
    private final JButton btnOpen;
    private final JButton btnEdit;

    TesterStrategiesSelectionPanel(HistoricalTesterPanel historicalTesterPanel,
                                   TesterParametersObserver testerParametersObserver) {
        this.historicalTesterPanel = historicalTesterPanel;
        this.testerParametersObserver = testerParametersObserver;

        strategyComboBox = createStrategyComboBox();

        executionControl = historicalTesterPanel.getExecutionControl();

        btnOpen = new CommonButton("open.button.text", CommonButton.ButtonType.BLUE);
        btnEdit = new CommonButton("button.edit", CommonButton.ButtonType.BLUE);

        btnOpen.addActionListener(e -> loadNewStrategies());

        // Edit stays disabled until a selection response with an edit-capable status enables it.
        btnEdit.setEnabled(false);
        btnEdit.addActionListener(e -> createNewStrategyTab());

        // From here on the observer can call applyChanges, which reselects a strategy by path.
        testerParametersObserver.getListeners().add(this);
    }

    private StrategyComboBox createStrategyComboBox() {
        strategyComboBox = new StrategyComboBox(strategyComboBoxModel, null,
            testerParametersObserver);

        ActionListener strategyComboBoxListener = initializeStrategyComboBoxListener();
        strategyComboBox.addActionListener(strategyComboBoxListener);
        return strategyComboBox;
    }

    private ActionListener initializeStrategyComboBoxListener() {
        return e -> {
            Object source = e.getSource();
            if (source instanceof StrategyComboBox) {
                StrategyComboBox comboBox = (StrategyComboBox) source;
                StrategyObject strategyObject = (StrategyObject) comboBox.getSelectedItem();
                if (strategyObject == null) {
                    LOGGER.warn("Selected StrategyObject is null");
                    return;
                }
                // Service panel ids -2 and -1 mark special items: -2 is handed back to the combo
                // box's selectStrategy without starting a task, and -1 opens the load dialog, as
                // the Open button does.
                if (strategyObject.getServicePanelId() == -2) {
                    strategyComboBox.selectStrategy(strategyObject);
                    return;
                }
                if (strategyObject.getServicePanelId() == -1) {
                    loadNewStrategies();
                    return;
                }
                // Any other id runs the selection task for the item's bean, which later sets Edit,
                // Start and optimization state.
                StrategyNewBean strategyBean = strategyObject.getStrategyBean();
                runStrategySelectionTask(strategyBean);
            }
        };
    }

    /**
     * Adds all components to the panel by setting coordinates to them.
     */
    void arrangeComponentsOnStrategiesPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        // Horizontal fill stretches each control across its cell, and the three calls place the
        // combo box, Open and Edit left to right on row 0.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1,
                                15, 15, 0, 0, gbc, historicalTesterPanel, strategyComboBox);
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1,
                                5, 15, 0, 0, gbc, historicalTesterPanel, btnOpen);
        GridBagLayoutHelper.add(2, 0, 0.0, 0.0, 1, 1,
                                5, 15, 15, 0, gbc, historicalTesterPanel, btnEdit);
    }

    /**
     * Lets user select strategies to load and selects the last added one.
     */
    private void loadNewStrategies() {
        // Deferred with invokeLater, so this method returns at once and the dialog opens on a
        // later event-dispatch turn, outside the current button or combo event.
        SwingUtilities.invokeLater(() -> {
            List<StrategyNewBean> addedStrategies = openStrategySelectionDialog();

            // Only the last bean of the returned list is selected; for three added strategies that
            // is index 2. A null or empty result (for example, a cancelled dialog) selects null,
            // and the task still runs so the response resets the controls.
            if (addedStrategies != null && !addedStrategies.isEmpty()) {
                int lastAddedStrategyIndex = addedStrategies.size() - 1;
                StrategyNewBean lastAddedStrategy = addedStrategies.get(lastAddedStrategyIndex);
                selectStrategy(lastAddedStrategy);
            } else {
                selectStrategy(null);
            }
        });

    }

    void selectStrategy(StrategyNewBean strategyBean) {
        // The combo box is updated before the task starts, so getStrategyBean returns this same
        // bean when the response arrives and processResponse does not discard it as stale.
        strategyComboBox.setSelectedStrategyBean(strategyBean);
        runStrategySelectionTask(strategyBean);
    }

    /**
     * Runs strategy task and handles the result response
     */
    private void runStrategySelectionTask(StrategyNewBean selectedStrategy) {
        // The task is built here on the calling thread, while task.call() runs on the worker
        // thread.
        final StrategySelectionTask task = initializeSelectionTask(selectedStrategy);
        SwingWorker<StrategySelectionTask.SelectionResponse, Void> swingWorker = new SwingWorker<StrategySelectionTask.SelectionResponse, Void>() {
            @Override
            protected StrategySelectionTask.SelectionResponse doInBackground() throws Exception {
                return task.call();
            }

            @Override
            protected void done() {
                try {
                    // done() runs on the event thread after doInBackground finishes, so get()
                    // returns without waiting; an exception thrown by the task arrives as
                    // ExecutionException and is only logged, leaving the controls as they were.
                    StrategySelectionTask.SelectionResponse response = get();
                    processResponse(response);
                } catch (InterruptedException | ExecutionException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };
        swingWorker.execute();
    }

    /**
     * Initializes a selection task
     */
    private StrategySelectionTask initializeSelectionTask(StrategyNewBean selectedStrategy) {
        TesterSettingsPanel testerSettingsPanel = historicalTesterPanel.getTesterSettingsPanel();

        // The lock and unlock callbacks may be invoked from the worker thread, so each posts the
        // settings panel change to the event thread.
        return new StrategySelectionTask(selectedStrategy,
                                         () -> SwingUtilities.invokeLater(testerSettingsPanel::lockGUI),
                                         () -> SwingUtilities.invokeLater(testerSettingsPanel::unlockGUI));
    }

    /**
     * Processes each selection response.
     * Update start button and optimization fields based on the result of the selection function
     */
    private void processResponse(StrategySelectionTask.SelectionResponse response) {
        // To avoid side effects from multiple tasks asynchronously being executed ensure that
        // current response is executed only if there are no other new tasks started.
        if (response.getStrategy() != getStrategyBean()) {
            // The staleness check compares references, so a different bean instance counts as
            // stale even with equal content; when both the response bean and the selection are
            // null, processing continues.
            return;
        }

        // Presets on the selected item are refreshed from the response bean for every status
        // except ERROR.
        if (response.getStatus() != StrategySelectionTask.SelectionStatus.ERROR) {
            getSelectedStrategy().updateStrategyPresets(response.getStrategy());
        }

        TesterSettingsPanel settingsPanel = historicalTesterPanel.getTesterSettingsPanel();
        // FULL modes enable Edit and Start, RUN modes enable Start only, EDIT_MODE enables Edit
        // but not Start, and only the WITH_OPTIMIZATION statuses enable the optimization box. Any
        // other status, ERROR included, disables all three.
        switch (response.getStatus()) {
            case FULL_MODE_WITH_OPTIMIZATION:
                setEditButtonState(true);
                setExecutionControlState(true);
                settingsPanel.enableOptimizationBox();
                break;

            case FULL_MODE_WITHOUT_OPTIMIZATION:
                setEditButtonState(true);
                setExecutionControlState(true);
                settingsPanel.disableOptimizationBox();
                break;

            case RUN_MODE_WITH_OPTIMIZATION:
                setEditButtonState(false);
                setExecutionControlState(true);
                settingsPanel.enableOptimizationBox();
                break;

            case RUN_MODE_WITHOUT_OPTIMIZATION:
                setEditButtonState(false);
                setExecutionControlState(true);
                settingsPanel.disableOptimizationBox();
                break;

            case EDIT_MODE:
                setEditButtonState(true);
                setExecutionControlState(false);
                settingsPanel.disableOptimizationBox();
                break;

            default:
                setEditButtonState(false);
                setExecutionControlState(false);
                settingsPanel.disableOptimizationBox();
                break;
        }

        // The strategy to be selected
        StrategyNewBean strategy = response.getStrategy();
        // Sets the combo box back to the response's bean after the button and preset changes.
        strategyComboBox.setSelectedStrategyBean(strategy);
    }

    public void reloadStrategies() {
        strategyComboBoxModel.loadStrategies();
        // Recomputes the first column width because the item list has changed.
        updateUI();
    }

    void addOrUpdateStrategy(StrategyNewBean strategyNewBean) {
        // The model is given processStrategySelection as a callback that reruns the selection task
        // for whatever is selected at that moment.
        strategyComboBoxModel.addOrUpdateStrategy(strategyNewBean, this::processStrategySelection);
        updateUI();
    }

    void addStrategies(List<StrategyNewBean> strategiesToAdd) {
        strategyComboBoxModel.addStrategies(strategiesToAdd);
        updateUI();
    }

    void removeStrategy(StrategyNewBean strategyNewBean) {
        // Unlike the add and reload methods, removal and preset updates do not recompute the
        // column width.
        strategyComboBoxModel.removeStrategy(strategyNewBean);
    }

    void updateStrategyPresets(StrategyNewBean strategyNewBean) {
        strategyComboBoxModel.updateStrategyPresets(strategyNewBean);
    }

    public void updateUI() {
        if (strategyComboBox != null) {
            strategyComboBox.recalculateFirstColumnWidth();
        }
    }

    StrategyComboBox getStrategyComboBox() {
        return this.strategyComboBox;
    }

    /**
     * Handles click on Edit button. Creates new strategy tab in Java editor
     */
    private void createNewStrategyTab() {
        // The instanceof test is also false for a null selection, which is then logged as an
        // error.
        if (strategyComboBox.getSelectedItem() instanceof StrategyObject) {
            StrategyObject strategy = (StrategyObject) strategyComboBox.getSelectedItem();
            // The dockable is looked up by the strategy's service panel id; if an editor already
            // exists it is activated instead of opening a second one.
            ClientDockable dockable = GreedContext.getFramesController().getDockableById(strategy.getServicePanelId());
            if (dockable == null) {
                createNewStrategyTab(strategy);
            } else {
                updateStrategyTab(dockable);
            }
        } else {
            LOGGER.error("{} is not StrategyObject instance", strategyComboBox.getSelectedItem());
        }
    }

    private void createNewStrategyTab(StrategyObject strategy) {
        File sourceFile = strategy.getStrategyBean().getSourceFile();
        // An editor opens only for an existing source file; a null path or a missing file only
        // logs a message.
        if (sourceFile != null && sourceFile.exists()) {
            StrategyWrapper strategyWrapper = new StrategyWrapper();
            strategyWrapper.setSourceFile(sourceFile);
            // Marked as not new-unsaved, so the editor treats the source as an existing file on
            // disk.
            strategyWrapper.setNewUnsaved(false);
            historicalTesterPanel.getChartTabsAndFramesController().addServiceSourceEditor(strategy.getServicePanelId(),
                                                                         strategyWrapper,
                                                                         ServiceSourceType.STRATEGY,
                                                                         false, false);
        } else {
            LOGGER.info("Source file is null");
        }
    }

    /**
     * Attempts to select strategy in the list whose binary file has the absolute path {@code strategyBinaryPath}
     * or whose name is {@code strategyBinaryPath} because VJF strategy does not have a binary file.
     *
     * @param strategyBinaryPath local path to a strategy binary file
     */
    void setStrategy(String strategyBinaryPath) {
        // A null path leaves the current selection unchanged.
        if (strategyBinaryPath == null) {
            return;
        }

        for (int i = 0; i < strategyComboBox.getItemCount(); i++) {
            StrategyObject strategy = strategyComboBox.getItemAt(i);
            // Items without a strategy bean are skipped.
            if (strategy.getStrategyBean() != null) {
                StrategyNewBean strategyBean = strategy.getStrategyBean();
                File strategyBinaryFile = strategyBean.getBinaryFile();

                // The first item whose binary file's absolute path equals the argument, or which
                // is a VJF strategy whose name equals it, is selected, and the loop stops there;
                // with no match nothing changes.
                if (((strategyBinaryFile != null) && strategyBinaryFile.getAbsolutePath()
                    .equals(strategyBinaryPath))
                    || ((strategyBean instanceof VJFStrategyBean) && strategyBean.getName()
                    .equals(strategyBinaryPath))) {
                    strategyComboBox.setSelectedItem(strategy);
                    return;
                }
            }
        }
    }

    private void updateStrategyTab(ClientDockable dockable) {
        AbstractWidget strategyTabWidget = dockable.getContent();
        // Makes the existing editor widget the active one.
        GreedContext.getWidgetSelectionListener().updateActiveWidget(strategyTabWidget);
    }

    private void processStrategySelection() {
        // Reads the selection when called, not when the callback was registered.
        StrategyNewBean strategyBean = getStrategyBean();
        runStrategySelectionTask(strategyBean);
    }

    StrategyNewBean getStrategyBean() {
        StrategyObject object = getSelectedStrategy();
        // Null when nothing is selected.
        return (object == null) ? null : object.getStrategyBean();
    }

    private List<StrategyNewBean> openStrategySelectionDialog() {
        // Uses the nearest JFrame containing the tester panel as the dialog owner, falling back to
        // the client GUI frame when the panel has no JFrame ancestor.
        JFrame parent = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, historicalTesterPanel);
        if (parent == null) {
            parent = (JFrame) GreedContext.get(GreedContext.CLIENT_GUI);
        }
        JForexClientFormLayoutManager clientFormLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        StrategiesContentPane strategiesPanel = clientFormLayoutManager.getStrategiesPanel();
        return strategiesPanel.openStrategiesSelection(parent, false, true, false);
    }

    void lockSelectionPanel() {
        // Locking disables all three controls; unlocking enables Edit unconditionally, whatever
        // status the last response had.
        strategyComboBox.setEnabled(false);
        btnOpen.setEnabled(false);
        btnEdit.setEnabled(false);
    }

    void unlockSelectionPanel() {
        strategyComboBox.setEnabled(true);
        btnOpen.setEnabled(true);
        btnEdit.setEnabled(true);
    }

    private StrategyObject getSelectedStrategy() {
        Object selectedStrategyAsObject = strategyComboBox.getSelectedItem();
        // The cast throws ClassCastException for a selected item that is not a StrategyObject; a
        // null selection returns null.
        return (StrategyObject) selectedStrategyAsObject;
    }

    private void setExecutionControlState(boolean isLaunchable) {
        // Only the Start control of the shared execution control is changed here.
        executionControl.setStartEnabled(isLaunchable);
    }

    private void setEditButtonState(boolean isEnabled) {
        btnEdit.setEnabled(isEnabled);
    }

    @Override
    public void applyChanges(TesterParametersObserver testerParametersObserver) {
        String strategyPathAsString = testerParametersObserver.getStrategyBinaryFilePath();
        // A null path from the observer leaves the selection unchanged.
        setStrategy(strategyPathAsString);
    }
}
