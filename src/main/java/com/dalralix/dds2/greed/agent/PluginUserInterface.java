/*
 * Gives plugins access to the client UI: bottom, main and left tab panels, custom main-menu
 * entries, the main frame and a UI factory. Each tab is named by a string key plus a service id,
 * which ids maps to a panel id from IdManager. The get methods look that id up in the matching
 * container controller and, if no plugin widget is there, build one inside doPrivileged through
 * AWTThreadExecutor and add it; the remove methods drop the mapping and close the widget.
 * Overloads without a service id use -1, and tab and menu methods are synchronized on this
 * instance.
 */
package com.dalralix.dds2.greed.agent;

import com.dalralix.api.impl.connect.plugin.IPluginUserInterface;
import com.dalralix.api.plugins.ui.UIFactory;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.menu.BaseMainMenu;
import com.dalralix.dds2.greed.gui.component.plugin.UIFactoryImpl;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerController;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.l10n.components.JLocalizableMenu;
import com.dalralix.util.AWTThreadExecutor;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;

public class PluginUserInterface implements IPluginUserInterface {

    private final IChartTabsAndFramesController chartTabsAndFramesController;

    private final BottomContainerController bottomContainerController;
    private final LeftContainerController leftContainerController;
    private final BaseMainMenu mainMenu;

    /**
     * Keys have the form "serviceId:key", e.g. service 3 with key "Log" gives "3:Log" and the
     * one-argument overloads give "-1:Log". The map is shared by all three containers, so a bottom
     * tab and a main tab with the same key and service id get the same panel id.
     */
    private final Map<String, Integer> ids = new ConcurrentHashMap<>();

    /**
     * Records menus made by addMenu so removeMenu leaves any other menu alone.
     */
    private final Set<JMenu> customMenus = new HashSet<>();

    public PluginUserInterface(IChartTabsAndFramesController chartTabsController, BottomContainerController bottomContainerController, LeftContainerController leftContainerController, BaseMainMenu mainMenu) {
        this.chartTabsAndFramesController = chartTabsController;
        this.bottomContainerController = bottomContainerController;
        this.leftContainerController = leftContainerController;
        this.mainMenu = mainMenu;
    }

    @Override
    synchronized public ApiReferencedJPanel getBottomTab(String key) {
        return getBottomTab(key, -1);
    }

    @Override
    synchronized public ApiReferencedJPanel getBottomTab(String key, int serviceId) {
        // The panel id is allocated on first use and stays fixed until removeBottomTab drops the
        // mapping.
        int panelId = convertKeyToId(key, serviceId);

        IWidget widget = bottomContainerController.getPanelByPanelId(panelId);

        // A missing widget, or one under this id that is not a PluginWidget, leads to a new plugin
        // widget being built and added to the container.
        if (widget == null || !(widget instanceof PluginWidget)) {
            // doPrivileged runs the build with this class's own permissions even when plugin code
            // is on the call stack; the widget built inside is returned through executeAndWait.
            widget = AccessController.doPrivileged((PrivilegedAction<IWidget>) () -> AWTThreadExecutor.executeAndWait(() -> {
               IWidget res = createPluginWidget(panelId, key, ContainerType.BOTTOM, serviceId);
               bottomContainerController.addWidget(res);
                return res;
            }));
        }

        return ((PluginWidget) widget).getPluginPanel();
    }

    @Override
    synchronized public void removeBottomTab(String key) {
        removeBottomTab(key, -1);
    }

    @Override
    synchronized public void removeBottomTab(String key, int serviceId) {
        // An unknown key returns here without touching the UI; because the mapping is removed
        // first, a later getBottomTab with the same key gets a new panel id.
        Integer panelId = removeKeyMapping(key, serviceId);
        if (panelId == null) {
            return;
        }

        AccessController.doPrivileged((PrivilegedAction<Void>) () -> AWTThreadExecutor.executeAndWait(() -> {
            bottomContainerController.closeWidget(panelId);;
        }));
    }

    @Override
    synchronized public ApiReferencedJPanel getMainTab(String key) {
        return getMainTab(key, -1);
    }

    @Override
    synchronized public ApiReferencedJPanel getMainTab(String key, int serviceId) {
        int panelId = convertKeyToId(key, serviceId);
        IWidget widget = chartTabsAndFramesController.getPanelByPanelId(panelId);

        if (widget == null || !(widget instanceof PluginWidget)) {
            widget = AccessController.doPrivileged((PrivilegedAction<IWidget>) () -> AWTThreadExecutor.executeAndWait(() -> {
                IWidget res = createPluginWidget(panelId, key, ContainerType.TOP, serviceId);
                chartTabsAndFramesController.addWidget(res);
                return res;
            }));
        }

        return ((PluginWidget) widget).getPluginPanel();
    }

    @Override
    synchronized public void removeMainTab(String key) {
        removeMainTab(key, -1);
    }

    @Override
    synchronized public void removeMainTab(String key, int serviceId) {
        Integer panelId = removeKeyMapping(key, serviceId);
        if (panelId == null) {
            return;
        }

        AccessController.doPrivileged((PrivilegedAction<Void>) () -> AWTThreadExecutor.executeAndWait(() -> {
            chartTabsAndFramesController.closeWidget(panelId);
        }));
    }

    @Override
    synchronized public ApiReferencedJPanel getLeftTab(String key) {
        return getLeftTab(key, -1);
    }

    @Override
    synchronized public ApiReferencedJPanel getLeftTab(String key, int serviceId) {
        int panelId = convertKeyToId(key, serviceId);
        IWidget widget = leftContainerController.getPanelByPanelId(panelId);

        if (widget == null || !(widget instanceof PluginWidget)) {
            widget = AccessController.doPrivileged((PrivilegedAction<IWidget>) () -> AWTThreadExecutor.executeAndWait(() -> {
                IWidget res = createPluginWidget(panelId, key, ContainerType.LEFT, serviceId);
                leftContainerController.addWidget(res);
                return res;
            }));
        }

        return ((PluginWidget) widget).getPluginPanel();
    }

    @Override
    synchronized public void removeLeftTab(String key) {
        removeLeftTab(key, -1);
    }

    @Override
    synchronized public void removeLeftTab(String key, int serviceId) {
        Integer panelId = removeKeyMapping(key, serviceId);
        if (panelId == null) {
            return;
        }

        AccessController.doPrivileged((PrivilegedAction<Void>) () -> AWTThreadExecutor.executeAndWait(() -> {
            leftContainerController.closeWidget(panelId);
        }));
    }

    @Override
    public JFrame getMainFrame() {
        // The client GUI stored in GreedContext is returned as the JFrame.
        return GreedContext.get(GreedContext.CLIENT_GUI);
    }

    private int convertKeyToId(String key, int serviceId) {
        // computeIfAbsent asks IdManager for an id only when the key has none, so repeated calls
        // return the same id.
        return ids.computeIfAbsent(serviceId + ":" + key, k -> IdManager.getInstance().getNextId());
    }

    /**
     * Binds a given panel id to the key in advance so a later get call reuses it; it throws if the
     * key is already mapped, including by an earlier get call.
     */
    public void reserveIdPair(String key, int serviceId, int panelId) {
        if (ids.putIfAbsent(serviceId + ":" + key, panelId) != null) {
            throw new IllegalStateException("Already contains key [" + key + "] for service id [" + serviceId + "]");
        }
    }

    private Integer removeKeyMapping(String key, int serviceId) {
        return ids.remove(serviceId + ":" + key);
    }

    /**
     * The panel is made non-opaque and the widget's title is the plugin's key.
     */
    private IWidget createPluginWidget(Integer id, String title, ContainerType containerType, int serviceId) {
        ApiReferencedJPanel panel = new ApiReferencedJPanel();
        panel.setOpaque(false);

        IWidget widget = new PluginWidget(id, panel, containerType, serviceId);
        widget.setTitle(title);

        return widget;
    }

    @Override
    public synchronized JMenu addMenu(String key) {
        // The key is set as already translated text, so it is shown as given.
        JLocalizableMenu menu = new CommonMenu();
        menu.setTranslatedText(key);
        customMenus.add(menu);
        return mainMenu.addCustomMenu(menu);
    }

    @Override
    public synchronized void removeMenu(JMenu menu) {
        // Menus not created by addMenu are ignored rather than removed from the main menu.
        if (!customMenus.contains(menu)) {
            return;
        }
        customMenus.remove(menu);
        mainMenu.removeCustomMenu(menu);
    }

    @Override
    public UIFactory getUIFactory() {
        // Every call returns the shared UIFactoryImpl instance.
        return UIFactoryImpl.getInstance();
    }
}
