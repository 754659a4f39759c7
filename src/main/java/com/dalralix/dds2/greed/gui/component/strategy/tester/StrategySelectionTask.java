/*
 * Decides how the strategy tester should treat a chosen strategy bean, and prepares that bean
 * before deciding. call() refreshes the bean's files and saves the bean to settings storage when
 * that refresh reports a change. prepareForTest then publishes either a compile action or a load
 * action and blocks on its future, with the GUI locked and unlocked through the supplied
 * callbacks. The returned status comes from the bean's type and its editable, runnable and
 * parameters flags. The status is paired with the bean, or with null in most error cases.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.servicesources.CompileTesterStrategyAction;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StrategySelectionTask implements Callable<StrategySelectionTask.SelectionResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategySelectionTask.class);

    /**
     * The WITH_OPTIMIZATION variants are chosen whenever the bean reports parameters, and the
     * WITHOUT variants otherwise.
     */
    enum SelectionStatus {
        ERROR,
        EDIT_MODE,
        RUN_MODE_WITHOUT_OPTIMIZATION,
        RUN_MODE_WITH_OPTIMIZATION,
        FULL_MODE_WITHOUT_OPTIMIZATION,
        FULL_MODE_WITH_OPTIMIZATION;
    }

    /**
     * Immutable pair of status and bean, where the bean may be null.
     */
    static class SelectionResponse {
        private final SelectionStatus status;
        private final StrategyNewBean strategy;

        private SelectionResponse(SelectionStatus status, StrategyNewBean strategy) {
            this.status = status;
            this.strategy = strategy;
        }

        public SelectionStatus getStatus() {
            return status;
        }

        public StrategyNewBean getStrategy() {
            return strategy;
        }
    }

    private final StrategyNewBean selectedStrategy;
    /**
     * Both callbacks wrap the wait in prepareForTest, and unlock runs in a finally block so it
     * follows lock even when waiting fails.
     */
    private final Runnable lockGUIFunction;
    private final Runnable unlockGUIFunction;

    StrategySelectionTask(StrategyNewBean selectedStrategyAsBean, Runnable lockGUIFunction, Runnable unlockGUIFunction) {
        this.selectedStrategy = selectedStrategyAsBean;
        this.lockGUIFunction = lockGUIFunction;
        this.unlockGUIFunction = unlockGUIFunction;
    }

    /**
     * Blocks the calling thread while prepareForTest waits for its published event to finish.
     */
    @Override
    public SelectionResponse call() {
        if (selectedStrategy == null) {
            return new SelectionResponse(SelectionStatus.ERROR, null);
        }

        // The bean is persisted only when updateFiles returns true.
        boolean strategyUpdated = selectedStrategy.updateFiles();
        if (strategyUpdated) {
            saveStrategyBeanInWorkspace();
        }

        // The flags below are read after preparation, so any change that compiling or loading
        // makes to them is seen.
        prepareForTest();

        // VJF beans always get a run mode, whatever their editable and runnable flags say.
        if (selectedStrategy instanceof VJFStrategyBean) {
            SelectionStatus selectionStatus = selectedStrategy.hasParameters()
                    ? SelectionStatus.RUN_MODE_WITH_OPTIMIZATION
                    : SelectionStatus.RUN_MODE_WITHOUT_OPTIMIZATION;
            return new SelectionResponse(selectionStatus, selectedStrategy);
        } else if (selectedStrategy.isEditable() && selectedStrategy.isRunnable()) {
            SelectionStatus selectionStatus = selectedStrategy.hasParameters()
                    ? SelectionStatus.FULL_MODE_WITH_OPTIMIZATION
                    : SelectionStatus.FULL_MODE_WITHOUT_OPTIMIZATION;
            return new SelectionResponse(selectionStatus, selectedStrategy);
        } else if (!selectedStrategy.isEditable() && !selectedStrategy.isRunnable()) {
            return new SelectionResponse(SelectionStatus.ERROR, null);
        } else if (selectedStrategy.isRunnable()) {
            SelectionStatus selectionStatus = selectedStrategy.hasParameters()
                    ? SelectionStatus.RUN_MODE_WITH_OPTIMIZATION
                    : SelectionStatus.RUN_MODE_WITHOUT_OPTIMIZATION;
            return new SelectionResponse(selectionStatus, selectedStrategy);
        } else if (selectedStrategy.isEditable()) {
            return new SelectionResponse(SelectionStatus.ERROR, selectedStrategy);
        } else {
            return new SelectionResponse(SelectionStatus.ERROR, null);
        }
    }

    private void saveStrategyBeanInWorkspace() {
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        settingsStorage.saveStrategyNewBean(selectedStrategy);
    }

    /**
     * Non-runnable beans get a compile action, while VJF beans and runnable beans without presets
     * get a load action. A runnable bean that already has presets returns early, without locking
     * the GUI.
     */
    private void prepareForTest() {
        AppActionEvent event;

        if (selectedStrategy instanceof VJFStrategyBean) {
            event = createLoadStrategyAction(selectedStrategy);
        } else {
            if (!selectedStrategy.isRunnable()) {
                event = new CompileTesterStrategyAction(this, selectedStrategy, null, false);
            } else {
                if (!selectedStrategy.getPresets().isEmpty()) {
                    return;
                }
                event = createLoadStrategyAction(selectedStrategy);
            }
        }

        lockGUIFunction.run();

        Future<?> future;
        // get() blocks until the event's action completes; interruption or failure is only logged,
        // and call() still goes on to compute a status.
        future = GreedContext.publishEvent(event);
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            unlockGUIFunction.run();
        }
    }

    /**
     * The action calls getJFRunnable, ignoring its return value, and then loadPresets.
     */
    private AppActionEvent createLoadStrategyAction(StrategyNewBean selectedStrategy) {
        return new AppActionEvent(this, false, false) {
            @Override
            public void doAction() {
                selectedStrategy.getJFRunnable();
                selectedStrategy.loadPresets();
            }
        };
    }
}
