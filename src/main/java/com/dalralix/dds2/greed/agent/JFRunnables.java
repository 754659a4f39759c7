/*
 * Tracks the strategies and plugins that run inside the platform, with one registry reached
 * through the static get() and replaced wholesale by init(). startStrategy or startPlugin runs on
 * the Swing event thread, builds a task manager from the last known account state in
 * createTaskManager, and then startRunnable publishes an application action. That action registers
 * the runnable under a temporary negative key, syncs orders, starts it and re-keys it under the
 * process id that the engine returns. Platform messages, protocol messages, connect changes, order
 * syncs and broadcasts are passed on to every engine in engines. A stop moves the bean from
 * runningBeans to stoppingBeans, and the system listener's onStop later removes it from whichever
 * map holds it and notifies the listeners.
 */
package com.dalralix.dds2.greed.agent;

import com.dalralix.api.Configurable;
import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IJFRunnable;
import com.dalralix.api.IStrategy;
import com.dalralix.api.IStrategyListener;
import com.dalralix.api.IUserInterface;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.JFRunnableMessages;
import com.dalralix.api.impl.connect.ISystemListenerExtended;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.PlatformMessageImpl;
import com.dalralix.api.impl.connect.StrategyBroadcastMessageImpl;
import com.dalralix.api.impl.connect.StrategyListener;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.plugin.IPluginUserInterface;
import com.dalralix.api.impl.connect.plugin.PluginTaskManager;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.agent.strategy.bean.IJFRunnablesListener;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.console.JFRunnableConsoleImpl;
import com.dalralix.dds2.greed.console.MessagePanelManager;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPreset;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginPresetsDialog;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.jss.nofication.bean.RemoteStrategyBroadcastBean;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The maps are concurrent for single reads and writes, while every change that touches several
 * maps at once is made under this instance's monitor, so a bean and its engine are added or
 * removed together.
 */
public class JFRunnables {

    private static final Logger LOGGER = LoggerFactory.getLogger(JFRunnables.class);

    /**
     * Keys are negative temporary keys while a runnable is starting, and positive process ids once
     * startJfRunnable has returned one.
     */
    private final Map<Long, JFRunnableBean<?, ?>> runningBeans = new ConcurrentHashMap<Long, JFRunnableBean<?, ?>>();
    /**
     * Beans whose stop was requested through stopStrategy stay here until the system listener's
     * onStop removes them.
     */
    private final Map<Long, JFRunnableBean<?, ?>> stoppingBeans = new ConcurrentHashMap<Long, JFRunnableBean<?, ?>>();
    /**
     * Uses the same keys as runningBeans, and every fan-out method below iterates its values.
     */
    private final Map<Long, JForexTaskManager<?, ?, ?>> engines = new ConcurrentHashMap<Long, JForexTaskManager<?, ?, ?>>();
    /**
     * A copy-on-write set, so a listener may be added or removed while notifications are being
     * delivered on another thread, and adding the same listener twice has no effect.
     */
    private final Set<IJFRunnablesListener> runnablesListeners = new CopyOnWriteArraySet<IJFRunnablesListener>();

    /**
     * Read and decremented only under the instance lock, so the first start gets -1 and the second
     * -2. A start is kept under a positive key only when startJfRunnable returns an id above zero,
     * so these keys never clash with real process ids.
     */
    private long temporaryKeys = -1; //temporary keys for runningBeans/engines while a runnable is starting

    /**
     * Callers that kept a reference from get() before init() still see the old registry and its
     * maps.
     */
    private static JFRunnables instance = new JFRunnables();

    /**
     * The builder needs the handler, so the handler is created before its task manager exists, and
     * createTaskManager links the two right after the build.
     */
    private static class StrategyExceptionHandler implements IStrategyExceptionHandler {
        private static final Logger LOGGER = LoggerFactory.getLogger(StrategyExceptionHandler.class);
        private JForexTaskManager<?, ?, ?> taskManager;

        public void setTaskManager(JForexTaskManager<?, ?, ?> taskManager) {
            this.taskManager = taskManager;
        }

        @Override
        public void onException(long strategyId, IStrategyExceptionHandler.Source source, Throwable t) {
            // Every exception is logged, but the strategy is stopped only when the user setting
            // for stopping on exceptions is on.
            LOGGER.error("Exception thrown while running " + source + " method: " + t.getMessage(), t);
            if (GreedContext.get(GreedContext.SETTINGS_STORAGE).getStopStrategyByException()) {
                taskManager.stopStrategy("Stopped on exception caught");
            }
        }
    }

    /**
     * Starts from empty maps and no listeners, and the engines tracked by the previous instance
     * are no longer reached by the fan-out methods.
     */
    public static void init() {
        instance = new JFRunnables();
    }

    public static JFRunnables get() {
        return instance;
    }

    public void addJFRunnablesListener(IJFRunnablesListener l) {
        runnablesListeners.add(l);
    }

    public void removeJFRunnablesListener(IJFRunnablesListener l) {
        runnablesListeners.remove(l);
    }

    /**
     * Includes engines that are still under a temporary key during start-up.
     */
    public void onPlatformMessage(PlatformMessageImpl message) {
        for (JForexTaskManager<?, ?, ?> taskManager : engines.values()) {
            taskManager.onMessage(message);
        }
    }

    public void processMessage(ProtocolMessage protocolMessage) {
        for (JForexTaskManager<?, ?, ?> taskManager : engines.values()) {
            taskManager.processMessage(protocolMessage);
        }
    }

    public void onConnect(boolean value) {
        for (JForexTaskManager<?, ?, ?> taskManager : engines.values()) {
            taskManager.onConnect(value);
        }
    }

    /**
     * Must be called on the event thread. It returns without starting anything if the class is
     * rejected or account data is missing, and the actual outcome arrives later through
     * strategyListener.
     */
    public void startStrategy(final StrategyNewBean strategyBean, final StrategyListener strategyListener) {
        GuiUtilsAndConstants.ensureEventDispatchThread();

        final IStrategy strategy = strategyBean.getJFRunnable();
        if (strategy == null) {
            NotificationUtils.getInstance().postErrorMessage("Class not accepted.");
            return;
        }
        // the run takes the parameters set in the presets dialog
        strategyBean.applyActivePreset(strategy);
        // the strategy's printed lines go to its own tab, opened again if it was closed
        String consoleKey = String.valueOf(strategyBean.getId());
        // The key is the bean id as a string, the same key that createTaskManager gives to
        // JFRunnableConsoleImpl, so the console output lands in this panel.
        if (MessagePanelManager.getInstance().isPanelDisposed(consoleKey)) {
            MessagePanelManager.getInstance().getPanel(consoleKey, strategyBean.getName(), true);
        }

        @SuppressWarnings("rawtypes, unchecked")
        StrategyTaskManager taskManager = createTaskManager(
                StrategyTaskManager.Builder.newPlatformInstance(GreedContext.get(GreedContext.IUSER_INTERFACE)),
                strategyBean,
                strategyListener
        );

        if (taskManager == null) {
            // account data is not loaded yet
            return;
        }

        // Custom indicator files come from the strategy's pack, whereas plugins pass null.
        startRunnable(strategy, strategyBean, taskManager, strategyListener, strategyBean.getPack().getCustIndFiles());
    }

    /**
     * Does nothing unless the bean's process is registered under its real id. The field writes are
     * handed to the engine's executeTask instead of being made on the calling thread.
     */
    public void setStrategyParameters(final StrategyNewBean strategyBean, final List<ParameterLocal> newParams) {

        final long processId = strategyBean.getRunningProcessId();
        // A process that is stopping, stopped or still under a temporary key is not in
        // runningBeans, so the new values are dropped.
        if (!runningBeans.containsKey(processId)) {
            return;
        }

        JForexTaskManager<?, ?, ?> taskManager = engines.get(processId);
        if (taskManager == null) {
            return;
        }

        taskManager.executeTask(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                IStrategy jfRunnable = strategyBean.getJFRunnable();
                if (jfRunnable != null) {

                    for (ParameterLocal newParam : newParams) {

                        try {
                            // getField finds public fields only, including inherited ones. An
                            // unknown id throws NoSuchFieldException, which is logged below while
                            // the loop goes on to the next parameter.
                            Field field = jfRunnable.getClass().getField(newParam.getId());
                            if (field == null) {
                                continue;
                            }

                            Configurable configurable = field.getAnnotation(Configurable.class);
                            // Only fields annotated as Configurable and not marked read-only may
                            // be changed at run time.
                            if (configurable == null || configurable.readOnly()) {
                                continue;
                            }

                            Object oldValue = field.get(jfRunnable);
                            Object newValue = newParam.getValue();
                            // A value of the wrong type makes field.set throw, and that single
                            // parameter is then logged and skipped.
                            field.set(jfRunnable, newValue);

                            //fire events for both the field name and the configurable name
                            fireConfigurationPropertyChange(processId, new PropertyChangeEvent(
                                    jfRunnable, field.getName(), oldValue, newValue));

                            fireConfigurationPropertyChange(processId, new PropertyChangeEvent(
                                    jfRunnable, configurable.value(), oldValue, newValue));

                        }
                        catch (Exception ex) {
                            LOGGER.error(ex.getMessage(), ex);
                        }
                    }
                }

                // Marks the strategy unmodified after every parameter has been handled, whether or
                // not each write succeeded.
                JFRunnableMessages.strategyIsModified(jfRunnable, false);
                return null;
            }
        });
    }

    /**
     * Returns true only when the start was handed off. It returns false when the class is
     * rejected, full access is not granted, the dialog is not confirmed or account data is
     * missing.
     */
    public boolean startPlugin(final PluginBean bean, boolean changeParams, final StrategyListener strategyListener) {
        GuiUtilsAndConstants.ensureEventDispatchThread();

        // Taken before loadPresets reloads the presets, so values edited in this session can be
        // carried over afterwards.
        List<PluginPreset> currentPresets = bean.getPresets();

        final Plugin jfPlugin = bean.getJFRunnable(true, true);

        if (jfPlugin == null) {
            NotificationUtils.getInstance().postErrorMessage("Plugin class not accepted.");
            return false;
        }

        // Returns false without posting any message.
        if (bean.isFullAccessRequested() && !bean.isFullAccessGranted()) {
            return false;
        }

        //clear
        System.gc();
        System.runFinalization();
        System.gc();

        bean.resetConfigurer();
        bean.loadPresets();

        //load preset
        PluginPreset activePreset = bean.getActivePreset();
        // With no active preset, the one whose id is the literal DEFAULT_PRESET_ID becomes active.
        if (activePreset == null) {
            activePreset = bean.getPresetBy("DEFAULT_PRESET_ID");
            bean.setActivePreset(activePreset);
        }

        // add old params to presets themselves
        for (PluginPreset oldPreset : currentPresets) {
            // Values carry over only from a modified old preset with the same id and the same
            // parameter list, so a reloaded preset that gained a parameter keeps its reloaded
            // values.
            if (oldPreset.isModified()) {
                for (PluginPreset newPreset : bean.getPresets()) {
                    if (oldPreset.getId().equals(newPreset.getId()) && oldPreset.sameParametersList(newPreset)) {
                        newPreset.setParameters(oldPreset.getParameters());
                    }
                }
            }
        }

        if (changeParams) {
            Window parent = GreedContext.get(GreedContext.CLIENT_GUI);
            PluginPresetsDialog dialog = new PluginPresetsDialog(parent, bean, true);
            // If the dialog returns false, nothing is built or started.
            if (!dialog.doSetParams()) {
                return false;
            }
        }

        // Copies the active preset into the plugin's fields before the engine is built.
        bean.updateFieldsFromActivePreset();

        @SuppressWarnings("rawtypes, unchecked")
        PluginTaskManager taskManager = createTaskManager(
                PluginTaskManager.Builder.newPlatformInstance(
                        bean.getConfigurer().allowAutoTrading,
                        (IPluginUserInterface) GreedContext.get(GreedContext.IUSER_INTERFACE),
                        PlatformStrategyManager.getInstance()
                ),
                bean,
                strategyListener
        );

        if (taskManager == null) {
            // account data is not loaded yet
            return false;
        }

        // Plugins pass no custom indicator files.
        startRunnable(jfPlugin, bean, taskManager, strategyListener, null);

        return true;
    }

    /*
    * This method works only in EDT Thread
    */
    private <CONTEXT extends IContext,
            RUNNABLE extends IJFRunnable<CONTEXT>,
            UI extends IUserInterface,
            MANAGER extends JForexTaskManager<CONTEXT, RUNNABLE, UI>,
            BUILDER extends JForexTaskManager.Builder<CONTEXT, RUNNABLE, UI, MANAGER>
            >
    MANAGER createTaskManager(
            BUILDER taskManagerBuilder,
            JFRunnableBean<RUNNABLE, ?> bean,
            StrategyListener strategyListener
    ) {

        // The console key matches the message panel key used in startStrategy.
        IConsole console = new JFRunnableConsoleImpl(String.valueOf(bean.getId()), bean.getName());
        // Linked to the task manager once it is built, because its stop path needs it.
        StrategyExceptionHandler exceptionHandler = new StrategyExceptionHandler();
        //engine

        AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        AccountInfoMessageInit accountInfoMessageInit = accountStatement.getLastAccountInitState();

        // Only the last account state is checked, so a missing init state is passed to the builder
        // as null.
        if (accountInfoMessage == null) {
            // This is being run in EDT
            console.getOut().println("Initialization in process, waiting for account data");
            return null;
        }

        MANAGER taskManager = taskManagerBuilder.build(
                JForexTaskManager.Environment.LOCAL_JFOREX,
                GreedContext.isLive(),
                GreedContext.getAccountName(),
                console,
                GreedContext.get(GreedContext.TRANSPORT_CLIENT).getTransportClient(),
                GreedContext.get(GreedContext.CHARTS_CONTROLLER),
                exceptionHandler,
                accountInfoMessage,
                accountInfoMessageInit,
                CommonContext.getConfig(CommonContext.EXTERNAL_IP_ADDRESS),
                CommonContext.getConfig(CommonContext.LOCAL_IP_ADDRESS),
                GreedContext.getGreedProperties(),
                null);

        // No IStrategyListener is passed here, so the listener only reports to strategyListener.
        ISystemListenerExtended systemListener = createSystemListenerForStrategy(strategyListener, null);
        taskManager.setSystemListener(systemListener);

        // From here on, an exception inside the runnable can stop it through this manager.
        exceptionHandler.setTaskManager(taskManager);
        return taskManager;
    }

    /*
* This method works only in EDT Thread
*/
    private <CONTEXT extends IContext, RUNNABLE extends IJFRunnable<CONTEXT>> void startRunnable(
            final RUNNABLE strategy,
            final JFRunnableBean<RUNNABLE, ?> bean,
            final JForexTaskManager<CONTEXT, RUNNABLE, ?> taskManager,
            final StrategyListener strategyListener,
            final List<File> custIndFiles) {

        // The starting message is posted before any of the asynchronous work.
        JFRunnableMessages.startingRunnable(strategy, false, GreedContext.getPlatformTime());

        // Returns the process id from the engine, where a value of zero or below means the start
        // failed.
        final Callable<Long> c = new Callable<Long>() {
            public Long call() {

                final long temporaryProcessId;
                // Allocating the key and both puts happen together under the lock, so onStop and
                // stopStrategy never see the bean without its engine.
                synchronized (JFRunnables.this) {
                    temporaryProcessId = temporaryKeys;
                    --temporaryKeys;
                    // While the runnable starts, the fan-out methods already reach its engine
                    // through the temporary key.
                    engines.put(temporaryProcessId, taskManager);
                    runningBeans.put(temporaryProcessId, bean);
                }
                // the account's orders so far, as the platform's orders model holds them
                taskManager.orderSynch(accountOrders());

                final long processId = taskManager.startJfRunnable(
                        strategy,
                        null,
                        bean.getStrategyKey(),
                        bean.isFullAccessGranted(),
                        bean.getMD5HexString(),
                        custIndFiles,
                        bean.getId(),
                        false
                );

                // On failure, the temporary entries are removed and the listener is told through
                // strategyStartingFailed, with no onStrategyStart events fired.
                if (processId <= 0) {
                    synchronized (JFRunnables.this) {
                        engines.remove(temporaryProcessId);
                        runningBeans.remove(temporaryProcessId);
                    }
                    strategyListener.strategyStartingFailed();
                } else {

                    // For example, with temporary key -1 and process id 42, the -1 entries are
                    // removed and 42 is added, unless the strategy is already stopping, in which
                    // case it is not registered again.
                    synchronized (JFRunnables.this) {
                        engines.remove(temporaryProcessId);
                        runningBeans.remove(temporaryProcessId);

                        if (!taskManager.isStrategyStopping()) {
                            engines.put(processId, taskManager);
                            runningBeans.put(processId, bean);
                        }
                    }

                    // Only strategies notify the runnables listeners, which are called here even
                    // when the stopping check above skipped registration.
                    if (bean instanceof StrategyNewBean) {
                        for (IJFRunnablesListener l : runnablesListeners) {
                            l.onStrategyStart(processId, (StrategyNewBean) bean);
                        }
                    }
                }

                return processId;
            }
        };

        // Exceptions from the start are logged and not rethrown, and startRunnable itself never
        // waits for the process id.
        AppActionEvent action = new AppActionEvent(this, false, false) {
            @Override
            public void doAction() {
                try {
                    c.call();
                }
                catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };
        GreedContext.publishEvent(action);

    }

    /**
     * Instruments used by several engines appear only once in the set.
     */
    public Set<Instrument> getInstrumentsSubscribedByRunnables() {

        Set<Instrument> instruments = new HashSet<Instrument>();
        for (JForexTaskManager<?, ?, ?> engine : engines.values()) {
            instruments.addAll(engine.getInstrumentsSubscribedByRunnables());
        }

        return instruments;
    }

    private ISystemListenerExtended createSystemListenerForStrategy(final StrategyListener strategyListener, final IStrategyListener iStrategyListener) {
        return new ISystemListenerExtended() {
            //onStop can be fired:
            // 1) after stopStrategy, so the bean is already in stoppingBeans
            // 2) when strategy stops itself, so the bean is still in runningBeans
            public void onStart(long processId) {
                // The start is reported first to the caller's listener and then to the optional
                // API listener.
                strategyListener.strategyStarted(processId);
                if (iStrategyListener != null) {
                    iStrategyListener.onStart(processId);
                }
            }

            public void onStop(long processId) {

                JFRunnableBean<?, ?> removedBean = null;
                // runningBeans is checked first and stoppingBeans second. An id found in neither
                // yields null, which skips the runnables listeners, while strategyListener is
                // still told of the stop.
                synchronized (JFRunnables.this) {
                    if (runningBeans.containsKey(processId)) {
                        engines.remove(processId);
                        removedBean = runningBeans.remove(processId);
                    }
                    if (removedBean == null) {
                        removedBean = stoppingBeans.remove(processId);
                    }
                }

                if (removedBean instanceof StrategyNewBean) {
                    for (IJFRunnablesListener l : runnablesListeners) {
                        l.onStrategyStop(processId, (StrategyNewBean) removedBean);
                    }
                }

                strategyListener.strategyStopped(processId);
                if (iStrategyListener != null) {
                    iStrategyListener.onStop(processId);
                }

                // Full-depth subscriptions are applied again after every stop.
                subscribeToFullDepthInstruments();
            }

            public void onConnect() {
            }

            public void onDisconnect() {
            }

            public void subscribeToInstruments(Set<Instrument> instr, boolean downloadHistorical) {
                // The downloadHistorical flag is not used here.
                InstrumentSubscriptionUtils.subscribe(instr, false, true);
                subscribeToFullDepthInstruments();
            }

            public Set<Instrument> getSubscribedInstruments() {
                return InstrumentSubscriptionUtils.getSubscribedInstruments();
            }

            private void subscribeToFullDepthInstruments() {
                InstrumentSubscriptionUtils.subscribeToFullDepth();
            }

            public void unsubscribeInstruments(Set<Instrument> instr) {
                InstrumentSubscriptionUtils.unsubscribe(instr);
            }
        };
    }

    public Future<Void> stopStrategy(long processId) {
        return stopStrategy(processId, "Stopped by engine");
    }

    /**
     * Returns null if the id is not in runningBeans, which also makes a second stop call for the
     * same id return null. Otherwise the bean moves to stoppingBeans under the lock so that onStop
     * finds it there, and the engine's stop future is returned.
     */
    public Future<Void> stopStrategy(long processId, String reason) {
        JForexTaskManager<?, ?, ?> taskManager;

        synchronized (JFRunnables.this) {
            JFRunnableBean<?, ?> bean = runningBeans.remove(processId);
            if (bean == null) {
                return null;
            }

            taskManager = engines.remove(processId);
            stoppingBeans.put(processId, bean);
        }

        if (taskManager != null) {
            return taskManager.stopStrategy(reason);
        }
        return null;
    }

    /**
     * Iterates over a copy of the keys, because stopStrategy removes entries while the loop runs.
     */
    public void stopAll(final String reason, boolean waitForStop) {

        List<Future<?>> futures = new ArrayList<Future<?>>();

        for (Long runKey : new HashSet<Long>(runningBeans.keySet())) {
            Future<?> f = stopStrategy(runKey, reason);
            if (f != null) {
                futures.add(f);
            }
        }

        if (waitForStop && !futures.isEmpty()) {
            LOGGER.info("Waiting for [" + futures.size() + "] strateg(y/ies) to stop...");

            // The futures are awaited one by one and the total time is logged. For example,
            // 1,500,000,000 ns is logged as 1500 ms.
            long time = System.nanoTime();
            for (Future<?> f : futures) {
                try {
                    f.get();
                }
                catch (ExecutionException ex) {
                    // A failed stop is logged, and the wait goes on for the remaining ones.
                    LOGGER.error(ex.getMessage(), ex);
                }
                catch (CancellationException ex) {
                    //the stop task was cancelled
                }
                catch (InterruptedException ex) {
                    // Restores the interrupt flag and stops waiting for the rest, though the
                    // elapsed time is still logged.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            time = System.nanoTime() - time;
            LOGGER.info("Strateg(y/ies) stopped in [" + TimeUnit.NANOSECONDS.toMillis(time) + "] ms");
        }
    }

    public int getRunningStrategiesCount() {
        // The count includes plugins and entries still under temporary keys.
        return runningBeans.size();
    }

    public Map<Long, StrategyNewBean> getStartedStrategies() {
        // Returns a new map holding strategies only, keyed by process id.
        Map<Long, StrategyNewBean> map = new HashMap<Long, StrategyNewBean>();
        for (Map.Entry<Long, JFRunnableBean<?, ?>> entrySet : runningBeans.entrySet()) {
            if (entrySet.getValue() instanceof StrategyNewBean) {
                map.put(entrySet.getKey(), (StrategyNewBean) entrySet.getValue());
            }
        }
        return map;
    }

    /** The account's open order groups (waiting orders and positions) in the platform's orders model. */
    private static PackedAccountInfoMessage accountOrders() {
        // With no order model, an empty group list is sent. The linked set removes group ids
        // shared by positions and pending orders, keeping positions first, and groups the model
        // cannot find are skipped.
        IClientOrderUpdateManager orderModel = GreedContext.getOrderGroupUpdateManager();
        Set<String> groupIds = new LinkedHashSet<String>();
        List<OrderGroupMessage> groups = new ArrayList<OrderGroupMessage>();
        if (orderModel != null) {
            orderModel.getPositions().forEach(position -> groupIds.add(position.getPositionId()));
            orderModel.getPendingOrders().forEach(order -> groupIds.add(order.getOrderGroupId()));
            for (String groupId : groupIds) {
                OrderGroupMessage group = orderModel.getGroup(groupId);
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        PackedAccountInfoMessage packed = new PackedAccountInfoMessage();
        packed.setGroups(groups);
        return packed;
    }

    //synch engines with account
    public void orderSynch(PackedAccountInfoMessage packedAccountInfo) {
        // Every registered engine receives the same message object.
        for (JForexTaskManager<?, ?, ?> taskManager : engines.values()) {
            taskManager.orderSynch(packedAccountInfo);
        }
    }

    public void onStrategyBroadcast(RemoteStrategyBroadcastBean remoteStrategyBroadcastBean) {
        // Each engine gets its own message object stamped with the current time, and a failure in
        // one engine is logged without blocking the others.
        for (JForexTaskManager<?, ?, ?> taskManager : engines.values()) {
            try {
                taskManager.onBroadcastMessage((remoteStrategyBroadcastBean.getTransactionId()),
                        new StrategyBroadcastMessageImpl(
                                remoteStrategyBroadcastBean.getTopic(),
                                remoteStrategyBroadcastBean.getMessage(),
                                System.currentTimeMillis()));
            }
            catch (Exception e) {
                LOGGER.error("Error while dispatching broadcast", e);
            }
        }
    }

    public void fireConfigurationPropertyChange(long processId, PropertyChangeEvent event) {
        // Only the engine registered under this id is notified, and unknown or already stopping
        // ids are ignored.
        JForexTaskManager<?, ?, ?> taskManager = engines.get(processId);
        if (taskManager != null) {
            taskManager.fireConfigurationPropertyChange(event);
        }
    }
}
