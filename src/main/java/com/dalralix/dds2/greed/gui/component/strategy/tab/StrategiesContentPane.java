package com.dalralix.dds2.greed.gui.component.strategy.tab;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.IJFRunnablesListener;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.preset.PresetsController;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.actions.RequestRemoteStrategyParametersAction;
import com.dalralix.dds2.greed.gui.component.strategy.tab.actions.StopStrategyTaskAction;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.strat.StrategyPresetsDialog;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTable;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.dds2.greed.gui.component.strategy.tab.toolbar.StrategiesToolbar;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.AbstractServiceTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.StrategyTreeNode;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Strategies tab: the strategies opened in the workspace with their state, a toolbar to
 * open, start, stop and set parameters, and a name filter. Starts and stops made anywhere (tab,
 * navigator, strategy API) show here through the runner's listener.
 */
public class StrategiesContentPane extends CommonPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(StrategiesContentPane.class);

    private final StrategiesTableModel model = new StrategiesTableModel();
    private final StrategiesTable table = new StrategiesTable(model);
    private final StrategiesToolbar toolbar = new StrategiesToolbar();
    private final IJFRunnablesListener runnablesListener = new IJFRunnablesListener() {
        @Override
        public void onStrategyStart(long processId, StrategyNewBean bean) {
            SwingUtilities.invokeLater(() -> addRunningStrategy(bean));
        }

        @Override
        public void onStrategyStop(long processId, StrategyNewBean bean) {
            SwingUtilities.invokeLater(() -> refresh(bean));
        }
    };

    public StrategiesContentPane() {
        super(new BorderLayout());
        add(toolbar, BorderLayout.NORTH);
        add(new CommonScrollPane(table), BorderLayout.CENTER);
        table.getSelectionModel().addListSelectionListener(e -> toolbar.updateButtons(getSelectedStrategy()));
        toolbar.getFilterTextField().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                table.setFilter(toolbar.getFilterTextField().getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                table.setFilter(toolbar.getFilterTextField().getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                table.setFilter(toolbar.getFilterTextField().getText());
            }
        });
        toolbar.getStartButton().addActionListener(e -> {
            StrategyNewBean selected = getSelectedStrategy();
            if (selected != null) {
                getLayoutManager().getTreeActionFactory().createAction(TreeActionType.RUN_TASK).execute(Collections.singletonList(selected));
            }
        });
        toolbar.getStopButton().addActionListener(e -> {
            StrategyNewBean selected = getSelectedStrategy();
            if (selected != null) {
                stopStrategy(selected.getId());
            }
        });
        toolbar.getParametersButton().addActionListener(e -> {
            StrategyNewBean selected = getSelectedStrategy();
            if (selected != null) {
                setStrategyParameters(selected.getId());
            }
        });
        toolbar.getOpenButton().addActionListener(e -> openStrategiesSelection(null, true, false, true));
        toolbar.updateButtons(null);
    }

    /** Lists the workspace's stored strategies again and follows the runner. */
    public void reinit() {
        JFRunnables.get().removeJFRunnablesListener(runnablesListener);
        JFRunnables.get().addJFRunnablesListener(runnablesListener);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        for (StrategyNewBean bean : storage.getStrategyNewBeans(false)) {
            model.addStrategy(bean);
        }
        for (StrategyNewBean running : JFRunnables.get().getStartedStrategies().values()) {
            model.addStrategy(running);
        }
    }

    public void dispose() {
        JFRunnables.get().removeJFRunnablesListener(runnablesListener);
    }

    public StrategiesToolbar getToolbar() {
        return toolbar;
    }

    public StrategiesTable getTable() {
        return table;
    }

    public List<StrategyNewBean> getStrategies() {
        return model.getStrategies();
    }

    private StrategyNewBean getSelectedStrategy() {
        int row = table.getSelectedRow();
        return row >= 0 ? table.getStrategy(row) : null;
    }

    /** Selects the row of the strategy whose editor (panel) has that id. */
    public void selectStrategy(int panelId) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.getStrategy(row).getId() == panelId) {
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollRectToVisible(table.getCellRect(row, 0, true));
                return;
            }
        }
    }

    /** A strategy that has just started (here or through the API). */
    public void addRunningStrategy(StrategyNewBean bean) {
        model.addStrategy(bean);
        refresh(bean);
    }

    private void refresh(StrategyNewBean bean) {
        model.strategyChanged(bean);
        toolbar.updateButtons(getSelectedStrategy());
        WorkspaceJTree tree = getLayoutManager() != null ? getLayoutManager().getWorkspaceJTree() : null;
        if (tree != null) {
            tree.repaint();
        }
    }

    /** Stops the strategy with that id if it runs. */
    public void stopStrategy(int id) {
        StrategyNewBean bean = model.getStrategyById(id);
        if (bean != null) {
            stopStrategy(bean);
        }
    }

    public void stopStrategies(List<Integer> ids) {
        for (Integer id : ids) {
            stopStrategy(id);
        }
    }

    /**
     * Stops the strategy if it still runs, then shows it stopped; one running on the server is
     * shown stopped when the server says so.
     */
    public void stopStrategy(StrategyNewBean bean) {
        if (bean.getType() == StrategyType.REMOTE && bean.getRemoteProcessId() != null) {
            new StopStrategyTaskAction(model, null, null, null).execute(bean);
        } else if (bean.isStartingOrRunning() && bean.getRunningProcessId() > 0) {
            JFRunnables.get().stopStrategy(bean.getRunningProcessId(), "Stopped by user");
        } else {
            bean.setStatus(JFRunnableStatus.STOPPED);
        }
        refresh(bean);
    }

    /**
     * Opens the presets dialog of the strategy (its parameters for the next run or now); with no
     * active preset it shows the default one. Values set while it runs here reach the run; for a
     * strategy running on the server its present values are asked for first.
     */
    public void setStrategyParameters(int id) {
        StrategyNewBean bean = model.getStrategyById(id);
        if (bean != null && bean.getType() == StrategyType.REMOTE && bean.getRemoteProcessId() != null) {
            // the server is asked for the running strategy's parameters; its answer opens the dialog
            GreedContext.publishEvent(new RequestRemoteStrategyParametersAction(this, bean));
        } else if (bean != null) {
            bean.loadPresets();
            if (bean.getActivePreset() == null) {
                bean.setActivePreset(bean.getPresetBy(PresetsController.DEFAULT_PRESET_ID));
            }
            StrategyPresetsDialog dialog = new StrategyPresetsDialog(SwingUtilities.getWindowAncestor(this), bean, false);
            if (dialog.doSetParams() && bean.isStartingOrRunning() && bean.isLocal() && bean.getActivePreset() != null) {
                JFRunnables.get().setStrategyParameters(bean, bean.getActivePreset().getParameters());
            }
            refresh(bean);
        }
    }

    /**
     * Lists a strategy of the workspace (adding its navigator node unless it has one, and offering
     * it to the testers) and selects it when asked.
     */
    public void openStrategy(StrategyNewBean bean, boolean select) {
        model.addStrategy(bean);
        JForexClientFormLayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        showInTesters(bean);
        WorkspaceJTree tree = layoutManager.getWorkspaceJTree();
        AbstractServiceTreeNode node = tree.getWorkspaceRoot().getStrategiesNode().getServiceByPanelId(bean.getId());
        if (node == null) {
            node = tree.getWorkspaceNodeFactory().createStrategyTreeNodeFrom(bean);
            tree.addStrategyTreeNode((StrategyTreeNode) node);
        }
        if (select) {
            tree.selectNode(node);
            selectStrategy(bean.getId());
        }
    }

    /** A strategy removed from the workspace leaves the tab and the strategy box of every tester tab. */
    public void removeStrategy(StrategyNewBean bean) {
        model.removeStrategy(bean);
        JForexClientFormLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            for (HistoricalTesterPanel tester : layoutManager.getBottomContainerController().getStrategyTestPanels()) {
                tester.removeStrategy(bean);
            }
        }
    }

    /** The strategy (opened or compiled anew) is offered in the strategy box of every tester tab. */
    public void showInTesters(StrategyNewBean bean) {
        JForexClientFormLayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            for (HistoricalTesterPanel tester : layoutManager.getBottomContainerController().getStrategyTestPanels()) {
                tester.addOrUpdateStrategy(bean);
            }
        }
    }

    /** Asks for strategy files (.java sources are compiled) and opens them. */
    public List<StrategyNewBean> openStrategiesSelection(JFrame parent, boolean multiSelection, boolean forTester, boolean selectNode) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(multiSelection);
        chooser.setFileFilter(new FileNameExtensionFilter("java, jfx", "java", "jfx"));
        Window owner = parent != null ? parent : SwingUtilities.getWindowAncestor(this);
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return new ArrayList<>();
        }
        File[] files = multiSelection ? chooser.getSelectedFiles() : new File[] {chooser.getSelectedFile()};
        return openFiles(owner, Arrays.asList(files), forTester, selectNode);
    }

    /**
     * Opens the given strategy files; a file on the remote storage is downloaded into the
     * strategies folder and opened as a local one when its content came.
     */
    public List<StrategyNewBean> openStrategiesSelection(JFrame parent, List<FileHolder> filesToOpen, boolean multiSelection,
            boolean forTester, boolean selectNode) {
        List<File> files = new ArrayList<>();
        for (FileHolder holder : filesToOpen) {
            if (holder.isLocal()) {
                files.add(holder.getLocalFile());
            } else {
                FileChooserDialogHelper.downloadRemoteFile(holder, "strategies",
                        file -> openFiles(parent, Collections.singletonList(file), forTester, selectNode));
            }
        }
        return openFiles(parent, multiSelection ? files : files.subList(0, Math.min(1, files.size())), forTester, selectNode);
    }

    /**
     * Each file becomes a strategy of the workspace (stored, in the tab and the navigator); a
     * file that can't be used is reported. For the tester the navigator node is not selected.
     */
    private List<StrategyNewBean> openFiles(Window owner, List<File> files, boolean forTester, boolean selectNode) {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        List<StrategyNewBean> opened = new ArrayList<>();
        for (File file : files) {
            try {
                StrategyNewBean bean = StrategyNewBean.createRunnableBean(file);
                bean.setId(IdManager.getInstance().getNextId());
                storage.saveStrategyNewBean(bean);
                openStrategy(bean, selectNode && !forTester);
                opened.add(bean);
            } catch (Exception ex) {
                LOGGER.warn("Strategy {} could not be opened: {}", file, ex.getMessage());
                CommonOptionPane.showErrorMessage(owner, ex.getMessage());
            }
        }
        return opened;
    }

    private static JForexClientFormLayoutManager getLayoutManager() {
        Object layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        return layoutManager instanceof JForexClientFormLayoutManager ? (JForexClientFormLayoutManager) layoutManager : null;
    }
}
