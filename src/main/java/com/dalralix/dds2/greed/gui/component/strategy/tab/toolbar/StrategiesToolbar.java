package com.dalralix.dds2.greed.gui.component.strategy.tab.toolbar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.FlowLayout;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The Strategies tab's toolbar: open, start, stop and parameters buttons and the name filter;
 * it also decides which of those a strategy allows, for the tab and the navigator's popup.
 */
public class StrategiesToolbar extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final CommonTextField filterTextField = new CommonTextField(15);
    private final JButton openButton = new JButton(LocalizationManager.getText("strategies.button.open"));
    private final JButton startButton = new JButton(LocalizationManager.getText("strategies.button.start.locally"));
    private final JButton stopButton = new JButton(LocalizationManager.getText("strategies.button.stop"));
    private final JButton parametersButton = new JButton(LocalizationManager.getText("strategies.button.parameters"));
    /** Ids of strategies a historical tester is running now. */
    private final Set<Integer> strategiesInTesting = ConcurrentHashMap.newKeySet();

    public StrategiesToolbar() {
        super(new FlowLayout(FlowLayout.LEADING, 4, 2));
        add(openButton);
        add(startButton);
        add(stopButton);
        add(parametersButton);
        add(new JLabel(LocalizationManager.getText("strategies.filter")));
        add(filterTextField);
    }

    public CommonTextField getFilterTextField() {
        return filterTextField;
    }

    public JButton getOpenButton() {
        return openButton;
    }

    public JButton getStartButton() {
        return startButton;
    }

    public JButton getStopButton() {
        return stopButton;
    }

    public JButton getParametersButton() {
        return parametersButton;
    }

    /** Enables the buttons for the strategy selected (none when null). */
    public void updateButtons(StrategyNewBean selected) {
        boolean editable = !GreedContext.isReadOnly() && !GreedContext.isStrategyContest();
        openButton.setEnabled(editable);
        startButton.setEnabled(selected != null && editable && canRunStrategyLocally(selected));
        stopButton.setEnabled(selected != null && canStopStrategy(selected));
        parametersButton.setEnabled(selected != null && canSetParametersToStrategy(selected));
    }

    /** A strategy that is not running and has a runnable (compiled or compilable) file. */
    public boolean canRunStrategyLocally(StrategyNewBean strategy) {
        return !strategy.isStartingOrRunning() && strategy.isLaunchable();
    }

    /** As for a local run, and the compiled file exists to send to the remote server. */
    public boolean canRunStrategyRemotely(StrategyNewBean strategy) {
        return canRunStrategyLocally(strategy) && strategy.getBinaryFile() != null;
    }

    public boolean canStopStrategy(StrategyNewBean strategy) {
        return strategy.isStartingOrRunning();
    }

    public boolean canTestStrategy(StrategyNewBean strategy) {
        return strategy.isLaunchable() && !isStrategyInTesting(strategy);
    }

    /** Running strategies stay. */
    public boolean canRemoveStrategy(StrategyNewBean strategy) {
        return !strategy.isStartingOrRunning();
    }

    public boolean isStrategyInTesting(StrategyNewBean strategy) {
        return strategiesInTesting.contains(strategy.getId());
    }

    /** Marks the strategy as being run by a historical tester (or no longer). */
    public void setStrategyInTesting(StrategyNewBean strategy, boolean inTesting) {
        if (inTesting) {
            strategiesInTesting.add(strategy.getId());
        } else {
            strategiesInTesting.remove(strategy.getId());
        }
    }

    /** Visual strategies show their generated source. */
    public boolean isStrategyViewable(StrategyNewBean strategy) {
        return strategy instanceof VJFStrategyBean;
    }

    public boolean isStrategyEditable(StrategyNewBean strategy) {
        return strategy.isEditable() && strategy.getSourceFile() != null;
    }

    /**
     * Parameters can be set before a run or, for a local run or one the server has started,
     * while running.
     */
    public boolean canSetParametersToStrategy(StrategyNewBean strategy) {
        return strategy.hasParameters() && (!strategy.isStartingOrRunning() || StrategyType.LOCAL.equals(strategy.getType())
                || strategy.getRemoteProcessId() != null);
    }
}
