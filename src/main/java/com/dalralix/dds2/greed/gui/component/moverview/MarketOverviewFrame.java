/*
 * Keeps a set of subscribed instrument names that is refreshed from the instrument manager
 * callbacks and applied to the tabs only inside AWTThreadExecutor invocations. A one-time restore,
 * started by display or openNewTab, loads the docking layout and then each tab's stored
 * instruments; until it runs, saving does nothing and subscription changes update only the set.
 * Changes to the mini panels of an attached tab are written to preferences at once by a container
 * listener, while the layout is written when the window closes or saveState is called.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.ui.l10n.components.JLocalizableFrame;
import com.dalralix.util.AWTThreadExecutor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The market overview window: tabs ({@link MarketOverviewWidget}s, docked like the main window's
 * widgets) of {@link MiniPanel}s, one per instrument. A new tab shows every subscribed instrument;
 * a newly subscribed instrument is added to the selected tab and an unsubscribed one leaves every
 * tab. The layout is kept with the frame settings, the instruments of each tab under the
 * instruments node (by widget id), and both are restored when the window is first shown.
 */
public class MarketOverviewFrame extends JLocalizableFrame implements InstrumentListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MarketOverviewFrame.class);

    /**
     * Each tab's preferences node, named by its panel id, holds the instrument names joined by the
     * separator under this key, for example "A;B", and the panel id again under the tab index key.
     */
    private static final String INSTRUMENTS_KEY = "instruments";
    private static final String TAB_INDEX_KEY = "tabIndexKey";
    private static final String INSTRUMENTS_SEPARATOR = ";";

    private final ClientDockingManager dockingManager;
    /** Subscribed instrument names, as last reported by the instrument manager. */
    private final Set<String> subscribedInstruments = new LinkedHashSet<>();
    /**
     * Fires whenever a mini panel is added to or removed from an attached tab's main panel and
     * saves that tab's instruments; the tab is found as an ancestor of the changed container, and
     * a container outside any tab is ignored.
     */
    private final ContainerAdapter panelsChangeListener = new ContainerAdapter() {
        @Override
        public void componentAdded(ContainerEvent e) {
            saveInstruments(e.getContainer());
        }

        @Override
        public void componentRemoved(ContainerEvent e) {
            saveInstruments(e.getContainer());
        }

        private void saveInstruments(Container container) {
            MarketOverviewWidget widget = (MarketOverviewWidget) SwingUtilities.getAncestorOfClass(MarketOverviewWidget.class, container);
            if (widget != null) {
                MarketOverviewFrame.this.saveInstruments(widget);
            }
        }
    };
    /**
     * Set at the start of the one-time restore; saving and tab updates are skipped while it is
     * false so the unrestored state is not written over the stored one.
     */
    private boolean restored;

    public MarketOverviewFrame() {
        ClientFormLayoutManager.configureDockingFramework();
        ClientDockableTree tree = (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
        tree.setGroup(ClientDockableTree.MARKET_OVERVIEW_GROUP);
        tree.setContainerType(ContainerType.MARKET_OVERVIEW);
        dockingManager = (ClientDockingManager) DockingFramework.getInstance().getComponentFacade().createDockingManager(tree);

        setTitle("menu.item.market.overview");
        setName("ID_JF_MARKET_OVERVIEW");
        // Closing only hides the frame, so its tabs survive and a later display needs no second
        // restore; the closing listener stores the state at that moment.
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setContentPane(tree);
        setSize(GuiUtilsAndConstants.getOneQuarterOfDisplayDimension());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                saveState();
            }
        });
    }

    /** Shows the window in front, restoring its tabs the first time; an empty overview gets a tab. */
    public void display() {
        // Restores before checking for tabs, so a stored layout is used rather than a fresh tab
        // being added over it.
        restoreState();
        if (getMarketOverviewWidgets().isEmpty()) {
            openNewTab();
        }
        // Only a hidden window is centred on the main window; an open one keeps its place.
        if (!isVisible()) {
            setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        }
        setVisible(true);
        toFront();
    }

    /** Adds a tab showing every subscribed instrument. */
    public void openNewTab() {
        // Restoring first makes the stored tabs count when numbering: with two tabs restored the
        // new one is titled Tab 3.
        restoreState();
        int id = IdManager.getInstance().getNextId();
        MarketOverviewWidget widget = new MarketOverviewWidget(id);
        widget.setTitle("Tab " + (getMarketOverviewWidgets().size() + 1));
        for (String instrument : subscribedInstruments) {
            widget.getMainPanel().addMiniPanel(new MiniPanel(instrument));
        }
        // The listener is attached after the mini panels were added, so the instruments are saved
        // once, explicitly, below.
        attach(widget);
        dockingManager.createAndAddDockable(widget);
        saveInstruments(widget);
    }

    public ClientDockableTree getDockableTree() {
        return dockingManager.getDockableTree();
    }

    public ClientDockingManager getDockingManager() {
        return dockingManager;
    }

    /** Stores the tab layout and the instruments of every tab. */
    public void saveState() {
        if (!restored) {
            return;
        }
        // A failure while storing is logged rather than thrown, so closing the window goes on.
        try {
            dockingManager.saveState();
            for (MarketOverviewWidget widget : getMarketOverviewWidgets()) {
                saveInstruments(widget);
            }
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void init(final Set<Instrument> subscribed) {
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                // Replaces the whole set with the manager's list; once restored, tabs without any
                // mini panel get every subscribed instrument, while tabs that have some are left
                // alone.
                subscribedInstruments.clear();
                for (Instrument instrument : subscribed) {
                    subscribedInstruments.add(instrument.toString());
                }
                if (restored) {
                    for (MarketOverviewWidget widget : getMarketOverviewWidgets()) {
                        if (widget.getMainPanel().getMiniPanels().isEmpty()) {
                            for (String instrument : subscribedInstruments) {
                                widget.getMainPanel().addMiniPanel(new MiniPanel(instrument));
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> addedDisablersSubscriptionResults,
                                    IInstrumentManager instrumentManager, Collection<CurrencyMarket> sessionValues,
                                    boolean isInitMessage) {
        // The subscribed names are read from the manager on the calling thread; only applying them
        // is handed to the executor.
        final Set<String> nowSubscribed = new LinkedHashSet<>();
        for (Instrument instrument : instrumentManager.getSubscribedInstruments()) {
            nowSubscribed.add(instrument.toString());
        }
        new AWTThreadExecutor() {
            @Override
            protected void invoke() {
                updateSubscribedInstruments(nowSubscribed);
            }
        }.execute();
    }

    private void updateSubscribedInstruments(Set<String> nowSubscribed) {
        // Example: stored {A, B}, now {B, C} gives added {C} and removed {A}; A leaves every tab
        // and C goes to the selected tab if it is not there yet.
        Set<String> added = new LinkedHashSet<>(nowSubscribed);
        added.removeAll(subscribedInstruments);
        Set<String> removed = new LinkedHashSet<>(subscribedInstruments);
        removed.removeAll(nowSubscribed);
        subscribedInstruments.clear();
        subscribedInstruments.addAll(nowSubscribed);
        // The set is still kept current before the restore, so a tab opened later starts with the
        // right instruments.
        if (!restored) {
            return;
        }

        for (MarketOverviewWidget widget : getMarketOverviewWidgets()) {
            MiniPanelsContainer container = widget.getMainPanel();
            // Iterates over a copy, since removing a mini panel changes the container's panels
            // during the loop.
            for (MiniPanel miniPanel : new ArrayList<>(container.getMiniPanels())) {
                if (removed.contains(miniPanel.getInstrument())) {
                    container.remove(miniPanel);
                }
            }
        }

        MarketOverviewWidget selected = getSelectedWidget();
        if (selected != null) {
            for (String instrument : added) {
                if (!selected.getMainPanel().containsInstrument(instrument)) {
                    selected.getMainPanel().addMiniPanel(new MiniPanel(instrument));
                }
            }
        }
    }

    /** Restores the stored tabs and their instruments once. */
    private void restoreState() {
        if (restored) {
            return;
        }
        // The flag is set before restoring, so a restore that throws is not tried again; its error
        // is logged and the tabs that do exist are still filled.
        restored = true;
        try {
            dockingManager.restoreState();
        } catch (RuntimeException e) {
            LOGGER.error(e.getMessage(), e);
        }
        for (MarketOverviewWidget widget : getMarketOverviewWidgets()) {
            for (String instrument : loadInstruments(widget.getPanelId())) {
                if (!widget.getMainPanel().containsInstrument(instrument)) {
                    widget.getMainPanel().addMiniPanel(new MiniPanel(instrument));
                }
            }
            // Attaching after the stored instruments are added keeps the loading from writing each
            // addition back; removing first keeps a single listener per panel when a tab is
            // attached twice.
            attach(widget);
        }
    }

    private void attach(MarketOverviewWidget widget) {
        widget.getMainPanel().removeContainerListener(panelsChangeListener);
        widget.getMainPanel().addContainerListener(panelsChangeListener);
    }

    private List<MarketOverviewWidget> getMarketOverviewWidgets() {
        List<MarketOverviewWidget> widgets = new ArrayList<>();
        for (IDockable dockable : dockingManager.getDockableTree().getAllTreeDockables()) {
            Component content = dockable.getContent();
            if (content instanceof MarketOverviewWidget) {
                widgets.add((MarketOverviewWidget) content);
            }
        }
        return widgets;
    }

    private MarketOverviewWidget getSelectedWidget() {
        IDockable selected = dockingManager.getDockableTree().getSelectedDockable();
        // Without a selected tab, or when the selection is not an overview tab, the first tab is
        // used; null only when there are no tabs.
        if (selected != null && selected.getContent() instanceof MarketOverviewWidget) {
            return (MarketOverviewWidget) selected.getContent();
        }
        List<MarketOverviewWidget> widgets = getMarketOverviewWidgets();
        return widgets.isEmpty() ? null : widgets.get(0);
    }

    private void saveInstruments(MarketOverviewWidget widget) {
        Preferences node = PreferenceUtils.getNode(SettingsNode.INSTRUMENTS_NODE).node(String.valueOf(widget.getPanelId()));
        node.put(INSTRUMENTS_KEY, String.join(INSTRUMENTS_SEPARATOR, widget.getMainPanel().getInstruments()));
        node.putInt(TAB_INDEX_KEY, widget.getPanelId());
    }

    private List<String> loadInstruments(int panelId) {
        List<String> instruments = new ArrayList<>();
        Preferences node = PreferenceUtils.getNode(SettingsNode.INSTRUMENTS_NODE).node(String.valueOf(panelId));
        String stored = node.get(INSTRUMENTS_KEY, "");
        for (String instrument : stored.split(INSTRUMENTS_SEPARATOR)) {
            // An empty stored value splits into one empty name, which is skipped along with names
            // Instrument.fromString does not accept; kept names are trimmed.
            if (!instrument.trim().isEmpty() && Instrument.fromString(instrument.trim()) != null) {
                instruments.add(instrument.trim());
            }
        }
        return instruments;
    }
}
