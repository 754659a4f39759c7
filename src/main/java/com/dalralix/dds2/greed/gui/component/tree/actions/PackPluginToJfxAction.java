/*
 * Packs the jar of a selected plugin tree node into a jfx file and reports the result as a
 * notification. A parameter that is not a PluginTreeNode is ignored. The parameter is returned
 * unchanged in every case.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.plugin.PluginBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.PluginTreeNode;
import com.dalralix.dds2.greed.util.NotificationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PackPluginToJfxAction extends PluginAction {
    private static final Logger LOGGER = LoggerFactory.getLogger(PackPluginToJfxAction.class);


    protected @Override Object executeInternal(Object param) {
        if (param instanceof PluginTreeNode) {
            PluginBean pluginBean = ((PluginTreeNode) param).getBean();
            try {
                // The success message names only the packed file, not its full path.
                JFXPack pack = pluginBean.getRunnableWrapper().packJarToJfx();
                NotificationUtils.getInstance().postInfoMessage("Plugin jar file successfully packed to " + pack.getPackedFile().getName() + ". The plugin will get loaded from the jfx file as long as it is there.");
            } catch (Exception e) {
                // Any exception is both logged with its stack trace and shown to the user as an
                // error message.
                LOGGER.error(e.getMessage(), e);
                NotificationUtils.getInstance().postErrorMessage(e.getMessage());
            }
        }

        return param;
    }
}
