/*
 * Wraps a MessagePanel as a bottom-docked widget whose toolbar has a quick-search field, which
 * filters the panel as the user types, and clear and copy buttons bound to the panel's own
 * actions. A widget is either the main one, showing the client form's default message panel, or a
 * customer one, whose own panel is keyed by the customer id string and registered with
 * MessagePanelManager. The panel and toolbar are set up once, by the two-argument constructor or
 * by load. What save writes is what load reads back to rebuild the same kind of panel.
 */
package com.dalralix.dds2.greed.gui.component.widget.messages;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.console.MessagePanelManager;
import com.dalralix.dds2.greed.console.MessagePanelWrapper;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.message.MessagePanel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.QuickSearchTextField;

import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MessagesWidget extends AbstractWidget {

    private static final long serialVersionUID = 1L;

    /**
     * Property key holding "-1" for the main widget or the panel key for a customer widget.
     */
    public static final String MESSAGES_CUSTOMER_ID = "messagesCustomerId";
    private static final String MESSAGES_CUSTOMER_TITLE = "messagesCustomerTitle";

    private MessagePanel messagePanel;
    /**
     * Decides title localization, restorability, closing, the saved id and disposal handling.
     */
    private boolean isMainMessageWidget;

    /**
     * Leaves messagePanel null, so load must run before setActive, dispose or getMessagePanel are
     * used.
     */
    public MessagesWidget(Integer panelId) {
        super(panelId, "tab.messages");
        containerType = ContainerType.BOTTOM;
        isMainMessageWidget = false;
    }

    public MessagesWidget(Integer panelId, MessagePanel messagePanel) {
        super(panelId, "tab.messages");
        this.messagePanel = messagePanel;
        containerType = ContainerType.BOTTOM;
        // A panel counts as main only when it equals the client form's panel. Calling equals
        // requires a non-null messagePanel and a ClientForm in GreedContext.
        isMainMessageWidget = messagePanel.equals(getDefaultMessagePanel());
        // The main widget must use panel id 3. Comparing the Integer with an int unboxes it, so a
        // null id throws NullPointerException here.
        if (isMainMessageWidget && panelId != 3) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }
        setContentPanel(messagePanel);
        buildToolbar();
    }

    /**
     * Guards against building the toolbar twice: calling load after the two-argument constructor
     * throws here.
     */
    private boolean toolbarInitialized = false;
    private void buildToolbar() {
        if (toolbarInitialized) {
            throw new IllegalStateException("MessagesWidget have been initialized already");
        }
        toolbarInitialized = true;

        final QuickSearchTextField txtQuickSearch = new QuickSearchTextField();
        txtQuickSearch.setAllSizes(ResizingManager.ComponentSize.SIZE_160X22.getSize());
        // Insert and remove both re-filter with the trimmed text, so typing "  err " filters by
        // "err". changedUpdate only reports attribute changes, so it is ignored.
        txtQuickSearch.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                messagePanel.applyQuickFilter(txtQuickSearch.getText().trim());
            }
            public void removeUpdate(DocumentEvent e) {
                messagePanel.applyQuickFilter(txtQuickSearch.getText().trim());
            }
            public void changedUpdate(DocumentEvent e) {}
        });

        AbstractCommonButton btnCopyMessage = new CommonToolbarButton();
        btnCopyMessage.setAction(messagePanel.getActionCopyMessages());
        // The text is cleared after the action is applied, so the button shows only its icon and
        // tooltip.
        btnCopyMessage.setText(null);
        btnCopyMessage.setResizableIcon("toolbar_copy.png", true);
        btnCopyMessage.setToolTipKey("item.copy.message");

        AbstractCommonButton btnClear = new CommonToolbarButton();
        btnClear.setAction(messagePanel.getActionClearLog());
        btnClear.setText(null);
        btnClear.setToolTipKey("item.clear.all");
        btnClear.setResizableIcon("toolbar_clear.png", false);

        JComponent pnlButtonsInner = new TransparentPanel();
        pnlButtonsInner.setLayout(new BoxLayout(pnlButtonsInner, BoxLayout.LINE_AXIS));
        pnlButtonsInner.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pnlButtonsInner.add(Box.createHorizontalStrut(10));
        pnlButtonsInner.add(txtQuickSearch);
        pnlButtonsInner.add(Box.createHorizontalStrut(5));
        pnlButtonsInner.add(btnClear);
        pnlButtonsInner.add(Box.createHorizontalStrut(2));
        pnlButtonsInner.add(btnCopyMessage);
        pnlButtonsInner.add(Box.createHorizontalGlue());
        setButtonsPanel(pnlButtonsInner);

        // Only a panel with a key is marked closable here; isCloseAllowed below answers from
        // isMainMessageWidget instead.
        setCloseAllowed(messagePanel.getKey() != null);
    }

    public MessagePanel getMessagePanel() {
        return messagePanel;
    }

    @Override
    public void load(Properties properties) {
        super.load(properties);
        // A missing property or "-1" selects the default panel. Any other number, for example
        // "42", builds a new panel keyed "42" and registers it under that key. A non-numeric value
        // throws NumberFormatException from Integer.valueOf.
        String customerIdS = properties.getProperty(MESSAGES_CUSTOMER_ID);
        if (customerIdS != null) {
            Integer customerId = Integer.valueOf(customerIdS);
            if (customerId == -1) {
                messagePanel = getDefaultMessagePanel();
                isMainMessageWidget = true;
            } else {
                // The title may be null if only the id was saved; it becomes both the widget title
                // and the panel title.
                String customerTitle = properties.getProperty(MESSAGES_CUSTOMER_TITLE);
                setTitle(customerTitle);
                messagePanel = new MessagePanel(true, customerIdS, customerTitle);
                messagePanel.build();
                isMainMessageWidget = false;
                MessagePanelWrapper wrapper = new MessagePanelWrapper(messagePanel, getPanelId(), customerTitle);
                MessagePanelManager.getInstance().putPanel(customerIdS, wrapper);
            }
        } else {
            messagePanel = getDefaultMessagePanel();
            isMainMessageWidget = true;
        }
        // Same id rule as the constructor, checked after load has decided which panel this is.
        if (isMainMessageWidget && getPanelId() != 3) {
            throw new IllegalArgumentException("Invalid id: " + getPanelId());
        }
        setContentPanel(messagePanel);
        buildToolbar();
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        // The main widget stores only "-1", since its panel always comes from the client form.
        if (isMainMessageWidget) {
            properties.put(MESSAGES_CUSTOMER_ID, "-1");
        } else {
            properties.put(MESSAGES_CUSTOMER_ID, messagePanel.getKey());
            properties.put(MESSAGES_CUSTOMER_TITLE, messagePanel.getTitle());
        }
    }

    @Override
    public void localizeTitle() {
        // Only the main widget takes the localized title; customer widgets keep the title set in
        // load.
        if (isMainMessageWidget) {
            super.localizeTitle();
        }
    }

    @Override
    public boolean isRestorable() {
        return isMainMessageWidget;
    }

    private static MessagePanel getDefaultMessagePanel() {
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        return clientForm.getMessagePanel();
    }

    /**
     * The main message widget can never be closed; customer widgets can.
     */
    public boolean isCloseAllowed() {
        return !isMainMessageWidget;
    }

    @Override
    public void dispose() {
        super.dispose();
        // Only customer panels are tracked by MessagePanelManager, so only they are marked
        // disposed, by key. Unread messages are cleared for both kinds.
        if (!isMainMessageWidget) {
            MessagePanelManager.getInstance().setPanelDisposed(messagePanel.getKey());
        }
        getMessagePanel().clearUnreadMessages();
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Mirrors the widget's active state onto the panel's header highlight.
        messagePanel.setHeaderSelected(isActive);
    }
}
