/*
 * Builds the navigator widget's context menu. Workspace file actions come first: open recent, open
 * in file explorer, open, save, save as, create backup, restore default and restore from backup.
 * Undock and tile items follow. Most actions delegate to static MouseController methods. Two
 * listeners registered with the settings storage rebuild parts of the menu whenever their file
 * lists change: the open-recent submenu and the restore-from-backup entry. The refresh action only
 * updates the untile and container-undock items.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.MouseController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.FileListChangeListener;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.TwoLabelMenu;
import com.dalralix.ui.components.popup.TwoLabelMenuItem;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builder for navigator widget popup menu.
 */
public class NavigatorDockablePopupMenuBuilder extends AbstractDockablePopupMenuBuilder {
	private static final Logger LOGGER = LoggerFactory.getLogger(NavigatorDockablePopupMenuBuilder.class);

	@Override
	public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
		final DockablePopupMenu popupMenu = new DockablePopupMenu();

		final ClientSettingsStorage settingsStorage = GreedContext.<ClientSettingsStorage>get(GreedContext.SETTINGS_STORAGE);
		final TwoLabelMenu openRecentMenu = new TwoLabelMenu("menu.item.open.recent");

		// Rebuilds the open-recent submenu from scratch on every change so that stale entries
		// never remain. An empty list disables the submenu. Otherwise, each path becomes one item
		// showing the file name with its parent folder, and clicking it opens that workspace file.
		final FileListChangeListener<String> listener = new FileListChangeListener<String>() {
			public void fileListChanged(final List<String> list) {
				openRecentMenu.removeAll();
				if (list.size() == 0) {
					openRecentMenu.setEnabled(false);
				} else {
					openRecentMenu.setEnabled(true);
					for (final String s : list) {
						// The File is a final local created on each loop pass, so each item's
						// listener opens its own path rather than the last one.
						final File f = new File(s);
						final TwoLabelMenuItem item = new TwoLabelMenuItem(f.getName(), f.getParent());
						item.addActionListener(new ActionListener() {
							public void actionPerformed(final ActionEvent e) {
								MouseController.openWorkspace(f);
							}
						});
						openRecentMenu.add(item);
					}
				}
			}
		};
		settingsStorage.addRecentWorkspaceFileListChangeListener(listener);

		final JMenuItem openInFileExplorerItem = new CommonMenuItem("tooltip.open.in.file.explorer");
		openInFileExplorerItem.setAction(new AbstractAction("tooltip.open.in.file.explorer") {

			public void actionPerformed(final ActionEvent e) {
				// The folder path is read when the item is clicked, so it follows later changes in
				// the settings. If opening fails with an IOException, the error is only logged.
				final File file = new File(settingsStorage.getMyWorkspaceSettingsFolderPath());
				try {
					Desktop.getDesktop().open(file);
				} catch (IOException e1) {
					LOGGER.error(e1.getLocalizedMessage(), e1);
				}
			}

		});

		final JMenuItem openWorkspaceMenuItem = new CommonMenuItem("menu.item.open.workspace");
		openWorkspaceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				MouseController.openWorkspace();
			}
		});

		final JMenuItem saveWorkspaceMenuItem = new CommonMenuItem("menu.item.save.workspace");
		saveWorkspaceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				MouseController.saveWorkspace();
			}
		});

		final JMenuItem saveAsWorkspaceMenuItem = new CommonMenuItem("menu.item.save.as.workspace");
		saveAsWorkspaceMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				MouseController.saveAsWorkspace();
			}
		});

		final JMenuItem createBackupMenuItem = new CommonMenuItem("menu.item.create.backup");
		createBackupMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				MouseController.createBackup();
			}
		});

		final JMenu restoreDefaultMenu = new CommonMenu("menu.item.restore.default");

		// The restore-JForex key is used both as the item's text and as its action name. It is
		// replaced by the white-label platform name property whenever that property is non-null
		// and non-empty.
		String restoreJForexKey = "menu.item.restore.jforex";
		final String wLblPlatformName = (String) GreedContext.getProperty("wlabel.platformName");
		if (null != wLblPlatformName && !"".equals(wLblPlatformName)) {
			restoreJForexKey = wLblPlatformName;
		}

		final JMenuItem openJForexWorkspaceItem = new CommonMenuItem(restoreJForexKey);
		openJForexWorkspaceItem.setAction(new AbstractAction(restoreJForexKey) {
			public void actionPerformed(final ActionEvent e) {
				MouseController.loadDefaultJForexWorkspace();
			}
		});

		final JMenuItem openStandardWorkspaceItem = new CommonMenuItem("menu.item.restore.standard");
		openStandardWorkspaceItem.setAction(new AbstractAction("menu.item.restore.standard") {
			public void actionPerformed(final ActionEvent e) {
				MouseController.loadDefaultStandardWorkspace();
			}
		});

		restoreDefaultMenu.add(openJForexWorkspaceItem);
		restoreDefaultMenu.add(openStandardWorkspaceItem);

		// A single listener is shared by the standalone restore item and by the last entry of the
		// backup submenu, so both start the same external-backup flow.
		final ActionListener restoreFromExternalBackupActionListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				MouseController.openWorkspaceBackup();
			}
		};

		// The standalone item and the submenu below are two forms of the same entry. The backup
		// listener keeps exactly one of them in the menu.
		final CommonMenuItem restoreFromBackupMenuItem = new CommonMenuItem("menu.item.restore.from");
		restoreFromBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);

		final CommonMenu restoreFromBackupMenu = new CommonMenu("menu.item.restore.from");
		final CommonMenuItem restoreFromExternalBackupMenuItem = new CommonMenuItem("menu.item.open.workspace");
		restoreFromExternalBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);

		// Ignores its list argument and re-reads the backup dates from the settings storage. Both
		// forms are removed first so that repeated events do not add duplicates. With no backups,
		// the plain item is appended at the end of the menu. Otherwise, the submenu is rebuilt and
		// inserted at a fixed position.
		final FileListChangeListener<Long> backupListListener = new FileListChangeListener<Long>() {

			public void fileListChanged(final List<Long> list) {
				popupMenu.remove(restoreFromBackupMenuItem);
				popupMenu.remove(restoreFromBackupMenu);
				final List<Long> backups = settingsStorage.getMyWorkspaceBackupFilesLastModifiedDates();
				if (backups.size() == 0) {
					popupMenu.add(restoreFromBackupMenuItem);
				} else {
					restoreFromBackupMenu.removeAll();
					for (final Long backup : backups) {
						final String validBackupName = settingsStorage.getValidBackupName(backup);

						// Backups whose name resolves to null get no entry. For example, 3 dates
						// where one yields null produce 2 items.
						if (validBackupName == null) continue;

						final CommonMenuItem menuItem = new CommonMenuItem();
						menuItem.setTranslatedText(validBackupName);
						menuItem.addActionListener(e -> MouseController.restoreBackup(backup.longValue()));
						restoreFromBackupMenu.add(menuItem);
					}
					restoreFromBackupMenu.addSeparator();
					restoreFromBackupMenu.add(restoreFromExternalBackupMenuItem);
					// Given the fixed items added below, index 7 places the submenu after the
					// separator that follows create-backup, just ahead of the restore-default
					// menu. This holds only while the seven components before it keep their order:
					// open recent, open in file explorer, open, save, save as, create backup and
					// the separator.
					popupMenu.add(restoreFromBackupMenu, 7);
				}
			}
		};

		// This add order sets the indices that the backup listener's fixed insert position depends
		// on. Adding, removing or reordering items above restore-default requires changing that
		// index.
		popupMenu.add(openRecentMenu);
		popupMenu.add(openInFileExplorerItem);
		popupMenu.add(openWorkspaceMenuItem);
		popupMenu.add(saveWorkspaceMenuItem);
		popupMenu.add(saveAsWorkspaceMenuItem);
		popupMenu.add(createBackupMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(restoreDefaultMenu);

		// Registered after the leading items are in place, so the listener's index-based insert
		// finds the expected layout.
		settingsStorage.addBackupFileListChangeListener(backupListListener);

		popupMenu.addSeparator();

		popupMenu.add(buildUndockMenuItem(frameworkFacade, widget));
		final JMenuItem undockContainerMenuItem = buildUndockContainerMenuItem(frameworkFacade, widget);
		popupMenu.add(undockContainerMenuItem);

		// tile group options
		popupMenu.addSeparator();
		final JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);
		popupMenu.add(untileMenuItem);

		popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
		popupMenu.addRefreshAction(new RefreshAction() {
			public void refresh() {
				final UUID dockableID = widget.getUUID();
				final IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
				if (tree == null) {
					return;
				}
				final List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
				final List<IDockable> allTreeDockables = tree.getAllTreeDockables();

				if (dockables.size() < 2) {
					untileMenuItem.setVisible(true);
				} else {
					untileMenuItem.setVisible(false);
				}

				// Container undock is enabled for the "ClientForm" group or when the tree holds
				// more dockables than the current tab. Unlike the other builders, its visibility
				// is not changed here.
				undockContainerMenuItem.setEnabled("ClientForm".equals(tree.getGroup()) || (allTreeDockables.size() > dockables.size()));
			}
		});
		return popupMenu;
	}
}
