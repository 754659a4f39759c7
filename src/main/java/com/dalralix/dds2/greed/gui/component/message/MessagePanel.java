package com.dalralix.dds2.greed.gui.component.message;

import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A message console: the platform's messages (the main console), a strategy's or plugin's output
 * (a console with a key and a title) or the tester's log. Messages are posted from any thread and
 * shown in a {@link MessageList}; while the console's tab is not selected, the number of unread
 * messages is shown in bold in its header.
 */
public class MessagePanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    /** Key of a strategy's or plugin's console; null for the main and the tester consoles. */
    private final String key;

    private final String title;

    /** New messages scroll the list to its end. */
    private final boolean autoScroll;

    /** Messages posted before {@link #build()}; shown by {@link #showMessages()}. */
    private final List<Notification> pending = new ArrayList<>();

    protected MessageList messageList;

    protected JScrollPane scroll;

    private ClientDockableHeader dockableHeader;

    private boolean headerSelected;

    private int unreadMessages;

    private final Action actionCopyMessages = new AbstractAction("item.copy.message") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            if (messageList != null && !isEmpty()) {
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(messageList.getText(true)), null);
            }
        }
    };

    private final Action actionClearLog = new AbstractAction("item.clear.all") {
        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent e) {
            clearMessageLog();
        }
    };

    private int maxMessages;

    public MessagePanel(boolean autoScroll) {
        this(autoScroll, null, null);
    }

    public MessagePanel(boolean autoScroll, String key, String title) {
        super(new BorderLayout());
        this.autoScroll = autoScroll;
        this.key = key;
        this.title = title;
    }

    /** Creates the list, puts it in the panel and shows the messages posted so far. */
    public void build() {
        messageList = new MessageList();
        messageList.getModel().setMaxMessages(maxMessages);
        scroll = new CommonScrollPane(messageList);
        add(scroll, BorderLayout.CENTER);
        showMessages();
    }

    /** Shows the messages posted before the list existed. */
    protected void showMessages() {
        for (Notification notification : pending) {
            messageList.getModel().add(notification);
        }
        pending.clear();
    }

    /**
     * Adds a message (from any thread; shown on the AWT thread).
     *
     * @param local the message comes from this platform (not from the server); counted as unread
     *              either way
     */
    public void postMessage(Notification notification, boolean local) {
        if (SwingUtilities.isEventDispatchThread()) {
            add(notification);
        } else {
            SwingUtilities.invokeLater(() -> add(notification));
        }
    }

    private void add(Notification notification) {
        if (messageList == null) {
            pending.add(notification);
            return;
        }
        messageList.getModel().add(notification);
        if (autoScroll) {
            updateSelection();
        }
        if (!headerSelected) {
            unreadMessages++;
            updateHeader();
        }
    }

    /** Removes every message shown or waiting to be shown. */
    public void clearMessageLog() {
        pending.clear();
        if (messageList != null) {
            messageList.getModel().clear();
        }
        clearUnreadMessages();
    }

    /** Keeps at most this many messages, dropping the oldest; 0 or less keeps all. */
    public void setMaxMessages(int maxMessages) {
        this.maxMessages = maxMessages;
        if (messageList != null) {
            messageList.getModel().setMaxMessages(maxMessages);
        }
    }

    /** Filters the list by the quick search text. */
    public void applyQuickFilter(String text) {
        if (messageList != null) {
            messageList.setQuickFilter(text);
        }
    }

    /** Scrolls to the newest message. */
    public void updateSelection() {
        if (messageList != null && messageList.getRowCount() > 0) {
            messageList.scrollRectToVisible(messageList.getCellRect(messageList.getRowCount() - 1, 0, true));
        }
    }

    public Action getActionCopyMessages() {
        return actionCopyMessages;
    }

    public Action getActionClearLog() {
        return actionClearLog;
    }

    public MessageList getMessageList() {
        return messageList;
    }

    public boolean isEmpty() {
        return messageList == null ? pending.isEmpty() : messageList.getModel().getRowCount() == 0;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setDockableHeader(ClientDockableHeader dockableHeader) {
        this.dockableHeader = dockableHeader;
        updateHeader();
    }

    /** A selected console has no unread messages. */
    public void setHeaderSelected(boolean headerSelected) {
        this.headerSelected = headerSelected;
        if (headerSelected) {
            clearUnreadMessages();
        }
    }

    public void clearUnreadMessages() {
        unreadMessages = 0;
        updateHeader();
    }

    private void updateHeader() {
        if (dockableHeader == null) {
            return;
        }
        dockableHeader.addTitleSuffix(unreadMessages == 0 ? "" : " (" + unreadMessages + ")");
        dockableHeader.setTitleLabelFontBold(unreadMessages > 0);
    }
}
