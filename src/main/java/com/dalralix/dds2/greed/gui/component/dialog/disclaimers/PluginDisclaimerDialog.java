/*
 * Plugin disclaimer that queues plugin runnables until the disclaimer is accepted. Agreement
 * starts the whole queue, declining discards it, and starting always empties it, so each queued
 * runnable starts at most once.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.plugin.IPluginRunnable;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

import java.util.ArrayList;
import java.util.List;

public class PluginDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1319410343797401997L;
    private final List<IPluginRunnable> pluginRunnables = new ArrayList<IPluginRunnable>();

    PluginDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] { GuiUtilsAndConstants.LABEL_LONG_NAME }, "disclaimer.plugin.window.title");

    }	 

    /**
     * The runnable is queued before the check, so a direct start also runs any runnables left from
     * earlier calls. A null argument always shows the disclaimer, even when it is already
     * accepted.
     */
    public void showDialog(IPluginRunnable pluginRunnable) {
        if (pluginRunnable != null) {
            pluginRunnables.add(pluginRunnable);
        }
        if (this.isAccepted() && pluginRunnable != null) {
            startPlugins();
        } else {
            super.showDisclaimer();
        }
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.plugins.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.plugins.notif.message";
    }

    @Override
    protected void doAgree() {
        super.doAgree();
        startPlugins();
    }

    /**
     * Declining drops every queued runnable, so none of them start on a later agreement.
     */
    @Override
    protected void doNotAgree() {
        super.doNotAgree();	
        pluginRunnables.clear();
    }

    /**
     * The queue is cleared only after the loop finishes. An exception from startPlugin leaves
     * every runnable, including those already started, in the queue.
     */
    private void startPlugins() {
        for (final IPluginRunnable pluginRunnable : pluginRunnables) {
            pluginRunnable.startPlugin();
        }
        pluginRunnables.clear();
    }
}
