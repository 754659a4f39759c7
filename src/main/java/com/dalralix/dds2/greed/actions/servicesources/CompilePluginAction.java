/*
 * Compiles a plugin's source through CompilerUtils in doAction and, only when that succeeds, loads
 * the compiled plugin to check its parameters. Then, in updateGuiAfter, it saves the plugin bean
 * to the settings storage and runs an optional follow-up action. The success field carries the
 * compilation result from doAction to updateGuiAfter, so updateGuiAfter depends on doAction having
 * run first.
 */
package com.dalralix.dds2.greed.actions.servicesources;

import com.dalralix.api.plugins.Plugin;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.CompilerUtils;
import com.dalralix.dds2.greed.util.ParameterUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilePluginAction extends AppActionEvent {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilePluginAction.class);

    private final PluginBean pluginBean;
    private final AppActionEvent afterAction;
    private final boolean obfuscate;
    private boolean success = false;

    public CompilePluginAction(Object source, PluginBean plugin, boolean obfuscate) {
        this(source, plugin, null, obfuscate);
    }

    public CompilePluginAction(Object source, PluginBean plugin, AppActionEvent afterAction, boolean obfuscate) {
        super(source, false, true);
        // A null plugin is rejected at construction, because doAction and updateGuiAfter
        // dereference pluginBean without further checks.
        if (plugin == null) {
            throw new NullPointerException("Plugin cannot be null");
        }
        this.pluginBean = plugin;
        this.afterAction = afterAction;
        this.obfuscate = obfuscate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#doAction()
     */
    @Override
    public void doAction() {
        // The boolean flag given to the constructor is passed unchanged to the compiler together
        // with the plugin's runnable wrapper.
        success = CompilerUtils.getInstance().runCompilation(pluginBean.getRunnableWrapper(), obfuscate);
        if(success){
            // check the compiled plugin for unsupported parameters
            try {
                // Any error while loading or checking the compiled plugin is only logged, and
                // success stays true, so updateGuiAfter still saves the bean.
                Plugin  plugin = pluginBean.getJFRunnable(true);
                
                ParameterUtils.checkForUnsupportedParameters(plugin);

            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
        
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalralix.dds2.greed.actions.AppActionEvent#updateGuiAfter()
     */
    @Override
    public void updateGuiAfter() {
        //no need to save plugin bean in case of failure compile
       if (!success) {
           return;
       }
       ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
       storage.savePluginBean(pluginBean);
       // The follow-up action's doAction is called directly and synchronously here, and it runs
       // only after a successful compile and save.
       if (afterAction != null) {
           afterAction.doAction();
       }
    }
}
