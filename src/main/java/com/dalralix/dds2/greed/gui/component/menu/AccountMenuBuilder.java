/*
 * Builds the account menu in two stages: createMenu gathers candidate items into a map keyed by
 * name, then addAccountMenuItems places the keys that are present in a fixed order, in groups
 * split by separators. Create-account items depend on CreateAccountMenuAction's enable checks, and
 * the password item is always created. The other report items come from the comma-separated
 * reports property, filtered against ACCOUNT_ITEMS. Live mode, checked through GreedContext, moves
 * the create-account items between the top of the menu and the trading-accounts group, and
 * together with the platform check it decides the top-up item.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.CollectionUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.HyperlinkMenuItem;
import com.dalralix.util.ImageFactory;
import com.dalralix.util.OperatingSystemType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.apache.commons.lang3.StringUtils;

class AccountMenuBuilder extends AbstractCustomMenuBuilder {

    /**
     * Known account report names; their order sets the order of buildedList. The visible menu
     * order is set separately by addAccountMenuItems, so a new name must be handled there as well
     * to appear.
     */
    final static LinkedList<String> ACCOUNT_ITEMS = new LinkedList<>();
    
    static {
        ACCOUNT_ITEMS.add("trader_sll");
        ACCOUNT_ITEMS.add("my_status");
        ACCOUNT_ITEMS.add("self_traded_volume");
        ACCOUNT_ITEMS.add("self_cust_traded_volume");
        ACCOUNT_ITEMS.add("my_commission");
        ACCOUNT_ITEMS.add("rollover_policy");
        ACCOUNT_ITEMS.add("client_commissions");
        ACCOUNT_ITEMS.add("action_log");
        ACCOUNT_ITEMS.add("trader_sll_action_log");
        ACCOUNT_ITEMS.add("authorized_devices");
        ACCOUNT_ITEMS.add("trader_top_up");
        ACCOUNT_ITEMS.add("funds_management");
        ACCOUNT_ITEMS.add("client_accounts_manager");
        ACCOUNT_ITEMS.add("action_log_manager");
        ACCOUNT_ITEMS.add("trading_accounts");
        ACCOUNT_ITEMS.add("experience-sharing");
        ACCOUNT_ITEMS.add("password");
    }
    
    /**
     * Creation is kept apart from placement through the map, and a later put under the same key
     * replaces the earlier item.
     */
    @Override
    protected void createMenu(CommonMenu accountMenu) {
        
        Properties properties = GreedContext.get(GreedContext.PROPERTIES);
        Map<String, JMenuItem> menuItemsByName = new HashMap<>();

        // Each create-account item goes into the map only when CreateAccountMenuAction reports it
        // enabled; where it appears is decided later by live mode.
        if(CreateAccountMenuAction.isCreateDemoAccountMenuEnabled()) {
            JMenuItem createDemoMenuItem = new HyperlinkMenuItem("menu.item.create.demo.account");
            createDemoMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.demo.account", "open.demo.url", false));

            menuItemsByName.put("menu.item.create.demo.account", createDemoMenuItem);
        }

        if(CreateAccountMenuAction.isCreateLiveAccountMenuEnabled()) {
            CommonMenuItem createLiveMenuItem = new HyperlinkMenuItem("menu.item.create.live.account");
            createLiveMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.live.account", "open.live.url", true));
            if (OperatingSystemType.MACOSX) {
                Icon icon = ImageFactory.getResizedIcon( "account.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, "CustomIcons.menuGreyShiftPercent", ImageFactory.DEFAULT_IMAGE_RATIO );

                createLiveMenuItem.setIcon(icon);
            } else {
                createLiveMenuItem.setResizableIcon( "account.png",null, true);
            }

            menuItemsByName.put("menu.item.create.live.account", createLiveMenuItem);
        }

        if(CreateAccountMenuAction.isCreateBankAccountMenuEnabled()) {
            JMenuItem createDemoMenuItem = new HyperlinkMenuItem("menu.item.create.bank.account");
            createDemoMenuItem.setAction(new CreateAccountMenuAction("menu.item.create.bank.account", "open.bank.acc.url", false));

            menuItemsByName.put("menu.item.create.bank.account", createDemoMenuItem);
        }

        // Always registered, so a password entry exists even when the reports property is missing
        // or blank. If reports also lists password, the loop below replaces this item with one
        // that uses addActionListener instead of setAction.
        JMenuItem pwdChangeItem = new HyperlinkMenuItem("password");
        pwdChangeItem.setAction(new ReportMenuAction("password"));
        menuItemsByName.put("password", pwdChangeItem);

        String list = properties.getProperty("reports");
        List<String> reports = Collections.emptyList();
        LinkedList<String> buildedList = new LinkedList<>();
        if (StringUtils.isNotBlank(list)) {
            // Names are split on commas without trimming, so a space around a name keeps it from
            // matching. Example: reports "my_status,password" in a non-live session gives
            // buildedList [my_status, password]. trader_top_up is skipped because it is unlisted
            // and showAccountTopUpItem is false.
            reports = Arrays.asList(list.split(","));

            if (ObjectUtils.isNotNullOrEmpty(reports)) {
                // Iterating ACCOUNT_ITEMS rather than reports keeps buildedList in the known-name
                // order, and each known name is added to it at most once.
                for (String item : ACCOUNT_ITEMS ) {
                    // the top-up item is shown even when not listed in the reports property
                    if (!reports.contains(item)) {
                        if (!"trader_top_up".equals(item)) {
                            continue;
                    }
                    // An unlisted top-up is added only on the live Dalralix platform. A listed
                    // one is kept here regardless, and the same check filters it again when the
                    // menu is filled.
                    if (!showAccountTopUpItem()) {
                        continue;
                    }
                }
                    buildedList.add(item);
                }
            }
        }

        // Names from reports that remain after the except calls against buildedList and
        // ReportsMenuBuilder.REPORT_ITEMS are appended, so they also get an item in the map.
        List<String> excepted = CollectionUtils.except(reports, buildedList);
        excepted = CollectionUtils.except(excepted, ReportsMenuBuilder.REPORT_ITEMS);
        if (!excepted.isEmpty()) {
            buildedList.addAll(excepted);
        }

        // Each name gets a new item built from the name, and that item opens the name through
        // ReportMenuAction.
        for (String item : buildedList) {
            JMenuItem menuItem = new HyperlinkMenuItem(item);
            menuItem.addActionListener(new ReportMenuAction(item));
            menuItemsByName.put(item, menuItem);
        }
        
        addAccountMenuItems(menuItemsByName, accountMenu);


        // The count > 0 check guards the read of the last component; a separator found in the last
        // position is removed.
        int count = accountMenu.getMenuComponentCount();
        if(count > 0 && accountMenu.getMenuComponent(count - 1) instanceof JSeparator) {
            accountMenu.remove(count - 1);
        }
    }
    
    /**
     * Keys are placed in this fixed order, whatever the order of the map or of buildedList.
     * addSeparator records whether the current group added anything. A separator follows a group
     * only in that case, and the flag is then reset so an empty next group adds no second
     * separator.
     */
    private void addAccountMenuItems(Map<String, JMenuItem> menuItemsByName, CommonMenu accountMenu) {
        boolean addSeparator = false;

        // Outside live mode the create-account items head the menu as live, demo, bank. In live
        // mode the live item is never placed, and demo and bank move to the trading-accounts group
        // below.
        if (!GreedContext.isLive()) {
            if(menuItemsByName.containsKey("menu.item.create.live.account")) {
                accountMenu.add(menuItemsByName.get("menu.item.create.live.account"));
                addSeparator = true;
            }
            
            if(menuItemsByName.containsKey("menu.item.create.demo.account")) {
                accountMenu.add(menuItemsByName.get("menu.item.create.demo.account"));
                addSeparator = true;
            }
            
            if(menuItemsByName.containsKey("menu.item.create.bank.account")) {
                accountMenu.add(menuItemsByName.get("menu.item.create.bank.account"));
                addSeparator = true;
            }
            
            if(addSeparator) {
                accountMenu.addSeparator();
                addSeparator = false;
            }
        }
        
        // Here action_log and trader_sll_action_log come before client_commissions, unlike their
        // order in ACCOUNT_ITEMS.
        if(menuItemsByName.containsKey("trader_sll")) {
            accountMenu.add(menuItemsByName.get("trader_sll"));
            addSeparator = true;
        }

        if(menuItemsByName.containsKey("my_status")) {
            accountMenu.add(menuItemsByName.get("my_status"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("self_traded_volume")) {
            accountMenu.add(menuItemsByName.get("self_traded_volume"));
            addSeparator = true;
        }

        if(menuItemsByName.containsKey("self_cust_traded_volume")) {
            accountMenu.add(menuItemsByName.get("self_cust_traded_volume"));
            addSeparator = true;
        }

        if(menuItemsByName.containsKey("my_commission")) {
            accountMenu.add(menuItemsByName.get("my_commission"));
            addSeparator = true;
        }

        if(menuItemsByName.containsKey("rollover_policy")) {
            accountMenu.add(menuItemsByName.get("rollover_policy"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("action_log")) {
            accountMenu.add(menuItemsByName.get("action_log"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("trader_sll_action_log")) {
            accountMenu.add(menuItemsByName.get("trader_sll_action_log"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("client_commissions")) {
            accountMenu.add(menuItemsByName.get("client_commissions"));
            addSeparator = true;
        }
        
        if(addSeparator) {
            accountMenu.addSeparator();
            addSeparator = false;
        }

        // Rechecked so that a top-up named in the reports property stays hidden outside the live
        // Dalralix platform.
        if(menuItemsByName.containsKey("trader_top_up") && showAccountTopUpItem()) {
            accountMenu.add(menuItemsByName.get("trader_top_up"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("funds_management")) {
            accountMenu.add(menuItemsByName.get("funds_management"));
            addSeparator = true;
        }
        
        if(addSeparator) {
            accountMenu.addSeparator();
            addSeparator = false;
        }

        if(menuItemsByName.containsKey("client_accounts_manager")) {
            accountMenu.add(menuItemsByName.get("client_accounts_manager"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("action_log_manager")) {
            accountMenu.add(menuItemsByName.get("action_log_manager"));
            addSeparator = true;
        }
        
        if(addSeparator) {
            accountMenu.addSeparator();
            addSeparator = false;
        }

        if(menuItemsByName.containsKey("trading_accounts")) {
            accountMenu.add(menuItemsByName.get("trading_accounts"));
            addSeparator = true;
        }
        
        if(menuItemsByName.containsKey("experience-sharing")) {
            accountMenu.add(menuItemsByName.get("experience-sharing"));
            addSeparator = true;
        }

        // Example: in live mode, with demo enabled and trading_accounts listed, this group shows
        // trading_accounts and then the demo item, followed by a separator.
        if(GreedContext.isLive() && menuItemsByName.containsKey("menu.item.create.demo.account")) {
            accountMenu.add(menuItemsByName.get("menu.item.create.demo.account"));
            addSeparator = true;
        }

        if(GreedContext.isLive() && menuItemsByName.containsKey("menu.item.create.bank.account")) {
            accountMenu.add(menuItemsByName.get("menu.item.create.bank.account"));
            addSeparator = true;
        }
        
        // The flag is not reset, since the last group adds no separator of its own.
        if(addSeparator) {
            accountMenu.addSeparator();
        }

        if (menuItemsByName.containsKey("authorized_devices")) {
            accountMenu.add(menuItemsByName.get("authorized_devices"));
        }
        
        // password is always in the map, so it is always the last item added.
        if (menuItemsByName.containsKey("password")) {
            accountMenu.add(menuItemsByName.get("password"));
        }
    }

    /**
     * True only on the Dalralix platform in live mode.
     */
    private boolean showAccountTopUpItem() {
        return GreedContext.isDalralixPlatform() && GreedContext.isLive();
    }
    
}
