/*
 * Builds two equivalent status bar configuration menus: a dockable popup and a plain menu. Each
 * holds a select-all check box and ten setting check boxes that choose which status bar fields are
 * shown. Nine of the boxes are persisted together as a key-to-boolean map through the client
 * settings storage, while the heap size box is saved as its own flag. Every change saves to
 * storage and then fires a settings-changed notification. Each time the popup refreshes or the
 * menu becomes visible, the boxes are reloaded from storage, so separately built instances pick up
 * the stored state, and the select-all box is recomputed from the other ten after every change and
 * reload.
 */
package com.dalralix.dds2.greed.gui.component.status;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenu;
import com.dalralix.dds2.greed.gui.docking.popup.RefreshAction;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.MenuWillBecomeVisibleListener;
import com.dalralix.ui.components.popup.SettingsCheckBoxMenuItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state of its own; each build call creates fresh items and listeners bound to local
 * variables, so menus built separately share only the settings storage.
 */
public class GreedStatusBarPopupMenuBuilder {

    /**
     * Settings keys given to the check boxes. The nine non-heap keys become the keys of the saved
     * map, so a changed value would no longer match entries saved under the old text.
     */
    public static final String SETTINGS_KEY_EQUITY = "Equity";
    public static final String SETTINGS_KEY_FREE_MARGIN = "Free Margin";
    public static final String SETTINGS_KEY_USED_MARGIN = "Used Margin";
    public static final String SETTINGS_KEY_PROFIT_LOSS = "Profit/Loss";
    public static final String SETTINGS_KEY_USE_OF_LEVERAGE = "Use of Leverage";
    public static final String SETTINGS_KEY_ONE_CLICK = "One Click";
    /**
     * Kept out of the saved map by generateStatusBarSettingsMap; its state goes through
     * saveHeapSizeShown and getHeapSizeShown instead.
     */
    public static final String SETTINGS_KEY_HEAP_SIZE = "Used Heap size";
    public static final String SETTINGS_KEY_WORKSPACE = "Workspace";
    public static final String SETTINGS_KEY_CONNECTION_STATUS = "Connection status";
    public static final String SETTINGS_KEY_DETACHED_FRAMES = "Detached frames";

    /**
     * Builds the dockable popup variant. Storage is fetched once from the context and captured by
     * every listener, so all saves from this popup go to the same storage object.
     */
    public DockablePopupMenu buildPopup() {
        final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        final DockablePopupMenu commonPopup = new DockablePopupMenu();
        // Created as a plain CommonCheckBoxMenuItem rather than a SettingsCheckBoxMenuItem, so the
        // instanceof filters below skip it and it never enters the saved map or its own
        // all-selected check.
        final CommonCheckBoxMenuItem selectAllCheckBoxMenuItem = new CommonCheckBoxMenuItem("button.select.all");

        // Shared by the nine map-backed items. It recomputes the select-all state from the popup's
        // children, then saves the whole map rather than just the toggled key.
        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selectedAll = true;
                // Scans the popup's direct children, which include the heap size item, so
                // select-all reflects all ten boxes; the first unselected box ends the scan.
                // Example: equity off and the rest on gives false.
                for( Component c : commonPopup.getComponents()) {
                    if (c instanceof SettingsCheckBoxMenuItem) {
                        SettingsCheckBoxMenuItem checkBoxMenuItem = (SettingsCheckBoxMenuItem) c;
                        if (!checkBoxMenuItem.isSelected()) {
                            selectedAll = false;
                            break;
                        }
                    }
                }

                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);

                // Saving comes first so the storage object passed to fireSettingsChanged already
                // holds the new values.
                settingsStorage.saveGreedStatusBar(generateStatusBarSettingsMap(commonPopup));
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        };

        CommonCheckBoxMenuItem equityCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.equity", SETTINGS_KEY_EQUITY, listener);
        CommonCheckBoxMenuItem freeMarginCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.free.margin", SETTINGS_KEY_FREE_MARGIN, listener);
        CommonCheckBoxMenuItem usedMarginCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.used.margin", SETTINGS_KEY_USED_MARGIN, listener);
        CommonCheckBoxMenuItem profitLossCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.profit.loss", SETTINGS_KEY_PROFIT_LOSS, listener);
        CommonCheckBoxMenuItem useOfLeverageCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.use.of.leverage", SETTINGS_KEY_USE_OF_LEVERAGE, listener);
        CommonCheckBoxMenuItem oneClickCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.oce.click", SETTINGS_KEY_ONE_CLICK, listener);
        CommonCheckBoxMenuItem workspaceCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.workspace", SETTINGS_KEY_WORKSPACE, listener);
        CommonCheckBoxMenuItem connectionStatusCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.connection.status", SETTINGS_KEY_CONNECTION_STATUS, listener);
        CommonCheckBoxMenuItem detachedFramesCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.detached.frames", SETTINGS_KEY_DETACHED_FRAMES, listener);
        // Built directly instead of through createStatusBarMenuItem because it needs its own
        // listener: its state is stored as a separate flag, not in the map.
        final CommonCheckBoxMenuItem usedHeapSizeCheckBoxMenuItem = new SettingsCheckBoxMenuItem("status.bar.menu.used.heap.size", SETTINGS_KEY_HEAP_SIZE);
        usedHeapSizeCheckBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selectedAll = true;
                for( Component c : commonPopup.getComponents()) {
                    if (c instanceof SettingsCheckBoxMenuItem) {
                        SettingsCheckBoxMenuItem checkBoxMenuItem = (SettingsCheckBoxMenuItem) c;
                        if (!checkBoxMenuItem.isSelected()) {
                            selectedAll = false;
                            break;
                        }
                    }
                }

                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);
                // Only the heap flag is saved here; the map is left as it was, since this item is
                // excluded from it.
                settingsStorage.saveHeapSizeShown(usedHeapSizeCheckBoxMenuItem.isSelected());
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        });

        // Pushes the select-all state onto all ten boxes, then saves both the map and the heap
        // flag, since this one action changes both stores.
        selectAllCheckBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selected = selectAllCheckBoxMenuItem.isSelected();
                // Each item's state is set directly here; the storage writes for the whole change
                // follow once below, not once per item.
                equityCheckBoxMenuItem.setSelectedSilently(selected);
                freeMarginCheckBoxMenuItem.setSelectedSilently(selected);
                usedMarginCheckBoxMenuItem.setSelectedSilently(selected);
                profitLossCheckBoxMenuItem.setSelectedSilently(selected);
                useOfLeverageCheckBoxMenuItem.setSelectedSilently(selected);
                oneClickCheckBoxMenuItem.setSelectedSilently(selected);
                usedHeapSizeCheckBoxMenuItem.setSelectedSilently(selected);
                workspaceCheckBoxMenuItem.setSelectedSilently(selected);
                connectionStatusCheckBoxMenuItem.setSelectedSilently(selected);
                detachedFramesCheckBoxMenuItem.setSelectedSilently(selected);

                settingsStorage.saveGreedStatusBar(generateStatusBarSettingsMap(commonPopup));
                settingsStorage.saveHeapSizeShown(usedHeapSizeCheckBoxMenuItem.isSelected());
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        });

        // The select-all item comes first with the separator after it. Child order here is the
        // display order, while the saved map is a HashMap and keeps no order.
        commonPopup.add(selectAllCheckBoxMenuItem);
        commonPopup.addSeparator();
        commonPopup.add(equityCheckBoxMenuItem);
        commonPopup.add(freeMarginCheckBoxMenuItem);
        commonPopup.add(usedMarginCheckBoxMenuItem);
        commonPopup.add(profitLossCheckBoxMenuItem);
        commonPopup.add(useOfLeverageCheckBoxMenuItem);
        commonPopup.add(oneClickCheckBoxMenuItem);
        commonPopup.add(usedHeapSizeCheckBoxMenuItem);
        commonPopup.add(workspaceCheckBoxMenuItem);
        commonPopup.add(connectionStatusCheckBoxMenuItem);
        commonPopup.add(detachedFramesCheckBoxMenuItem);
        // Registered as the popup's refresh action; it reloads every box from storage, so changes
        // saved from another built menu show up here.
        commonPopup.addRefreshAction(new RefreshAction() {
            @Override
            public void refresh() {
                // Keys missing from the stored map restore as selected, through the default in
                // restoreStatusBarSettingsFromMap.
                Map<String, Boolean> map = settingsStorage.restoreGreedStatusBar();
                restoreStatusBarSettingsFromMap(map, equityCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, freeMarginCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, usedMarginCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, profitLossCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, useOfLeverageCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, oneClickCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, workspaceCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, connectionStatusCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, detachedFramesCheckBoxMenuItem);
                usedHeapSizeCheckBoxMenuItem.setSelectedSilently(settingsStorage.getHeapSizeShown());
                // Recomputed from the restored boxes. Example: a stored map of {Equity=false} with
                // the heap flag true leaves equity off and the other eight map items on by
                // default, so select-all is false.
                boolean selectedAll = equityCheckBoxMenuItem.isSelected() && freeMarginCheckBoxMenuItem.isSelected()
                        && usedMarginCheckBoxMenuItem.isSelected() && profitLossCheckBoxMenuItem.isSelected()
                        && useOfLeverageCheckBoxMenuItem.isSelected() && oneClickCheckBoxMenuItem.isSelected()
                        && usedHeapSizeCheckBoxMenuItem.isSelected() && workspaceCheckBoxMenuItem.isSelected()
                        && connectionStatusCheckBoxMenuItem.isSelected() && detachedFramesCheckBoxMenuItem.isSelected();
                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);
            }
        });

        return commonPopup;
    }

    /**
     * Builds the menu variant with the same items, keys and save rules as buildPopup. Children are
     * read through the menu's getPopupMenu, and reloading happens when the menu becomes visible
     * instead of on a refresh action.
     */
    public CommonMenu buildMenu() {
        final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        final CommonMenu commonMenu = new CommonMenu("status.bar");
        final CommonCheckBoxMenuItem selectAllCheckBoxMenuItem = new CommonCheckBoxMenuItem("button.select.all");


        ActionListener listener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selectedAll = true;
                // The scan reads children from getPopupMenu, the same container the saved map is
                // built from below, so both see the same ten setting items.
                for( Component c : commonMenu.getPopupMenu().getComponents()) {
                    if (c instanceof SettingsCheckBoxMenuItem) {
                        SettingsCheckBoxMenuItem checkBoxMenuItem = (SettingsCheckBoxMenuItem) c;
                        if (!checkBoxMenuItem.isSelected()) {
                            selectedAll = false;
                            break;
                        }
                    }
                }

                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);

                // Same order as the popup listener: select-all update, then map save, then the
                // notification.
                settingsStorage.saveGreedStatusBar(generateStatusBarSettingsMap(commonMenu.getPopupMenu()));
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        };

        CommonCheckBoxMenuItem equityCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.equity", SETTINGS_KEY_EQUITY, listener);
        CommonCheckBoxMenuItem freeMarginCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.free.margin", SETTINGS_KEY_FREE_MARGIN, listener);
        CommonCheckBoxMenuItem usedMarginCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.used.margin", SETTINGS_KEY_USED_MARGIN, listener);
        CommonCheckBoxMenuItem profitLossCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.profit.loss", SETTINGS_KEY_PROFIT_LOSS, listener);
        CommonCheckBoxMenuItem useOfLeverageCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.use.of.leverage", SETTINGS_KEY_USE_OF_LEVERAGE, listener);
        CommonCheckBoxMenuItem oneClickCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.oce.click", SETTINGS_KEY_ONE_CLICK, listener);
        CommonCheckBoxMenuItem workspaceCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.workspace", SETTINGS_KEY_WORKSPACE, listener);
        CommonCheckBoxMenuItem connectionStatusCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.connection.status", SETTINGS_KEY_CONNECTION_STATUS, listener);
        CommonCheckBoxMenuItem detachedFramesCheckBoxMenuItem = createStatusBarMenuItem("status.bar.menu.detached.frames", SETTINGS_KEY_DETACHED_FRAMES, listener);
        // Like the popup's heap item, this one saves only its own flag and is excluded from the
        // map.
        final CommonCheckBoxMenuItem usedHeapSizeCheckBoxMenuItem = new SettingsCheckBoxMenuItem("status.bar.menu.used.heap.size", SETTINGS_KEY_HEAP_SIZE);
        usedHeapSizeCheckBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selectedAll = true;
                for( Component c : commonMenu.getPopupMenu().getComponents()) {
                    if (c instanceof SettingsCheckBoxMenuItem) {
                        SettingsCheckBoxMenuItem checkBoxMenuItem = (SettingsCheckBoxMenuItem) c;
                        if (!checkBoxMenuItem.isSelected()) {
                            selectedAll = false;
                            break;
                        }
                    }
                }

                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);
                settingsStorage.saveHeapSizeShown(usedHeapSizeCheckBoxMenuItem.isSelected());
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        });

        // Same all-or-nothing action as the popup's select-all, writing both the map and the heap
        // flag before a single notification.
        selectAllCheckBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                boolean selected = selectAllCheckBoxMenuItem.isSelected();
                equityCheckBoxMenuItem.setSelectedSilently(selected);
                freeMarginCheckBoxMenuItem.setSelectedSilently(selected);
                usedMarginCheckBoxMenuItem.setSelectedSilently(selected);
                profitLossCheckBoxMenuItem.setSelectedSilently(selected);
                useOfLeverageCheckBoxMenuItem.setSelectedSilently(selected);
                oneClickCheckBoxMenuItem.setSelectedSilently(selected);
                usedHeapSizeCheckBoxMenuItem.setSelectedSilently(selected);
                workspaceCheckBoxMenuItem.setSelectedSilently(selected);
                connectionStatusCheckBoxMenuItem.setSelectedSilently(selected);
                detachedFramesCheckBoxMenuItem.setSelectedSilently(selected);

                settingsStorage.saveGreedStatusBar(generateStatusBarSettingsMap(commonMenu.getPopupMenu()));
                settingsStorage.saveHeapSizeShown(usedHeapSizeCheckBoxMenuItem.isSelected());
                GreedContext.getClientSettingsManager().fireSettingsChanged(settingsStorage, 0);
            }
        });

        commonMenu.add(selectAllCheckBoxMenuItem);
        commonMenu.addSeparator();
        commonMenu.add(equityCheckBoxMenuItem);
        commonMenu.add(freeMarginCheckBoxMenuItem);
        commonMenu.add(usedMarginCheckBoxMenuItem);
        commonMenu.add(profitLossCheckBoxMenuItem);
        commonMenu.add(useOfLeverageCheckBoxMenuItem);
        commonMenu.add(oneClickCheckBoxMenuItem);
        commonMenu.add(usedHeapSizeCheckBoxMenuItem);
        commonMenu.add(workspaceCheckBoxMenuItem);
        commonMenu.add(connectionStatusCheckBoxMenuItem);
        commonMenu.add(detachedFramesCheckBoxMenuItem);
        commonMenu.addMenuWillBecomeVisibleListener(new MenuWillBecomeVisibleListener() {
            @Override
            public void menuWillBecomeVisible(boolean visible) {
                // Only the showing transition reloads; a hiding call returns without touching the
                // boxes or storage.
                if (!visible) {
                    return;
                }

                // Same reload as the popup's refresh: map items default to selected when absent,
                // the heap item reads its own flag, and select-all follows from all ten.
                Map<String, Boolean> map = settingsStorage.restoreGreedStatusBar();
                restoreStatusBarSettingsFromMap(map, equityCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, freeMarginCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, usedMarginCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, profitLossCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, useOfLeverageCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, oneClickCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, workspaceCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, connectionStatusCheckBoxMenuItem);
                restoreStatusBarSettingsFromMap(map, detachedFramesCheckBoxMenuItem);
                usedHeapSizeCheckBoxMenuItem.setSelectedSilently(settingsStorage.getHeapSizeShown());
                boolean selectedAll = equityCheckBoxMenuItem.isSelected() && freeMarginCheckBoxMenuItem.isSelected()
                        && usedMarginCheckBoxMenuItem.isSelected() && profitLossCheckBoxMenuItem.isSelected()
                        && useOfLeverageCheckBoxMenuItem.isSelected() && oneClickCheckBoxMenuItem.isSelected()
                        && usedHeapSizeCheckBoxMenuItem.isSelected() && workspaceCheckBoxMenuItem.isSelected()
                        && connectionStatusCheckBoxMenuItem.isSelected() && detachedFramesCheckBoxMenuItem.isSelected();
                selectAllCheckBoxMenuItem.setSelectedSilently(selectedAll);
            }
        });

        return commonMenu;
    }

    /**
     * Collects the selection of each direct SettingsCheckBoxMenuItem child of parent, keyed by its
     * settings key, skipping the heap key. Other children, such as the select-all item and the
     * separator, are ignored, and nested containers are not searched. An empty parent gives an
     * empty map, and a repeated key keeps the value of the last child holding it.
     */
    private Map<String, Boolean> generateStatusBarSettingsMap(Container parent) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (Component component : parent.getComponents()) {
            if (component instanceof SettingsCheckBoxMenuItem) {
                SettingsCheckBoxMenuItem settingsCheckBoxMenuItem = (SettingsCheckBoxMenuItem) component;
                if (!SETTINGS_KEY_HEAP_SIZE.equals(settingsCheckBoxMenuItem.getSettingsKey())) {
                    map.put(settingsCheckBoxMenuItem.getSettingsKey(), settingsCheckBoxMenuItem.isSelected());
                }
            }
        }
        return map;
    }

    /**
     * Creates one of the nine map-backed items and wires the shared listener. The return is typed
     * as CommonCheckBoxMenuItem, and restoreStatusBarSettingsFromMap recovers the settings key
     * with a runtime type check.
     */
    private CommonCheckBoxMenuItem createStatusBarMenuItem(String localizationKey, String settingsKey,
            ActionListener listener) {
        SettingsCheckBoxMenuItem menuItem = new SettingsCheckBoxMenuItem(localizationKey, settingsKey);
        menuItem.addActionListener(listener);
        return menuItem;
    }

    /**
     * Sets the item from the map, defaulting to selected when its key is absent. A
     * SettingsCheckBoxMenuItem is looked up by its settings key, any other item by its text key.
     * Example: a map of {Profit/Loss=false} leaves the profit/loss item off and the equity item
     * on.
     */
    private void restoreStatusBarSettingsFromMap(Map<String, Boolean> map, CommonCheckBoxMenuItem menuItem) {
        if (menuItem instanceof SettingsCheckBoxMenuItem) {
            SettingsCheckBoxMenuItem settingsCheckBoxMenuItem = (SettingsCheckBoxMenuItem) menuItem;
            settingsCheckBoxMenuItem.setSelectedSilently(map.getOrDefault(settingsCheckBoxMenuItem.getSettingsKey(), true));
        } else {
            menuItem.setSelectedSilently(map.getOrDefault(menuItem.getTextKey(), true));
        }
    }
}
