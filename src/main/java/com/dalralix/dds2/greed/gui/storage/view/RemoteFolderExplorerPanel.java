/*
 * Ties one storage space's model to its views: the navigation bar, the folder tree and the table
 * follow the model's current node. Choosing a folder in the bar, the tree or by double click
 * reaches the model through selectionChanged and model.open. folderLoaded then fills the table and
 * syncs the bar and the tree, provided the loaded node is still current. Actions go through the
 * model's executor, whose callbacks refresh the model, and its busy state drives the bar's loading
 * display. launch must be called before anything is shown.
 */
package com.dalralix.dds2.greed.gui.storage.view;

import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.CommunityUser;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileContentType;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFolder;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds2.greed.gui.storage.RemoteFilesExplorerModel;
import com.dalralix.dds2.greed.gui.storage.RemoteStorageSwingExecutor;
import com.dalralix.dds2.greed.gui.storage.business.BusinessComponent;
import com.dalralix.dds2.greed.gui.storage.business.NavigationBusinessPanel;
import com.dalralix.dds2.greed.gui.storage.business.NavigationListener;
import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileTreeNode;
import com.dalralix.dds2.greed.gui.storage.utils.ComponentFactory;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The explorer of one remote storage space: the navigation bar (path, key, filter, advanced view,
 * refresh), the folder tree of the advanced view, the table of the open folder's folders and
 * files, and the buttons to create a folder, upload, download, open and delete. A double click
 * opens a folder, or a strategy or indicator file in the navigator.
 */
public class RemoteFolderExplorerPanel extends CommonPanel implements NavigationListener, RemoteFilesExplorerModel.Listener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteFolderExplorerPanel.class);

    /** Text found in the content of an indicator (source or compiled), naming its interface. */
    private static final String INDICATOR_MARK = "IIndicator";

    private final RemoteFilesExplorerModel model;
    private final IRemoteStorageActionsController controller;
    private final JStoreSettings storeSettings;
    private final RemoteStorageSwingExecutor executor;
    private final NavigationBusinessPanel navigationPanel;
    private final RemoteFilesTableModel tableModel = new RemoteFilesTableModel();
    private final JTable table = new JTable(tableModel);
    private final DefaultTreeModel treeModel;
    private final JTree folderTree;
    private final JScrollPane treeScrollPane;
    private final JSplitPane splitPane;
    private final Map<RemoteFileContentType, Icon> contentIcons = new EnumMap<>(RemoteFileContentType.class);
    private final Icon folderIcon = new ResizableIcon("jstore/big_folder.png");
    /**
     * Width of the folder tree, kept while the advanced view is hidden so that showing the tree
     * again restores the user's split.
     */
    private int dividerLocation = 200;

    public RemoteFolderExplorerPanel(RemoteFilesExplorerModel model, IRemoteStorageActionsController controller,
            JStoreSettings storeSettings) {
        super(new BorderLayout());
        this.model = model;
        this.controller = controller;
        this.storeSettings = storeSettings;
        this.executor = model.getRemoteStorageSwingExecutor();
        // Dialogs the executor raises, such as error messages, are placed over this panel.
        executor.setDialogOwner(this);
        model.addListener(this);

        navigationPanel = new NavigationBusinessPanel(model.getRootNode(), this);
        navigationPanel.setRemoteFilesExplorerModel(model);
        // The navigation bar shows loading while the executor reports busy and resets when it
        // reports idle.
        executor.addBusyListener(busy -> {
            if (busy) {
                navigationPanel.showLoading();
            } else {
                navigationPanel.showReset();
            }
        });

        // The tree and the model share the same root node, so nodeStructureChanged in folderLoaded
        // redraws nodes the model has just filled.
        treeModel = new DefaultTreeModel(model.getRootNode());
        folderTree = new JTree(treeModel);
        folderTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        folderTree.addTreeSelectionListener(e -> {
            TreePath path = e.getNewLeadSelectionPath();
            // Skips the node the bar already shows. folderLoaded calls navigationPanel.show and
            // then selects the same path in the tree; without this check, the tree would show that
            // node a second time.
            if (path != null && path.getLastPathComponent() != navigationPanel.getSelectedNode()) {
                navigationPanel.show((RemoteFileTreeNode) path.getLastPathComponent());
            }
        });
        treeScrollPane = new JScrollPane(folderTree);

        initContentIcons();
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setFillsViewportHeight(true);
        // No sorter, so view row indexes equal model row indexes, which getSelectedRemoteFiles and
        // the double-click handler rely on.
        table.setAutoCreateRowSorter(false);
        table.getColumnModel().getColumn(RemoteFilesTableModel.COLUMN_NAME).setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
                AbstractRemoteFile remoteFile = (AbstractRemoteFile) value;
                // The cell text is the entry's name. The icon is the folder icon for anything that
                // isn't a file header, otherwise the icon for its content type, and none for a
                // type missing from the map.
                super.getTableCellRendererComponent(t, remoteFile.getName(), selected, focus, row, column);
                setIcon(remoteFile instanceof RemoteFileHeader
                        ? contentIcons.get(((RemoteFileHeader) remoteFile).getContentType()) : folderIcon);
                return this;
            }
        });
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // rowAtPoint gives -1 on the empty area below the rows, which the table covers
                // because it fills the viewport; double clicks there do nothing.
                if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) >= 0) {
                    openEntry(tableModel.getRemoteFile(table.rowAtPoint(e.getPoint())));
                }
            }
        });

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScrollPane, new JScrollPane(table));
        splitPane.setBorder(null);
        // The tree starts hidden; the navigation bar's advanced view setting calls back here to
        // show it.
        setAdvancedViewVisible(false);

        add(navigationPanel, BorderLayout.NORTH);
        add(splitPane, BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    public RemoteFilesExplorerModel getModel() {
        return model;
    }

    /** Shows the root folder, loads it and the user's storage name. */
    public void launch() {
        // Opening the root makes it the current node, so its folderLoaded fills the table.
        model.open(model.getRootNode());
        // The user info is loaded only for the platform's space, not for the visual designer's
        // root. A failure is only logged and leaves the explorer usable.
        if (!model.getRootNode().isVisualJForexRootNode()) {
            executor.loadCommunityUser(new ICallBackableWithError<CommunityUser>() {
                @Override
                public void callBack(CommunityUser communityUser) {
                    navigationPanel.showCommunityUserInfo(communityUser);
                }

                @Override
                public void handleException(Throwable exception) {
                    LOGGER.warn("Remote storage user not loaded: {}", exception.toString());
                }
            });
        }
    }

    // ---- NavigationListener

    @Override
    public void selectionChanged(BusinessComponent source) {
        // A null selection leaves the open folder as it is.
        RemoteFileTreeNode node = navigationPanel.getSelectedNode();
        if (node != null) {
            model.open(node);
        }
    }

    @Override
    public void applyFilter(String text) {
        // Filtering is local to the table and does not reload the folder.
        tableModel.setFilter(text);
    }

    @Override
    public void setAdvancedViewVisible(boolean visible) {
        // Only a visible tree has a divider position worth remembering, so hiding it twice keeps
        // the first value.
        if (!visible && treeScrollPane.isVisible()) {
            dividerLocation = splitPane.getDividerLocation();
        }
        treeScrollPane.setVisible(visible);
        if (visible) {
            splitPane.setDividerLocation(dividerLocation);
        }
        splitPane.revalidate();
    }

    @Override
    public void refresh() {
        model.refresh();
    }

    // ---- RemoteFilesExplorerModel.Listener

    @Override
    public void folderLoaded(RemoteFileTreeNode node) {
        // Every loaded node updates the tree. The table, the bar and the tree selection follow
        // only when the node is still current, so a late answer for a folder the user already left
        // doesn't replace the shown one.
        treeModel.nodeStructureChanged(node);
        if (node == model.getCurrentNode()) {
            tableModel.setRemoteFiles(node.getContent());
            navigationPanel.show(node);
            TreePath path = new TreePath(node.getPath());
            folderTree.expandPath(path);
            folderTree.setSelectionPath(path);
        }
    }

    // ---- actions

    private JComponent createButtonsPanel() {
        JComponent panel = new TransparentPanel(new FlowLayout(FlowLayout.LEFT, 3, 2));
        // Creating folders and uploading are offered only when the user may keep own files;
        // download and delete are always offered.
        boolean ownFiles = storeSettings.isMyJStoreEnabled();
        if (ownFiles) {
            panel.add(ComponentFactory.createSmallButton("btn.new.folder", "jstore/folder_add.png", e -> createFolder()));
            panel.add(ComponentFactory.createSmallButton("button.upload.file", "jstore/content_add.png", e -> upload()));
        }
        panel.add(ComponentFactory.createSmallButton("button.download", "jstore/download.png", e -> download()));
        panel.add(ComponentFactory.createSmallButton("button.delete.file", "jstore/content_remove.png", e -> delete()));
        return panel;
    }

    /**
     * Selected table rows come in ascending order, each mapped to its entry in the filtered list.
     */
    private List<AbstractRemoteFile> getSelectedRemoteFiles() {
        List<AbstractRemoteFile> selected = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            selected.add(tableModel.getRemoteFile(row));
        }
        return selected;
    }

    private void openEntry(AbstractRemoteFile remoteFile) {
        if (remoteFile instanceof RemoteFolder) {
            // Only children of the current folder are searched, which fits because the table lists
            // the current folder's entries. A folder with no matching node is ignored.
            RemoteFileTreeNode node = model.getCurrentNode().findChild((RemoteFolder) remoteFile);
            if (node != null) {
                navigationPanel.show(node);
            }
        } else if (remoteFile instanceof RemoteFileHeader && ((RemoteFileHeader) remoteFile).getLastVersion() != null) {
            // Reached only for a file header that has a last version; files without one are
            // ignored.
            controller.addRemoteFileToTree(remoteFile);
        }
    }

    private void createFolder() {
        String name = CommonOptionPane.showTextInputDialog(this, LocalizationManager.getText("btn.new.folder"),
                LocalizationManager.getText("new.folder.tool.tip.text"), "");
        // Cancelling returns null and a blank name does nothing; otherwise the name is sent
        // trimmed, into the current folder.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        executor.createFolder(model.getCurrentNode().getFolder(), name.trim(), new RefreshCallback<RemoteFolder>());
    }

    private void upload() {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        for (File file : chooser.getSelectedFiles()) {
            byte[] content;
            try {
                // A file that can't be read is reported and skipped; the other chosen files are
                // still sent.
                content = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                executor.handleError(e);
                continue;
            }
            // A case-sensitive name match with a file in the current folder becomes a new version
            // of that file instead of a second file.
            RemoteFileHeader existing = findFile(file.getName());
            if (existing != null) {
                executor.uploadVersion(existing, content, new RefreshCallback<RemoteFileHeader>());
            } else {
                // ISO-8859-1 maps each byte to one character, so the search works on compiled
                // classes as well as sources. The word boundaries stop names that merely contain
                // the mark from counting.
                boolean indicator = Pattern.compile("\\b" + INDICATOR_MARK + "\\b")
                        .matcher(new String(content, StandardCharsets.ISO_8859_1)).find();
                RemoteFileContentType contentType = RemoteFileContentType.fromFileName(file.getName(), indicator);
                executor.uploadFile(model.getCurrentNode().getFolder(), file.getName(), contentType, content,
                        new RefreshCallback<RemoteFileHeader>());
            }
        }
    }

    private RemoteFileHeader findFile(String name) {
        for (AbstractRemoteFile remoteFile : model.getCurrentNode().getContent()) {
            if (remoteFile instanceof RemoteFileHeader && remoteFile.getName().equals(name)) {
                return (RemoteFileHeader) remoteFile;
            }
        }
        return null;
    }

    private void download() {
        for (AbstractRemoteFile remoteFile : getSelectedRemoteFiles()) {
            // Folders are skipped, and so are files without a version.
            if (!(remoteFile instanceof RemoteFileHeader)) {
                continue;
            }
            RemoteVersion version = ((RemoteFileHeader) remoteFile).getLastVersion();
            if (version == null) {
                continue;
            }
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(LocalizationManager.getText("jstore.save.remote.file.to.local.drive"));
            chooser.setSelectedFile(new File(remoteFile.getName()));
            // Cancelling one save dialog ends the whole download, so the later selected files are
            // not offered.
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            final File target = chooser.getSelectedFile();
            // Each file is fetched separately, and its bytes are written to the chosen path when
            // they arrive. Errors from the fetch or the write go to the executor's error display.
            executor.downloadContent(version, new ICallBackableWithError<byte[]>() {
                @Override
                public void callBack(byte[] content) {
                    try {
                        Files.write(target.toPath(), content);
                    } catch (IOException e) {
                        executor.handleError(e);
                    }
                }

                @Override
                public void handleException(Throwable exception) {
                    executor.handleError(exception);
                }
            });
        }
    }

    private void delete() {
        List<AbstractRemoteFile> selected = getSelectedRemoteFiles();
        if (selected.isEmpty()) {
            return;
        }
        List<RemoteFileHeader> files = new ArrayList<>();
        List<AbstractRemoteFile> folders = new ArrayList<>();
        for (AbstractRemoteFile remoteFile : selected) {
            if (remoteFile instanceof RemoteFileHeader) {
                files.add((RemoteFileHeader) remoteFile);
            } else {
                folders.add(remoteFile);
            }
        }
        // A single file uses the single-file check and several files use the list check; with no
        // files selected, neither check is asked.
        if (files.size() == 1 && !controller.canDeleteRemoteFile(files.get(0))) {
            return;
        }
        if (files.size() > 1 && !controller.canDeleteRemoteFiles(files)) {
            return;
        }
        for (AbstractRemoteFile folder : folders) {
            // Each folder is confirmed on its own, and declining any one cancels the whole
            // deletion, files included.
            int answer = CommonOptionPane.showConfirmationMessage(this,
                    LocalizationManager.getText("are.you.sure.you.want.to.delete.folder") + " " + folder.getName());
            if (answer != CommonOptionPane.OK_OPTION) {
                return;
            }
        }
        // Files and folders go in one request with the whole selection, and the folder is reloaded
        // afterwards whether the request succeeds or fails.
        executor.delete(selected, new RefreshCallback<Void>());
    }

    private void initContentIcons() {
        // Filled before the renderer is installed, because the renderer looks icons up here on
        // every paint.
        contentIcons.put(RemoteFileContentType.STRATEGY_SOURCE, new ResizableIcon("jstore/big_strategy_source.png"));
        contentIcons.put(RemoteFileContentType.STRATEGY_BINARY, new ResizableIcon("jstore/big_strategy_binary.png"));
        contentIcons.put(RemoteFileContentType.INDICATOR_SOURCE, new ResizableIcon("jstore/big_indicator_source.png"));
        contentIcons.put(RemoteFileContentType.INDICATOR_BINARY, new ResizableIcon("jstore/big_indicator_binary.png"));
        contentIcons.put(RemoteFileContentType.PLUGIN, new ResizableIcon("jstore/big_content_plugin.png"));
        contentIcons.put(RemoteFileContentType.CHART_TEMPLATE, new ResizableIcon("jstore/small_template.png"));
        contentIcons.put(RemoteFileContentType.WORKSPACE, new ResizableIcon("jstore/small_workspace.png"));
        contentIcons.put(RemoteFileContentType.OTHER, new ResizableIcon("jstore/content.png"));
    }

    /** Loads the open folder again once the change went through; shows the error otherwise. */
    private final class RefreshCallback<T> implements ICallBackableWithError<T> {
        @Override
        public void callBack(T param) {
            // On success the open folder is reloaded so new or removed entries appear.
            model.refresh();
        }

        @Override
        public void handleException(Throwable exception) {
            // The folder is reloaded after a failure too, so after a partly failed change the
            // table shows what the server actually holds.
            executor.handleError(exception);
            model.refresh();
        }
    }
}
