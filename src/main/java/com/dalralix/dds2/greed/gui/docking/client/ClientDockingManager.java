/*
 * Hosts IWidget objects in one dockable tree. Each widget is wrapped in a dockable with a header
 * and a popup menu picked by the widget's exact class, placed in the tree, given per-type wiring,
 * and rendered. saveState writes every widget's properties and the tree layout under a preferences
 * path built from the tree's group and container type. restoreState first calls clearDocking to
 * dispose the current widgets, then reads that path back, drops entries that cannot be restored,
 * moves duplicated numeric ids to fresh ones and rebuilds each widget by reflection. Calls that
 * change the layout end by clearing the history manager's layout snapshot for the tree.
 */
package com.dalralix.dds2.greed.gui.docking.client;

import com.dalralix.api.impl.util.ComponentDownloaderUtils;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeListenerAdapter;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeSettingsBean;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.moverview.MarketOverviewWidget;
import com.dalralix.dds2.greed.gui.component.tree.actions.visualforex.StrategyRetriever;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.alerter.AlerterWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.component.widget.messages.MessagesWidget;
import com.dalralix.dds2.greed.gui.component.widget.navigator.NavigatorWidget;
import com.dalralix.dds2.greed.gui.component.widget.plugin.PluginWidget;
import com.dalralix.dds2.greed.gui.component.widget.tester.HistoricalTesterWidget;
import com.dalralix.dds2.greed.gui.component.widget.viewer.ViewerWidget;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.popup.AbstractDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.BottomDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.ChartDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.DockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.ExposureDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.MarketOverviewDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.NavigatorDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.docking.popup.PluginDockablePopupMenuBuilder;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.header.IDockableHeader;
import com.dalralix.docking.framework.manager.DefaultDockingManager;
import com.dalralix.docking.framework.storage.IStorageManager;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientDockingManager extends DefaultDockingManager {
	private final static Logger LOGGER = LoggerFactory.getLogger(ClientDockingManager.class);
	/**
	 * Class ids whose duplicates are not moved to a fresh id: when one of these has a numeric id
	 * already in use, restoreState leaves its dockable without a widget instead of copying it.
	 */
	private final static List<String> SINGLETON_WIDGETS = Arrays.asList(new String[] {
		"SummaryWidget.ID", "PositionsWidget.ID", "OrdersWidget.ID", "MessagesWidget.ID", "StrategiesWidget.ID", "NewsWidget.ID", "CalendarWidget.ID", "AlerterWidget.ID", "ExposureWidget.ID"});
	private final IFrameworkFacade frameworkFacade;
	private final IComponentFacade componentFacade;

	/**
	 * The storage manager taken from the framework facade goes to the superclass and is the one
	 * getStorageManager returns.
	 */
	public ClientDockingManager(IDockableTree dockableTree, IFrameworkFacade frameworkFacade, IComponentFacade componentFacade) {
		super(dockableTree, frameworkFacade.getStorageManager());
		this.frameworkFacade = frameworkFacade;
		this.componentFacade = componentFacade;
	}

	public void createAndAddDockable(Object content) {
		// With no target dockable, the widget is placed next to the last selected dockable, in the
		// center.
		createAndAddDockable(content, null, Position.CENTER);
	}

	/**
	 * Only IWidget content is accepted; anything else throws IllegalArgumentException before the
	 * tree is touched. Both placement branches split at 0.5. Per-type decorations run after
	 * placement, and the tree is rendered once at the end.
	 */
	public void createAndAddDockable(Object content, IDockable dockableWhereToAdd, Position position) {
		if(!(content instanceof IWidget)) {
			throw new IllegalArgumentException("Content should be the instance of IWidget");
		}
		IDockable dockable = createDockable((IWidget)content);
		dockable.setPosition(position);
		if(dockableWhereToAdd == null) {
			getDockableTree().placeDockableToLastSelected(dockable, position, 0.5);
		} else {
			getDockableTree().placeDockable(dockableWhereToAdd, dockable, 0.5);
		}
		
		extraDecorations(dockable, (IWidget)content);
		getDockableTree().render();
		// The layout has changed, so the stored layout snapshot for this tree is discarded.
		frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
	}

    @Override
    public void close(IDockable dockable) {
        super.close(dockable);
        frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
    }

    @Override
    public void closeAll(List<IDockable> dockables) {
        super.closeAll(dockables);
        frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
    }

	/**
	 * The dockable takes the widget's UUID as its id. The header comes from the DockingFramework
	 * singleton's component facade and must be a ClientDockableHeader for the cast to hold. Header
	 * and dockable are linked both ways before filling, because fillDockableFromWidget reads the
	 * header back from the dockable.
	 */
	private IDockable createDockable(IWidget widget) {
		IDockable dockable = componentFacade.createDockable();
		dockable.setID(widget.getUUID());
		ClientDockableHeader header = (ClientDockableHeader) DockingFramework.getInstance().getComponentFacade().createDockableHeader();
		header.init(widget);
		dockable.setHeader(header);
		header.setDockable(dockable);
		fillDockableFromWidget(dockable, widget);
		return dockable;
    }
	
    /**
     * localizeTitle runs before the title is read; a null title leaves the header's existing title
     * unchanged. A null position defaults to CENTER.
     */
    private void fillDockableFromWidget(IDockable dockable, IWidget widget) {
    	IDockableHeader header = dockable.getHeader();
		widget.localizeTitle();
		if(widget.getTitle() != null) {
			header.setTitle(widget.getTitle());
		}
		AbstractDockablePopupMenuBuilder builder = getPopupMenuBuilder(widget.getClass());
		header.setTabbedPopupMenu(builder.build(frameworkFacade, componentFacade, dockable, widget));
		header.render();
		dockable.setContent(widget.getComponent());
		if(dockable.getPosition() == null) {
			dockable.setPosition(Position.CENTER);
		}
		// In restoreState the dockable id comes from storage, so a widget reporting another UUID
		// causes an error log, and the dockable is re-keyed to the widget's UUID.
		if(!Objects.equals(dockable.getID(), widget.getUUID())) {
			LOGGER.error("Different UUID for container and content!");
			dockable.setID(widget.getUUID());
		}
	}

	/**
	 * Matching uses equals on the exact class, so subclasses fall through to the default. For
	 * example, EditorWidget and ViewerWidget both get DockablePopupMenuBuilder, while
	 * MessagesWidget, which is not listed, gets BottomDockablePopupMenuBuilder.
	 */
	private AbstractDockablePopupMenuBuilder getPopupMenuBuilder(Class<?> clazz) {
		if(clazz.equals(ChartWidget.class)) {
			return new ChartDockablePopupMenuBuilder();
		} else if(clazz.equals(EditorWidget.class) || clazz.equals(ViewerWidget.class)) {
			return new DockablePopupMenuBuilder();
		} else if(clazz.equals(PluginWidget.class)) {
			return new PluginDockablePopupMenuBuilder();
		} else if(clazz.equals(NavigatorWidget.class)) {
			return new NavigatorDockablePopupMenuBuilder();
		} else if(clazz.equals(MarketOverviewWidget.class)) {
			return new MarketOverviewDockablePopupMenuBuilder();
		} else if (clazz.equals(ExposureWidget.class)) {
			return new ExposureDockablePopupMenuBuilder();
		}
		return new BottomDockablePopupMenuBuilder();
    }

	/**
	 * Casts each dockable's content to IWidget and applies the per-type wiring below.
	 */
	private void extraDecorations() {
		for(IDockable dockable : getAllDockables()) {
			extraDecorations(dockable, (IWidget)dockable.getContent());
		}
	}

	/**
	 * Checks run as an instanceof chain, so only the first matching type is wired. Widgets of any
	 * other type are left as they are.
	 */
	private void extraDecorations(IDockable dockable, final IWidget widget) {
		if(widget instanceof EditorWidget) {
			EditorWidget panel = (EditorWidget)widget;
			panel.setDockableHeader((ClientDockableHeader) dockable.getHeader());
			// When the file changes, the service for this panel id is renamed unless the settings
			// bean marks a new strategy; a null bean counts as not new. The frame title then
			// becomes the file name, and the titles of undocked frames are refreshed.
			panel.addFileChangeListener(new FileChangeListenerAdapter() {
				@Override
				public void fileChanged(File file, FileChangeSettingsBean fileChangeSettingsBean) {
					int panelId = widget.getPanelId();
					ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
					
					if(fileChangeSettingsBean == null || ! fileChangeSettingsBean.isNewStrategy()) {
						layoutManager.getChartTabsController()
						             .getWorkspaceController()
						             .renameServiceByName(panelId, file);
					}
					GreedContext.getFramesController().getDockableById(panelId).setTitle(file.getName());
					layoutManager.getUndockedFramesController().updateUndockedFramesTitles();
				}
			});
		} else if(widget instanceof ChartWidget) {
			ChartWidget chartWidget = (ChartWidget)widget;
			chartWidget.setDockableHeader((ClientDockableHeader) dockable.getHeader());
			DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
	        // The chart is registered for progress events under its panel id, and then its header
	        // is updated from the chart tabs controller.
	        ddsChartsController.addProgressListener(chartWidget.getPanelId(), chartWidget);
            ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
            layoutManager.getChartTabsController().updateChartHeader(dockable);
		} else if(widget instanceof MessagesWidget) {
			configureMessagesPanel(dockable, (MessagesWidget) widget);
		} else if(widget instanceof ViewerWidget) {
			ViewerWidget panel = (ViewerWidget) widget;
			panel.setDockableHeader((ClientDockableHeader) dockable.getHeader());
			// Starts a StrategyRetriever for the viewer's bean with file type SOURCE.
			new StrategyRetriever(panel.getBean(), ComponentDownloaderUtils.FileType.SOURCE, false).execute();
		} else if(widget instanceof HistoricalTesterWidget){
			HistoricalTesterWidget testerWidget = (HistoricalTesterWidget)widget;
	        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
	        // The tester panel is registered in the bottom container under the widget's panel id.
	        layoutManager.getBottomContainerController().putTesterPanel(widget.getPanelId(), testerWidget.getHistoricalTesterPanel());
		} else if (widget instanceof PluginWidget) {
            PluginWidget pluginWidget = (PluginWidget) widget;
            pluginWidget.setDockableHeader((ClientDockableHeader) dockable.getHeader());
            // An id pair is reserved only for plugins marked to run on platform start. An
            // IllegalStateException from the reservation is logged and does not stop the wiring.
            if (pluginWidget.isRunOnPlatformStart()) {
                JForexClientFormLayoutManager clientFormLayoutManager =
                        (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
                try {
                    clientFormLayoutManager.getPluginUserInterface().reserveIdPair(pluginWidget.getTitle(), pluginWidget.getServiceId(), pluginWidget.getPanelId());
                } catch (IllegalStateException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        } else if(widget instanceof AlerterWidget) {
			((AlerterWidget)widget).setDockableHeader((ClientDockableHeader) dockable.getHeader());
		}
	}

	/**
	 * A dockable without a header is left unchanged. Otherwise the close button follows
	 * isCloseAllowed, and the message panel gets the header.
	 */
	protected void configureMessagesPanel(IDockable dockable, MessagesWidget messagesWidget) {
		ClientDockableHeader tabComponent = (ClientDockableHeader)dockable.getHeader();
		if(tabComponent != null) {
			tabComponent.setCloseButtonEnabled(messagesWidget.isCloseAllowed());
			messagesWidget.getMessagePanel().setDockableHeader(tabComponent);
		}
	}

	/**
	 * Narrows the return type; the cast requires every dockable in the tree to be a
	 * ClientDockable.
	 */
	@Override
	public ClientDockable getDockableByUUID(UUID id) {
		return (ClientDockable) super.getDockableByUUID(id);
	}

	public void restoreState() {
		clearDocking();

		Preferences framesNode = PreferenceUtils.getNode(SettingsNode.FRAME_SETTINGS);
		ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
		// The path is FRAME_SETTINGS / tree group / container type title, the same path saveState
		// writes to; the layout sits in the docking section under it.
		Preferences frameNode = framesNode.node(getFrameId()).node(getDockableTree().getContainerType().getTitle());
		Preferences treeNode = frameNode.node(SettingsNode.DOCKING_SECTION.getTagTitle());
		DockingFramework.getInstance().getFrameworkFacade().getStorageManager().load(dockableTree, treeNode, false);

		Preferences widgetsNode = frameNode.node(SettingsNode.WIDGET_SECTION.getTagTitle());
		List<IDockable> dockables = getDockableTree().getAllTreeDockables();
		// An empty stored layout is rendered as is, and the id handling and widget loading are
		// skipped.
		if(dockables.size() == 0) {
			getDockableTree().render();
			return;
		}
		Map<UUID, Properties> widgetsProperties = new HashMap<>();
		List<IDockable> dockablesWithExistingIds = new ArrayList<>();
		// First pass: load each dockable's properties, drop the ones canLoad rejects, and queue
		// those whose numeric id is already reserved. For example, if two dockables are stored
		// with id 7, the first reserves 7 and the second finds it used and is queued for a new id.
		for(IDockable dockable : dockables) {
			Properties widgetProperties = clientSettingsStorage.load(dockable.getID(), widgetsNode);
			if(!canLoad(dockable.getID(), widgetProperties)) {
				getDockableTree().removeDockable(dockable, false);
				frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
				continue;
			}
			widgetsProperties.put(dockable.getID(), widgetProperties);
			// A missing or non-numeric id throws NumberFormatException out of restoreState.
			int id = Integer.parseInt(widgetProperties.getProperty("id"));
			String classId = widgetProperties.getProperty(dockable.getID() + ".class");
			if(IdManager.getInstance().isIdUsed(id)) {
				dockablesWithExistingIds.add(dockable);
			}
			IdManager.getInstance().reserveId(id, classId + " = " + dockable.getID());
		}
		// Re-read, because the first pass may have removed dockables from the tree.
		dockables = getDockableTree().getAllTreeDockables();
		// Second pass: every queued dockable that is not a singleton gets a new id, a new UUID and
		// its own copy of its properties.
		for(IDockable dockable : dockablesWithExistingIds) {
			Properties widgetProperties = widgetsProperties.get(dockable.getID());
			int oldId = Integer.parseInt(widgetProperties.getProperty("id"));
			UUID oldUUID = dockable.getID();
			String oldClassId = widgetProperties.getProperty(oldUUID + ".class");
			boolean isChartWidget = oldClassId.equals("ChartWidget.ID");
			boolean isMarketOverviewWidget = oldClassId.equals("MarketOverviewWidget.ID");
			if(SINGLETON_WIDGETS.contains(oldClassId)) {
				continue;
			}
			// The properties are copied, so the map entry under the old UUID stays unchanged.
			Properties newProperties = new Properties();
			for(Map.Entry<Object, Object> entry : widgetProperties.entrySet()) {
				newProperties.put(entry.getKey(), entry.getValue());
			}
			int newId = IdManager.getInstance().getNextId();
			if (isChartWidget) {
				Preferences chartsNode = PreferenceUtils.getNode(SettingsNode.CHARTS);

				try {
					// For charts, ids are drawn until no charts preferences node has that number,
					// so the copy does not pick up an existing chart's stored settings. If the
					// check fails, the error is logged and the last drawn id is kept.
					while (chartsNode.nodeExists(String.valueOf(newId))){
						newId = IdManager.getInstance().getNextId();
					}
				} catch (Throwable t) {
					LOGGER.error(t.getLocalizedMessage(), t);
				}
			}

			// The UUID is name-based on the decimal text of the id, so the same id always yields
			// the same UUID. For example, id 12 always maps to nameUUIDFromBytes of "12".
			UUID newUUID = UUID.nameUUIDFromBytes(String.valueOf(newId).getBytes());
			// Re-keying the dockable makes the final pass find newProperties under newUUID.
			dockable.setID(newUUID);
			newProperties.setProperty("uuid", newUUID.toString());
			newProperties.setProperty("id", String.valueOf(newId));
			// The class entry moves from the old UUID key to the new one. For example,
			// "<old>.class=ChartWidget.ID" becomes "<new>.class=ChartWidget.ID".
			newProperties.setProperty(newUUID + ".class", String.valueOf(oldClassId));
			newProperties.remove(oldUUID + ".class");
			LOGGER.error("Copying: " + oldClassId + " = " + oldUUID + ". New ID: " + newUUID);
			
			widgetsProperties.put(newUUID, newProperties);
			
			// Copy the widget's stored preferences node to the new id.
			if(isChartWidget) {
				Preferences chartsNode = PreferenceUtils.getNode(SettingsNode.CHARTS);
				Preferences oldNode = chartsNode.node(String.valueOf(oldId));
				Preferences newNode = chartsNode.node(String.valueOf(newId));
				try {
					// A failed copy is only logged; the widget still loads with the new id, just
					// without its old chart settings.
					PreferencesStorage.deepCopy(oldNode, newNode);
				} catch (BackingStoreException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
			} else if(isMarketOverviewWidget) {
				Preferences marketOverviewNode = PreferenceUtils.getNode(SettingsNode.INSTRUMENTS_NODE);
				Preferences oldNode = marketOverviewNode.node(String.valueOf(oldId));
				Preferences newNode = marketOverviewNode.node(String.valueOf(newId));
				try {
					PreferencesStorage.deepCopy(oldNode, newNode);
				} catch (BackingStoreException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				// The market overview copy stores its new id as its tab index.
				newNode.putInt("tabIndexKey", newId);
			}
		}
		// Final pass over the list re-read after the first pass; ids changed in the second pass
		// are already applied.
		for(IDockable dockable : dockables) {
			Properties widgetProperties = widgetsProperties.get(dockable.getID());
			if(!canLoad(dockable.getID(), widgetProperties)) {
				getDockableTree().removeDockable(dockable, false);
				frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
				continue;
			}
			String classId = widgetProperties.getProperty(dockable.getID() + ".class");
			// A singleton whose id was already in use gets no widget here; the null-content check
			// after this loop then handles it.
			if(SINGLETON_WIDGETS.contains(classId) && dockablesWithExistingIds.contains(dockable)) {
				continue;
			}
			try {
				// Any Throwable is caught per dockable, so one failing widget does not stop the
				// others from loading.
				IWidget widget = loadWidget(dockable.getID(), widgetProperties);
				if(widget == null) {
					LOGGER.error("Widget isn't loaded. ID: " + dockable.getID() + ", type: " + classId);
					getDockableTree().removeDockable(dockable, false);
					frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
					continue;
				}
				// Same header wiring as createDockable, applied to the dockable restored from
				// storage.
				ClientDockableHeader header = (ClientDockableHeader) DockingFramework.getInstance().getComponentFacade().createDockableHeader();
				header.init(widget);
				dockable.setHeader(header);
				header.setDockable(dockable);
				fillDockableFromWidget(dockable, widget);
			} catch(Throwable e) {
				LOGGER.error(e.getLocalizedMessage(), e);
			}
		}
		// Dockables still without content are removed first, so decorations and rendering only see
		// loaded widgets.
		checkDockablesForNullContent();
		extraDecorations();
		getDockableTree().render();
	}
	
	/**
	 * Removes each dockable with null content from the tree and clears the layout snapshot after
	 * each removal.
	 */
	private void checkDockablesForNullContent(){
		List<IDockable> dockables = getDockableTree().getAllTreeDockables();
		Iterator<IDockable> iterator = dockables.iterator();
		while(iterator.hasNext()){
			IDockable dockable = iterator.next();
			if(dockable.getContent() == null){
				LOGGER.error("Cannot load widget with UUID: " + dockable.getID() );
				iterator.remove();
				getDockableTree().removeDockable(dockable, false);
				frameworkFacade.getHistoryManager().clearLayoutSnapshot(getDockableTree());
			}
		}		
	}

	/**
	 * Rejects an entry when it is explicitly marked not restorable, has no class entry for this
	 * UUID, names a class GreedContext does not know, or is an editor for a .mq4 or .mq5 file. A
	 * missing "restorable" counts as restorable, while a value such as "no" parses as false and
	 * rejects the entry.
	 */
	private boolean canLoad(UUID uuid, Properties properties) {
		// Checks that we can restore widget.
		String restorable = (String)properties.get("restorable");
		if(restorable != null && !Boolean.valueOf(restorable)) {
			return false;
		}
		String widgetClassName = properties.getProperty(uuid + ".class");
		if (widgetClassName == null){
			return false;
		}

		// Checking that we can restore editor panel - it should not be MQ4 or MQ5.
		Class<?> widgetClass = GreedContext.getWidgetClass(widgetClassName);
		if (widgetClass == null){
			LOGGER.error("Can not load widget of class: " + widgetClassName + ", with UUID: " + uuid +". Class not found.");
			return false;
		}
		if (widgetClass.equals(EditorWidget.class)){
			String filePath = properties.getProperty("path");
			if(filePath.endsWith(".mq4") || filePath.endsWith(".mq5")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the widget through a public constructor taking a boxed Integer, passing the stored
	 * id, then lets the widget read its properties. A container type that does not match the tree
	 * is only logged, and the widget is still returned. Any Throwable yields null.
	 */
	private IWidget loadWidget(UUID uuid, Properties properties) {
		IWidget widget = null;
		try {
			String widgetClassName = properties.getProperty(uuid + ".class");
			if(widgetClassName != null) {
				Class<?> widgetClass = GreedContext.getWidgetClass(widgetClassName);
				if(widgetClass == null) {
					LOGGER.error("Unable to load widget with name: " + widgetClassName);
					return null;
				}
				int oldWidgetId = Integer.valueOf(properties.getProperty("id"));
				widget = (IWidget)widgetClass.getConstructor(Integer.class).newInstance(oldWidgetId);
				widget.load(properties);
				if(!getDockableTree().getContainerType().equals(widget.getContainerType())) {
					LOGGER.error(widget.getContainerType() + " container type at the tree with " + getDockableTree().getContainerType() + "type. Widget class: " + widget.getClass());
				}
				return widget;
			}
			LOGGER.error("Unable to load widget # " + uuid + " no class property found"); 
		} catch(Throwable ex) {
			LOGGER.error(ex.getLocalizedMessage(), ex);
		}
		return null;
	}

	/**
	 * Dockables are collected before the tree is cleared so their widgets can still be disposed.
	 * Each dispose failure is logged, and disposal continues with the rest. The tree is rendered
	 * only if something was removed, but the snapshot is cleared every time.
	 */
	public void clearDocking() {
		List<IDockable> dockables = getAllDockables();
		if(dockables.size() > 0) {
			getDockableTree().clear();
			for(IDockable dockable : dockables) {
				IWidget widget = (IWidget)dockable.getContent();
				try {
					widget.dispose();
				} catch(Throwable ex) {
					LOGGER.error(ex.getMessage(), ex);
				}
			}
			getDockableTree().render();
		}
		frameworkFacade.getHistoryManager().clearLayoutSnapshot(dockableTree);
	}

	/**
	 * The cast requires the tree passed at construction to be a ClientDockableTree.
	 */
	public ClientDockableTree getDockableTree() {
		return (ClientDockableTree)dockableTree;
	}

	/**
	 * The tree's group is the frame-level key in the preferences path used by both saveState and
	 * restoreState.
	 */
	private String getFrameId() {
		return getDockableTree().getGroup();
	}

	/**
	 * Runs while holding the dockableTree monitor. Dockables without content are logged, by panel
	 * id when a header exists and by UUID otherwise, and then skipped. Saving and storing are
	 * caught separately, so properties written before a save failure are still stored.
	 */
	public void saveState() {
		ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
		Preferences widgetsNode = PreferenceUtils.getNode(SettingsNode.FRAME_SETTINGS);
		synchronized(dockableTree) {
			Preferences treeNode = widgetsNode.node(getFrameId()).node(getDockableTree().getContainerType().getTitle()).node(SettingsNode.DOCKING_SECTION.getTagTitle());
			// widgetsNode is reassigned from the FRAME_SETTINGS root to the widget section for
			// this frame and container type.
			widgetsNode = widgetsNode.node(getFrameId()).node(getDockableTree().getContainerType().getTitle()).node(SettingsNode.WIDGET_SECTION.getTagTitle());
			for(IDockable dockable : getAllDockables()) {
				IWidget widget = (IWidget)dockable.getContent(); 
				if(widget == null) {
				    ClientDockableHeader header = (ClientDockableHeader) dockable.getHeader();
	                if(header != null){
	                    LOGGER.error("Dockable has NULL content, id = " + (header.getPanelId()));
	                } else{
	                    LOGGER.error("Dockable has NULL content, uuid = " + (dockable.getID()));
	                }
					continue;
				}
				Properties properties = new Properties();
				try {
					widget.save(properties);
				} catch(Throwable t) {
					LOGGER.error(t.getLocalizedMessage(), t);
				}
				try {
					clientSettingsStorage.save(dockable.getID(), properties, widgetsNode);
				} catch(Throwable t) {
					LOGGER.error(t.getLocalizedMessage(), t);
				}
			}
			// The docking section is cleared before the layout is written, so no entries from an
			// earlier layout remain.
			PreferenceUtils.clearNode(treeNode);
			getStorageManager().save(dockableTree, treeNode);
		}
	}

	/**
	 * Exposes the inherited storage manager set at construction from the framework facade.
	 */
	public IStorageManager getStorageManager() {
		return storageManager;
	}
}
