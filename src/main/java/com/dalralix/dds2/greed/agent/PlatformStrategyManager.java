/*
 * Connects the local strategy API to the platform's JFRunnables engine and its strategies panel.
 * setup registers a runnables listener that passes start and stop events to strategyListeners and
 * answers stop requests through processResponse; dispose removes that same listener. startStrategy
 * builds a bean from a file, queues the real start on the Swing thread, and returns the future
 * from processRequest under a fresh request id, which the StrategyListener callbacks later answer
 * with processResponse under the same map and id. stopStrategy and getStartedStrategies work from
 * the process ids JFRunnables tracks.
 */
package com.dalralix.dds2.greed.agent;

import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.StrategyListener;
import com.dalralix.api.impl.connect.strategy.StrategyResponse;
import com.dalralix.api.impl.connect.strategy.local.LocalStrategyDescriptor;
import com.dalralix.api.impl.connect.strategy.local.LocalStrategyManager;
import com.dalralix.api.strategy.IStrategyResponse;
import com.dalralix.api.strategy.local.ILocalStrategyDescriptor;
import com.dalralix.api.strategy.local.LocalStrategyListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.IJFRunnablesListener;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.concurrent.ConcurrentUtils;

public class PlatformStrategyManager extends LocalStrategyManager {
    
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static PlatformStrategyManager instance;
    
    public static PlatformStrategyManager getInstance() {
        if (instance == null) {
            instance = new PlatformStrategyManager();
        }
        return instance;
    }

    

    

    @Override
    protected void setup() {
        // Kept in a field so dispose can remove exactly this listener instance from JFRunnables.
        jfRunnablesListener = new IJFRunnablesListener() {
            @Override
            public void onStrategyStart(final long processId, final StrategyNewBean bean) {
                 for (LocalStrategyListener l: strategyListeners) {
                    l.onStrategyRun(new LocalStrategyDescriptor(processId, bean));
                }

            }
            @Override
            public void onStrategyStop(final long processId, final StrategyNewBean bean) {
                // Stop answers are keyed by the UUID derived from the process id, the same UUID a
                // caller passes to stopStrategy.
                UUID requestId = getUUID(processId);
                // Answers a waiting stop request; the pane is null-checked because
                // getStrategiesContentPane returns null without a JForex client GUI.
                processResponse(stratStopMap, requestId, new Callable<IStrategyResponse<Void>>() {
                    @Override
                    public IStrategyResponse<Void> call() throws Exception {
                        StrategiesContentPane pane = getStrategiesContentPane();
                        if (pane != null) {
                            pane.stopStrategy(bean);
                        }
                        return StrategyResponse.newOkResponse(null);
                    }
                });



                // This runs for every stop event, whether or not a stop request was waiting under
                // requestId, so stops started elsewhere also update the panel and listeners.
                StrategiesContentPane pane = getStrategiesContentPane();
                if (pane != null) {
                    pane.stopStrategy(bean);
                }
                for (LocalStrategyListener l: strategyListeners) {
                    l.onStrategyStop(new LocalStrategyDescriptor(processId, bean));
                }
            }
        };
        JFRunnables.get().addJFRunnablesListener(jfRunnablesListener);
    }

    @Override
    protected void dispose() {
        JFRunnables.get().removeJFRunnablesListener(jfRunnablesListener);
    }

    
    @Override
    public Future<IStrategyResponse<UUID>> startStrategy(File strategyFile, Object[] params) throws IOException, JFException {
        StrategyNewBean bean;
        try {
            // A GeneralSecurityException from loading the strategy file is rethrown as IOException
            // to fit the declared signature.
            bean = StrategyNewBean.createRunnableBean(strategyFile);
            // With null or empty params the bean keeps its own configurables; otherwise params
            // become both the values and the active preset, and any failure there surfaces as
            // JFException.
            if (params != null && params.length > 0) {
                try {
                    bean.setConfigurables(params);
                    bean.setConfigurablesAsActivePreset(params);
                } catch (Exception e) {
                    throw new JFException(e);
                }
            }
        } catch (GeneralSecurityException e1) {
            throw new IOException(e1);
        }
        final StrategyNewBean finalBean = bean;
        // A random id that only pairs this request with its answer; on success the response
        // carries getUUID(processId) instead, which is the id stopStrategy expects.
        final UUID requestId = UUID.randomUUID();
        // Marked STARTING before the start is queued, so the bean shows that state until a
        // callback arrives.
        bean.setStatus(JFRunnableStatus.STARTING);
        StrategyListener strategyListener = new StrategyListener() {
            
            @Override
            public void strategyStartingFailed() {
                 // A failed start answers the pending request with an error response rather than
                 // leaving the future open.
                 processResponse(stratStartMap, requestId, new Callable<IStrategyResponse<UUID>>() {
                    @Override
                    public IStrategyResponse<UUID> call() throws Exception {
                        return StrategyResponse.<UUID>newErrorRespnose("Strategy failed to start!");
                    }
                });
            }
            
            @Override
            public void strategyStarted(final long processId) {
                processResponse(stratStartMap, requestId, new Callable<IStrategyResponse<UUID>>() {
                    @Override
                    public IStrategyResponse<UUID> call() throws Exception {
                        getStrategiesContentPane().addRunningStrategy(finalBean);
                        finalBean.setRunningProcessId(processId);
                        // The panel entry and the running process id are set before the ok
                        // response is built.
                        return StrategyResponse.<UUID>newOkResponse(getUUID(processId));
                    }
                });
            }
            
            // Stop events are handled by jfRunnablesListener, so nothing is done here.
            @Override
            public void strategyStopped(long processId) {
            }
        };
        // The engine start runs later on the Swing event thread, while the future is returned from
        // processRequest on the caller's thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFRunnables.get().startStrategy(bean, strategyListener);
            }
        });
        return processRequest(stratStartMap, requestId);
    }
    
    /**
     * Returns null when GreedContext holds no client GUI or its layout manager is not a
     * JForexClientFormLayoutManager.
     */
    protected StrategiesContentPane getStrategiesContentPane() {
        ClientForm gui = GreedContext.<ClientForm>get((GreedContext.CLIENT_GUI));
        if (gui != null) {
            ClientFormLayoutManager layout = gui.getLayoutManager();
            if (layout instanceof JForexClientFormLayoutManager) {
                return ((JForexClientFormLayoutManager.class.cast(layout)).getStrategiesPanel());
            }
        }
        return null;
    }

    @Override
    public Future<IStrategyResponse<Void>> stopStrategy(UUID processId) {
        // The UUID's most significant bits are handed to JFRunnables as the process id; the answer
        // arrives through onStrategyStop under the same UUID.
        JFRunnables.get().stopStrategy(processId.getMostSignificantBits());
        return processRequest(stratStopMap, processId);
    }

    @Override
    public Future<IStrategyResponse<Set<ILocalStrategyDescriptor>>> getStartedStrategies() {
        // Built fresh on each call from JFRunnables' started strategies and returned as an already
        // completed future.
        Set<ILocalStrategyDescriptor> strats = new HashSet<ILocalStrategyDescriptor>();
        for (Map.Entry<Long, StrategyNewBean> entry: JFRunnables.get().getStartedStrategies().entrySet()) {
            strats.add(new LocalStrategyDescriptor(entry.getKey(), entry.getValue()));
        }
        return ConcurrentUtils.constantFuture(StrategyResponse.newOkResponse(strats));
    }
    
    
}
