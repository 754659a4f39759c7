package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.status.GreedStatusBarPopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.handler.settings.IClientSettingsListener;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The account part of the main window's status bar: the items ticked under View → Status bar
 * (equity, free and used margin, profit/loss, use of leverage, the one-click trading switch, the
 * used heap, the workspace, the connection status and the detached frames). The switch is the
 * one the order screens read to send orders without a confirmation; it is kept in the settings.
 * The values follow the account and are read again each second while the bar is shown.
 */
public class AccountStatementPanel extends TransparentPanel implements AccountInfoListener {

    private static final long serialVersionUID = 1L;

    /** Format of profit/loss and money sums in the status bars, e.g. "-1,234.50". */
    public static final DecimalFormat PL_FORMAT = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private static final int REFRESH_MILLIS = 1000;
    private static final long MEGABYTE = 1024 * 1024;

    private final CommonLabel equityLabel = new CommonLabel();
    private final CommonLabel freeMarginLabel = new CommonLabel();
    private final CommonLabel usedMarginLabel = new CommonLabel();
    private final CommonLabel profitLossLabel = new CommonLabel();
    private final CommonLabel useOfLeverageLabel = new CommonLabel();
    private final CommonLabel heapLabel = new CommonLabel();
    private final CommonLabel workspaceLabel = new CommonLabel();
    private final CommonLabel connectionLabel = new CommonLabel();
    private final CommonLabel detachedFramesLabel = new CommonLabel();

    private final JLocalizableCheckBox oneClickCheckbox = new JLocalizableCheckBox("check.one.click.trading");

    /** Each item of the status bar menu by its settings key, in the order shown. */
    private final Map<String, Component> items = new LinkedHashMap<>();
    private final Timer refreshTimer = new Timer(REFRESH_MILLIS, e -> refresh());
    private final IClientSettingsListener settingsListener = (storage, setting) -> applyItemSettings();
    private volatile AccountInfoMessage accountInfo;

    public AccountStatementPanel() {
        super(new RowsLayout());
        // a narrower bar lays its items out in more rows
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                revalidate();
            }
        });
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_EQUITY, "label.equity", equityLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_FREE_MARGIN, "status.bar.free.margin", freeMarginLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_USED_MARGIN, "label.used.margin", usedMarginLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_PROFIT_LOSS, "label.profit.loss", profitLossLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_USE_OF_LEVERAGE, "label.use.of.leverage", useOfLeverageLabel);
        items.put(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_ONE_CLICK, oneClickCheckbox);
        add(oneClickCheckbox);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_HEAP_SIZE, "status.bar.used.heap", heapLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_WORKSPACE, "tab.header.workspace", workspaceLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_CONNECTION_STATUS, "status.bar.connection", connectionLabel);
        addItem(GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_DETACHED_FRAMES, "status.bar.detached.frames", detachedFramesLabel);

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null) {
            oneClickCheckbox.setSelected(storage.restoreOneClickState());
        }
        oneClickCheckbox.addActionListener(e -> {
            ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            if (settings != null) {
                settings.saveOneClickState(oneClickCheckbox.isSelected());
            }
        });
        accountInfo = GreedContext.getAccountStatement().getLastAccountState();
        applyItemSettings();
        refresh();
    }

    /** An item: its caption and its value, shown and hidden together. */
    private void addItem(String settingsKey, String captionKey, CommonLabel value) {
        TransparentPanel item = new TransparentPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        item.add(new JLocalizableLabel(captionKey));
        item.add(value);
        items.put(settingsKey, item);
        add(item);
    }

    public JCheckBox getOneClickCheckbox() {
        return oneClickCheckbox;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        GreedContext.getClientSettingsManager().addListener(settingsListener);
        IAccountInfoMessageManager manager = GreedContext.getAccountInfoMessageAWTManager();
        if (manager != null) {
            manager.addListener(this);
        }
        accountInfo = GreedContext.getAccountStatement().getLastAccountState();
        refreshTimer.start();
    }

    @Override
    public void removeNotify() {
        refreshTimer.stop();
        GreedContext.getClientSettingsManager().removeListener(settingsListener);
        IAccountInfoMessageManager manager = GreedContext.getAccountInfoMessageAWTManager();
        if (manager != null) {
            manager.removeListener(this);
        }
        super.removeNotify();
    }

    /**
     * Shows the items ticked in the stored status bar settings: an item not stored yet is shown,
     * the heap size only when its own setting says so.
     */
    private void applyItemSettings() {
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage == null) {
            return;
        }
        Map<String, Boolean> shown = storage.restoreGreedStatusBar();
        for (Map.Entry<String, Component> item : items.entrySet()) {
            boolean visible = GreedStatusBarPopupMenuBuilder.SETTINGS_KEY_HEAP_SIZE.equals(item.getKey())
                    ? storage.getHeapSizeShown() : shown.getOrDefault(item.getKey(), true);
            item.getValue().setVisible(visible);
        }
        revalidate();
        repaint();
    }

    /** Takes the new account state, e.g. equity "USD 10,250.00". */
    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        this.accountInfo = accountInfo;
        if (SwingUtilities.isEventDispatchThread()) {
            refresh();
        } else {
            SwingUtilities.invokeLater(this::refresh);
        }
    }

    /**
     * Reads every item's value: the money sums from the last account state and the positions
     * (free margin is equity less used margin; use of leverage is used margin in percent of
     * equity), the heap in use, the current workspace file, whether the transport session is
     * online and how many undocked frames are open.
     */
    private void refresh() {
        AccountInfoMessage account = accountInfo;
        BigDecimal equity = account == null ? null : account.getEquity();
        String currency = account == null || account.getCurrency() == null ? "" : account.getCurrency() + " ";
        IClientOrderUpdateManager orders = GreedContext.get(GreedContext.ORDER_GROUP_UPDATE_MANAGER);
        BigDecimal usedMargin = orders == null || equity == null ? null
                : orders.getTotalUsedMargin() != null ? orders.getTotalUsedMargin() : BigDecimal.ZERO;
        List<BigDecimal> profitLoss = orders == null ? null : orders.getTotalProfitLoss();

        equityLabel.setText(money(currency, equity));
        usedMarginLabel.setText(money(currency, usedMargin));
        freeMarginLabel.setText(money(currency, usedMargin == null ? null : equity.subtract(usedMargin)));
        profitLossLabel.setText(money(currency, equity == null ? null
                : profitLoss == null || profitLoss.isEmpty() ? BigDecimal.ZERO : profitLoss.get(0)));
        useOfLeverageLabel.setText(usedMargin == null || equity.signum() <= 0 ? "N/A"
                : usedMargin.multiply(BigDecimal.valueOf(100)).divide(equity, 2, RoundingMode.HALF_EVEN) + "%");

        Runtime runtime = Runtime.getRuntime();
        heapLabel.setText((runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE + " / " + runtime.maxMemory() / MEGABYTE + " MB");

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        File workspace = storage == null ? null : storage.getCurrentWorkspaceFile();
        workspaceLabel.setText(workspace == null ? LocalizationManager.getText("status.bar.workspace.default") : workspace.getName());

        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        boolean online = transport != null && transport.getTransportClient() != null && transport.getTransportClient().isOnline();
        connectionLabel.setText(LocalizationManager.getText(online ? "label.connected" : "label.disconnected"));

        ClientFormLayoutManager layout = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        int detached = 0;
        if (layout != null && layout.getUndockedFramesController() != null) {
            for (ContainerType type : ContainerType.values()) {
                detached += layout.getUndockedFramesController().getFrames(type).size();
            }
        }
        detachedFramesLabel.setText(String.valueOf(detached));
    }

    private static String money(String currency, BigDecimal amount) {
        return amount == null ? "N/A" : currency + PL_FORMAT.format(amount);
    }

    /**
     * Lays the items out left to right in as many rows as the bar's width needs, so that no item
     * is cut off in a narrow window; the rows are placed as a left-aligned FlowLayout places them.
     */
    private static final class RowsLayout extends FlowLayout {

        private static final long serialVersionUID = 1L;

        RowsLayout() {
            super(FlowLayout.LEFT, 8, 0);
        }

        @Override
        public Dimension preferredLayoutSize(Container target) {
            synchronized (target.getTreeLock()) {
                Insets insets = target.getInsets();
                int width = target.getWidth() > 0 ? target.getWidth() : Integer.MAX_VALUE;
                int maxWidth = width - (insets.left + insets.right + getHgap() * 2);
                int x = 0;
                int rowHeight = 0;
                int height = 0;
                int widest = 0;
                for (Component component : target.getComponents()) {
                    if (!component.isVisible()) {
                        continue;
                    }
                    Dimension size = component.getPreferredSize();
                    if (x > 0 && x + size.width > maxWidth) {
                        height += rowHeight + getVgap();
                        widest = Math.max(widest, x);
                        x = 0;
                        rowHeight = 0;
                    }
                    x += (x > 0 ? getHgap() : 0) + size.width;
                    rowHeight = Math.max(rowHeight, size.height);
                }
                widest = Math.max(widest, x);
                height += rowHeight;
                return new Dimension(widest + insets.left + insets.right + getHgap() * 2,
                        height + insets.top + insets.bottom + getVgap() * 2);
            }
        }
    }
}
