package com.dalralix.dds2.greed.console;

import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * The message panels of running strategies and plugins, by key (the strategy's or plugin's id).
 * A panel asked for and not known (or disposed with its widget) is created, so output is never
 * lost.
 */
public final class MessagePanelManager {

    private static final MessagePanelManager INSTANCE = new MessagePanelManager();

    private final Map<String, MessagePanelWrapper> panels = new ConcurrentHashMap<String, MessagePanelWrapper>();

    private MessagePanelManager() {
    }

    public static MessagePanelManager getInstance() {
        return INSTANCE;
    }

    public void putPanel(String key, MessagePanelWrapper wrapper) {
        panels.put(key, wrapper);
    }

    /** The panel of the key; a new one when none is kept or its widget was closed. Call on the event dispatch thread. */
    public MessagePanel getPanel(String key, String title) {
        return getPanel(key, title, true);
    }

    /**
     * @param recreate also replace a panel whose widget was closed
     */
    public synchronized MessagePanel getPanel(String key, String title, boolean recreate) {
        MessagePanelWrapper wrapper = panels.get(key);
        if (wrapper == null || (recreate && wrapper.isDisposed())) {
            MessagePanel panel = new MessagePanel(true, key, title);
            panel.build();
            wrapper = new MessagePanelWrapper(panel, show(panel, title), title);
            panels.put(key, wrapper);
        }
        return wrapper.getMessagePanel();
    }

    /**
     * Shows the panel as a tab of its own in the main window's bottom container; -1 when there is
     * no main window (the panel then only keeps the messages).
     */
    private static int show(MessagePanel panel, String title) {
        Object layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (!(layoutManager instanceof JForexClientFormLayoutManager) || !SwingUtilities.isEventDispatchThread()) {
            return -1;
        }
        int panelId = IdManager.getInstance().getNextId();
        MessagesWidget widget = new MessagesWidget(panelId, panel);
        widget.setTitle(title);
        ((JForexClientFormLayoutManager) layoutManager).getBottomContainerController().addWidget(widget);
        return panelId;
    }

    public void setPanelDisposed(String key) {
        MessagePanelWrapper wrapper = panels.get(key);
        if (wrapper != null) {
            wrapper.setDisposed(true);
        }
    }

    /** True when the panel's widget was closed, or no panel is kept for the key. */
    public boolean isPanelDisposed(String key) {
        MessagePanelWrapper wrapper = panels.get(key);
        return wrapper == null || wrapper.isDisposed();
    }
}
