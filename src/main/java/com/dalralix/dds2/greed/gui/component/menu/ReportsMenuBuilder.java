/*
 * Builds the Reports menu from the comma-separated "reports" client property. Known keys are first
 * arranged in REPORT_ITEMS order and unknown keys are appended after them. Each key then becomes a
 * HyperlinkMenuItem wired to a ReportMenuAction, stored by key in a map. Fixed groups are taken
 * out of that map in order (viewer and portfolio, intraday, position and statements, logs), with
 * separators between groups that are not empty, and any keys still left go at the end. Service
 * keys and account-creation keys never produce an item here, and the remote strategy-log item
 * appears only when the jss.logserver.url property is available.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.CollectionUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.apache.commons.lang3.StringUtils;

public class ReportsMenuBuilder extends AbstractCustomMenuBuilder {

    /**
     * These service keys are skipped when items are built; ServicesMenuBuilder is the one that
     * turns them into menu items.
     */
    private static final String SMS_NOTIF_KEY = "sms_notificator";
    private static final String SIGNAL_SERVER_KEY = "signal_server_consumer";
    /**
     * Key passed to ReportMenuAction for the strategy-log item; its menu label uses the separate
     * text key "menu.item.view.remote.strategy.log".
     */
    public static final String STRATEGY_LOG_KEY = "strategy_log";
    public static final String EXPERIENCE_SHARING_KEY = "experience-sharing";

    /**
     * The order of this list decides the order in which known keys enter buildedList. A key listed
     * twice, such as intraday_report, goes into buildedList twice, but the second menu item
     * replaces the first in menuItemsByName, so each key still ends up as one entry.
     */
    static final LinkedList<String> REPORT_ITEMS = new LinkedList<String>();

    static {
        REPORT_ITEMS.add("portfolio_client");
        REPORT_ITEMS.add("portfolio_manager");
        REPORT_ITEMS.add("portfolio_self_kakaku");
        REPORT_ITEMS.add("portfolio_statement_jp");
        REPORT_ITEMS.add("intraday_manager");
        REPORT_ITEMS.add("intraday_client");
        REPORT_ITEMS.add("intraday_report");
        REPORT_ITEMS.add("intraday_report");
        REPORT_ITEMS.add("position_manager");
        REPORT_ITEMS.add("position_report");
        REPORT_ITEMS.add("position_client");
        REPORT_ITEMS.add("position_report");
        REPORT_ITEMS.add("annual_report");
        REPORT_ITEMS.add("consolidated_report");
        REPORT_ITEMS.add("spread_commission");
        REPORT_ITEMS.add("deposit_receipt");
        REPORT_ITEMS.add("activity_log");
        REPORT_ITEMS.add("merge_log");
        REPORT_ITEMS.add("trade_log");
        REPORT_ITEMS.add("menu.item.view.remote.strategy.log");
    }

    @Override
    protected void createMenu(CommonMenu reportsMenu) {

        Properties properties = GreedContext.get(GreedContext.PROPERTIES);

        final Map<String, JMenuItem> menuItemsByName = new HashMap<String, JMenuItem>();

        String list = properties.getProperty("reports");
        // When the property is missing or blank, reports stays empty and buildedList gets nothing
        // from REPORT_ITEMS, so whatever appears can come only from the except results below.
        List<String> reports = Collections.emptyList();

        LinkedList<String> buildedList = new LinkedList<String>();
        if (StringUtils.isNotBlank(list)) {
            // split does not trim spaces, so "trade_log, annual_report" yields " annual_report",
            // which matches no REPORT_ITEMS entry and is treated as an unknown key.
            reports = Arrays.asList(list.split(","));
            if (ObjectUtils.isNotNullOrEmpty(reports)) {
                for (String item : REPORT_ITEMS) {
                    // The strategy-log label enters the list whenever the property is non-blank,
                    // even if it is not listed there; isStrategyLogEnabled later decides whether
                    // it is shown.
                    if (reports.contains(item) || "menu.item.view.remote.strategy.log".equals(item)) {
                        buildedList.add(item);
                    }
                }
            }
        }
        // Listed keys that were not placed by REPORT_ITEMS and are not account items are appended.
        // For example, "trade_log,custom_x" gives trade_log, then the strategy-log label, then
        // custom_x.
        List<String> remainElems = CollectionUtils.except(reports, buildedList);
        remainElems = CollectionUtils.except(remainElems, AccountMenuBuilder.ACCOUNT_ITEMS);
        if (!remainElems.isEmpty()) {
            // new report keys added
            buildedList.addAll(remainElems);
        }

        for (String item : buildedList) {
            // When the strategy log is disabled, its label falls into the skip branch below
            // through the last of its conditions.
            if ("menu.item.view.remote.strategy.log".equals(item) && isStrategyLogEnabled()) {
                HyperlinkMenuItem menuItem = new HyperlinkMenuItem();
                menuItem.setTextKey("menu.item.view.remote.strategy.log");
                menuItem.addActionListener(new ReportMenuAction(STRATEGY_LOG_KEY));
                menuItemsByName.put(item, menuItem);
            } else if (SMS_NOTIF_KEY.equals(item) || SIGNAL_SERVER_KEY.equals(item) || EXPERIENCE_SHARING_KEY.equals(item)
                    || "menu.item.view.remote.strategy.log".equals(item)) {
                // skip
            } else {
                // For ordinary reports, the report key serves as both the item's text key and the
                // key passed to ReportMenuAction.
                HyperlinkMenuItem menuItem = new HyperlinkMenuItem(item);
                menuItem.addActionListener(new ReportMenuAction(item));
                menuItemsByName.put(item, menuItem);
            }
        }

        // Set once a group has added at least one item, so a separator is written only after a
        // group that is not empty, and then cleared for the next group.
        boolean addSeparator = false;
        // FXDD
        if (menuItemsByName.containsKey("menu.item.fxdd.report.viewer")) {
            reportsMenu.add(menuItemsByName.get("menu.item.fxdd.report.viewer"));
            // Each placed item is removed from the map so that the leftover loop at the end does
            // not add it a second time.
            menuItemsByName.remove("menu.item.fxdd.report.viewer");
            addSeparator = true;
        }

        // portfolio
        if (menuItemsByName.containsKey("portfolio_client")) {
            reportsMenu.add(menuItemsByName.get("portfolio_client"));
            menuItemsByName.remove("portfolio_client");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("portfolio_manager")) {
            reportsMenu.add(menuItemsByName.get("portfolio_manager"));
            menuItemsByName.remove("portfolio_manager");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("portfolio_self_kakaku")) {
            reportsMenu.add(menuItemsByName.get("portfolio_self_kakaku"));
            menuItemsByName.remove("portfolio_self_kakaku");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("portfolio_statement_jp")) {
            reportsMenu.add(menuItemsByName.get("portfolio_statement_jp"));
            menuItemsByName.remove("portfolio_statement_jp");
            addSeparator = true;
        }

        if (addSeparator) {
            reportsMenu.addSeparator();
            addSeparator = false;
        }

        // intraday
        if (menuItemsByName.containsKey("intraday_manager")) {
            reportsMenu.add(menuItemsByName.get("intraday_manager"));
            menuItemsByName.remove("intraday_manager");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("intraday_client")) {
            reportsMenu.add(menuItemsByName.get("intraday_client"));
            menuItemsByName.remove("intraday_client");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("intraday_report")) {
            reportsMenu.add(menuItemsByName.get("intraday_report"));
            menuItemsByName.remove("intraday_report");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("intraday_report")) {
            reportsMenu.add(menuItemsByName.get("intraday_report"));
            menuItemsByName.remove("intraday_report");
            addSeparator = true;
        }

        // position

        if (menuItemsByName.containsKey("position_manager")) {
            reportsMenu.add(menuItemsByName.get("position_manager"));
            menuItemsByName.remove("position_manager");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("position_report")) {
            reportsMenu.add(menuItemsByName.get("position_report"));
            menuItemsByName.remove("position_report");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("position_client")) {
            reportsMenu.add(menuItemsByName.get("position_client"));
            menuItemsByName.remove("position_client");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("position_report")) {
            reportsMenu.add(menuItemsByName.get("position_report"));
            menuItemsByName.remove("position_report");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("annual_report")) {
            reportsMenu.add(menuItemsByName.get("annual_report"));
            menuItemsByName.remove("annual_report");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("consolidated_report")) {
            reportsMenu.add(menuItemsByName.get("consolidated_report"));
            menuItemsByName.remove("consolidated_report");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("spread_commission")) {
            reportsMenu.add(menuItemsByName.get("spread_commission"));
            menuItemsByName.remove("spread_commission");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("deposit_receipt")) {
            reportsMenu.add(menuItemsByName.get("deposit_receipt"));
            menuItemsByName.remove("deposit_receipt");
            addSeparator = true;
        }

        if (addSeparator) {
            reportsMenu.addSeparator();
            addSeparator = false;
        }

        // logs
        if (menuItemsByName.containsKey("activity_log")) {
            reportsMenu.add(menuItemsByName.get("activity_log"));
            menuItemsByName.remove("activity_log");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("merge_log")) {
            reportsMenu.add(menuItemsByName.get("merge_log"));
            menuItemsByName.remove("merge_log");
            addSeparator = true;
        }
        if (menuItemsByName.containsKey("trade_log")) {
            reportsMenu.add(menuItemsByName.get("trade_log"));
            menuItemsByName.remove("trade_log");
            addSeparator = true;
        }
        // Also checks that the strategy log is enabled, although the item is put into the map only
        // when it is enabled.
        if (menuItemsByName.containsKey("menu.item.view.remote.strategy.log") && isStrategyLogEnabled()) {
            reportsMenu.add(menuItemsByName.get("menu.item.view.remote.strategy.log"));
            menuItemsByName.remove("menu.item.view.remote.strategy.log");
            addSeparator = true;
        }

        // HashMap iteration order is not defined, so leftover custom reports may appear in a
        // different order from the property. Account-creation keys and a bare strategy_log key are
        // never added here.
        for (String itemName : menuItemsByName.keySet()) {
            if ("menu.item.create.live.account".equals(itemName) || "menu.item.create.demo.account".equals(itemName)
                    || "menu.item.create.bank.account".equals(itemName)
                    || "strategy_log".equals(itemName)) {
                continue;
            }
            if (addSeparator) {
                reportsMenu.addSeparator();
                addSeparator = false;
            }
            reportsMenu.add(menuItemsByName.get(itemName));
        }

        // Drops a trailing separator left by a group that had nothing after it. For example, if
        // only portfolio_client is listed and the strategy log is disabled, the menu is the item
        // plus a separator, and that separator is removed here.
        int count = reportsMenu.getMenuComponentCount();
        if (count > 0 && reportsMenu.getMenuComponent(count - 1) instanceof JSeparator) {
            // remove last separator
            reportsMenu.remove(count - 1);
        }
    }

    private boolean isStrategyLogEnabled() {
        // The strategy-log item depends only on whether this property is available, not on the
        // "reports" list.
        return GreedContext.isPropertyAvailable("jss.logserver.url");
    }

}
