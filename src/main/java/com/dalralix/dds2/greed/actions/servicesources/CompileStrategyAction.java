/*
 * Compiles one strategy bean in doAction and hands the outcome to updateGuiAfter through the
 * success field, so doAction must run before updateGuiAfter. A compile counts as failed when the
 * compiled bean then yields no runnable. updateGuiAfter does nothing unless success is set.
 */
package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.CompilerUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles a strategy's source into its pack (messages go to the platform console). On success
 * the strategy is loaded anew, its presets are read again, the bean is saved, and the optional
 * follow-up action runs.
 */
public class CompileStrategyAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(CompileStrategyAction.class);

    protected final transient StrategyNewBean strategyBean;
    private final transient AppActionEvent afterAction;
    private final boolean obfuscate;
    /**
     * Written only by doAction and read by updateGuiAfter; false until doAction has run, so a call
     * to updateGuiAfter alone does nothing.
     */
    protected boolean success;

    public CompileStrategyAction(Object source, StrategyNewBean strategyBean, boolean obfuscate) {
        this(source, strategyBean, null, obfuscate);
    }

    public CompileStrategyAction(Object source, StrategyNewBean strategyBean, AppActionEvent afterAction,
            boolean obfuscate) {
        super(source, false, true);
        // The bean is required because doAction and updateGuiAfter use it without checks; the
        // follow-up action may be null.
        if (strategyBean == null) {
            throw new NullPointerException("Strategy cannot be null");
        }
        this.strategyBean = strategyBean;
        this.afterAction = afterAction;
        this.obfuscate = obfuscate;
    }

    @Override
    public void doAction() {
        // The flag given to the constructor is passed on unchanged, and the outcome is stored
        // before anything else so an early return still leaves a definite value.
        success = CompilerUtils.getInstance().runCompilation(strategyBean.getRunnableWrapper(), obfuscate);
        if (success) {
            // A compile can succeed and still leave no usable runnable; that case is reset to
            // failure, so the bean is neither saved nor offered to testers and the follow-up does
            // not run.
            if (strategyBean.getJFRunnable(true, true) == null) {
                LOGGER.warn("Compiled {} holds no strategy", strategyBean.getName());
                success = false;
                return;
            }
            // Presets are read only after the runnable is known to load.
            strategyBean.loadPresets();
        }
    }

    /** Saves the compiled bean, offers it to the testers, then runs the follow-up (only its doAction). */
    @Override
    public void updateGuiAfter() {
        if (!success) {
            return;
        }
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // Without a settings storage in the context, saving is skipped but the testers and the
        // follow-up still get the bean.
        if (storage != null) {
            storage.saveStrategyNewBean(strategyBean);
        }
        Object layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The instanceof test also covers a null or different layout manager, in which case the
        // testers are not told.
        if (layoutManager instanceof JForexClientFormLayoutManager) {
            ((JForexClientFormLayoutManager) layoutManager).getStrategiesPanel().showInTesters(strategyBean);
        }
        if (afterAction != null) {
            afterAction.doAction();
        }
    }
}
