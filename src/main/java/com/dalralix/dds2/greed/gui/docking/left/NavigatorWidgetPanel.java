/*
 * Hosts the navigator widget in a left-dock panel made of a header strip and a hidable body, and
 * keeps their display state in step. The constructor loads the widget and the last saved state
 * from the navigator preferences node, and save() writes them back. The header's buttons, clicks
 * and double-clicks drive state changes. Those changes either go through setState() and render(),
 * or through the hidable panel's animation, whose callbacks resize the panel and fire "innerState"
 * and "outerState" property changes for the enclosing container. dispose() must be the last call,
 * because it unregisters the global widget listener and nulls every field.
 */
package com.dalralix.dds2.greed.gui.docking.left;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.MouseController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.navigator.NavigatorWidget;
import com.dalralix.dds2.greed.gui.docking.components.LeftContainerWidgetsHeader;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.gui.settings.FileListChangeListener;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.HidablePanel;
import com.dalralix.ui.components.panel.HideAnimationPerformer;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.TwoLabelMenu;
import com.dalralix.ui.components.popup.TwoLabelMenuItem;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigatorWidgetPanel extends CommonPanel implements ILeftContainerPanel{
    private static final Logger            LOGGER = LoggerFactory.getLogger(NavigatorWidgetPanel.class);

    private CommonPopup                    popup;
    private LeftContainerWidgetsHeader     header;
    private HidablePanel                   hidablePanel;
    private NavigatorWidget                widget;
    private WidgetEventAdapter             widgetEventListener;
    
    public NavigatorWidgetPanel() {
        super();
        setOpaque(false);
        build();
        decorate();
    }

    private void build() {
        setOpaque(true);
        setLafPropertyBackground("CommonPanel.background");
        setLayout(new BorderLayout());
        setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");

        // The instance initializer runs inside the anonymous header subclass, so it can reach its
        // menuButton and hideShowButton fields. A press on the strip or on either button moves
        // keyboard focus into the widget's main panel; the listener only reads the widget field
        // when a press happens, which is after construction has assigned it.
        header = new LeftContainerWidgetsHeader() {
            {
                MouseListener mouseListener = new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        widget.getMainPanel().requestFocusInWindow();
                    }
                };
                this.addMouseListener(mouseListener);
                this.menuButton.addMouseListener(mouseListener);
                this.hideShowButton.addMouseListener(mouseListener);
            }
        };
        header.init("tab.header.navigator", true, true);
        // The header starts at state 2, so the setState call below returns early when the saved
        // state is also 2 or absent; the unconditional render() at the end of build() is what lays
        // the panel out in that case.
        header.setState(2);

        // A failure while creating or loading the widget is logged, and construction continues
        // to render unless the hidable panel was never built.
        try {
            widget = new NavigatorWidget(10003);
            Preferences node = PreferenceUtils.getNode(SettingsNode.NAVIGATOR_PANEL);
            ClientSettingsStorageImpl settingsStorage = (ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE);
            Properties properties = settingsStorage.load(node);
            widget.load(properties);
            // Animation callbacks bridge the hidable panel and the header: the header shows state
            // 8 while the timer runs, each tick resizes, and done() copies the panel's final state
            // back to the header.
            HideAnimationPerformer hideAnimationPerformer = new HideAnimationPerformer() {
                @Override
                protected void onTimerStart() {
                    // beforeTimerCreation() runs before the header switches to state 8 and before
                    // the base onTimerStart().
                    super.beforeTimerCreation();
                    header.setState(8);
                    super.onTimerStart();
                }
                
                @Override
                public void onTimerTick() {
                    super.onTimerTick();
                    performResize();
                }
                
                @Override
                public void done() {
                    super.done();
                    int newState;
                    int oldState;
                    // Only hidable-panel states 2 and 4 are valid at the end of an animation. A
                    // final state of 2 gives header state 2 with old state 4, and a final state of
                    // 4 gives the reverse. Any other value throws IllegalStateException.
                    switch (hidablePanel.getState()) {
                    case 2: {
                        newState = 2;
                        oldState = 4;
                        break;
                    }
                    case 4: {
                        newState = 4;
                        oldState = 2;
                        break;
                    }
                    default: {
                        throw new IllegalStateException("Illegal state: " + hidablePanel.getState());
                    }
                    }
                    header.setState(newState);
                    // The widget is hidden only in state 4, so a collapsed body keeps no visible
                    // widget behind the header.
                    widget.setVisible(newState != 4 );
                    render();
                    firePropertyChange("outerState", oldState, newState);
                }
            };
            // Once this assignment succeeds, later failures in the try block are only logged and
            // build() still renders.
            hidablePanel = new HidablePanel(widget, hideAnimationPerformer);
            // The state defaults to 2 when the loaded properties have no "state" entry. A value
            // that is not a number makes parseInt throw; the catch block logs the error, setState
            // is skipped and the header keeps its state of 2.
            int state = 2;
            if (properties.get("state")!= null) {
                state = Integer.parseInt((String)properties.get("state"));
            }
            setState(state);
        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            if (hidablePanel == null) {
                throw new IllegalStateException(e);
            }
        }
        render();
    }

    /**
     * Focus is cleared before removeAll() when the focus owner sits inside this panel, so the
     * owner is not removed while it still holds focus, and it is asked for focus again after the
     * children are re-added. If the header reports tabbed, the panel is left empty and focus is
     * not restored.
     */
    private void render() {
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        boolean isFocusAncestor = this.isAncestorOf(focusOwner);

        if (isFocusAncestor)
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();

        removeAll();

        if (header.isTabbed())
            return;

        // The hidable panel re-renders its own content only while the header is normalized.
        if (header.isNormalized())
            hidablePanel.render();

        add(header, BorderLayout.NORTH);
        add(hidablePanel, BorderLayout.CENTER);

        if (isFocusAncestor)
            focusOwner.requestFocusInWindow();
    }

    /**
     * Wires the header's menu button, hide/show button and mouse gestures, and registers a
     * listener for widget selection events across the application.
     */
    private void decorate() {
        header.setMenuButtonActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Component source = (Component) e.getSource();
                // The popup is built on first use and reused, so its storage listeners are
                // registered only once.
                if (popup == null) {
                    popup = createPopup();
                }
                // Shows the popup directly below the button, at a y offset equal to the button's
                // height.
                popup.show(source, 0, source.getHeight());
            }
        });
        header.setHideShowButtonActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A minimized header announces "panelWillShow" before the switch starts, so
                // listeners can react before the body expands.
                if (header.isMinimized()) {
                    firePropertyChange("panelWillShow", false, true);
                }
                // Focus is cleared if it sits inside the body that is about to switch, then moved
                // to the header.
                if (hidablePanel.isAncestorOf(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner())) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearFocusOwner();
                }
                hidablePanel.switchState(true);
                header.requestFocusInWindow();
            }
        });
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Only left-button releases act. A minimized header expands. An even click count,
                // such as 2 or 4 (but not 3), toggles the state: state 2 when tabbed, otherwise
                // state 1, with a matching "outerState" change.
                if(!SwingUtilities.isLeftMouseButton(e))return;
                if (header.isMinimized()) {
                    firePropertyChange("panelWillShow", false, true);
                    hidablePanel.switchState(true);
                } else if ( e.getClickCount()%2 == 0) {
                    // A double-click during a running animation is ignored, so the header state is
                    // never changed under an active timer.
                    if (hidablePanel.inProgress())  return;
                    if (header.isTabbed()) {
                        setState(2);
                        firePropertyChange("outerState", 1, 2);
                    } else {
                        setState(1);
                        firePropertyChange("outerState", 2, 1);
                    }
                }else if (header.isTabbed()) {
                    redispatchToTabbedPane(e);
                }
            }
            
            @Override
            public void mouseClicked(MouseEvent e) {
                redispatchToTabbedPane(e);
            }
            
            @Override
            public void mousePressed(MouseEvent e) {
                redispatchToTabbedPane(e);
            }
            
            @Override
            public void mouseEntered(MouseEvent e) {
                redispatchToTabbedPane(e);
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
                redispatchToTabbedPane(e);
            }
            
            // Converts the event into the coordinates of the nearest enclosing CommonTabbedPane
            // and dispatches it there, so a tabbed header acts like part of the tab strip. Nothing
            // is forwarded while the header is not tabbed.
            private void redispatchToTabbedPane (MouseEvent e) {
                if (!header.isTabbed()) return;
                CommonTabbedPane tabbedPane = (CommonTabbedPane) SwingUtilities.getAncestorOfClass(CommonTabbedPane.class, header);
                MouseEvent newMe = SwingUtilities.convertMouseEvent(e.getComponent(), e, tabbedPane); 
                tabbedPane.dispatchEvent(newMe);
            }
        });
        
        // Selecting this panel's widget switches the border to the tabOuterBorder3 colour.
        // Selecting any other widget restores tabOuterBorder2.
        widgetEventListener = new WidgetEventAdapter() {
            @Override
            public void onWidgetSelected(IWidget widget) {
                if (widget == getWidget()) {
                    setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder3");
                } else {
                    setLafPropertyLineBorderColor("CommonTabbedPane.tabOuterBorder2");
                }
            }
        };
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetEventListener);
    }

    /**
     * Builds the header menu: recent workspaces, open folder, open, save, save-as, backup, restore
     * defaults, and a restore-from-backup entry maintained by a storage listener.
     */
    private CommonPopup createPopup() {
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        CommonPopup commonPopup = new CommonPopup();

        final TwoLabelMenu openRecentMenu = new TwoLabelMenu("menu.item.open.recent");
        // Rebuilds the recent submenu from scratch on every change. An empty list disables it.
        // Each path becomes an item labelled with the file name and its parent folder, and
        // clicking it opens that file as a workspace.
        FileListChangeListener<String> listener = new FileListChangeListener<String>() {

            @Override
            public void fileListChanged(List<String> list) {
                openRecentMenu.removeAll();
                if (list.size() == 0) {
                    openRecentMenu.setEnabled(false);
                } else {
                    openRecentMenu.setEnabled(true);
                    for (String s : list) {
                        final File f = new File(s);
                        TwoLabelMenuItem item = new TwoLabelMenuItem(f.getName(), f.getParent());
                        item.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                MouseController.openWorkspace(f);
                            }
                        });
                        openRecentMenu.add(item);
                    }
                }
            }
        };
        settingsStorage.addRecentWorkspaceFileListChangeListener(listener);

        JMenuItem openInFileExplorerItem = new CommonMenuItem("tooltip.open.in.file.explorer");
        Action openInFileExplorerAction = new AbstractAction("tooltip.open.in.file.explorer") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the workspace settings folder in the system file browser. An IOException
                // is logged and the popup stays usable.
                File file = new File(settingsStorage.getMyWorkspaceSettingsFolderPath());
                try {
                    Desktop.getDesktop().open(file);
                } catch (IOException e1) {
                    LOGGER.error(e1.getLocalizedMessage(), e1);
                }
            }
        };
        openInFileExplorerItem.setAction(openInFileExplorerAction);

        JMenuItem openWorkspaceItem = new CommonMenuItem("menu.item.open.workspace");
        Action openWorkspaceAction = new AbstractAction("menu.item.open.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.openWorkspace();
            }
        };
        openWorkspaceItem.setAction(openWorkspaceAction);

        JMenuItem saveWorkspaceItem = new CommonMenuItem("menu.item.save.workspace");
        Action saveWorkspaceAction = new AbstractAction("menu.item.save.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.saveWorkspace();
            }
        };
        saveWorkspaceItem.setAction(saveWorkspaceAction);

        JMenuItem saveAsWorkspaceItem = new CommonMenuItem("menu.item.save.as.workspace");
        Action saveAsWorkspaceAction = new AbstractAction("menu.item.save.as.workspace") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.saveAsWorkspace();
            }
        };
        saveAsWorkspaceItem.setAction(saveAsWorkspaceAction);

        JMenuItem createBackupMenuItem = new CommonMenuItem("menu.item.create.backup");
        Action createBackupAction = new AbstractAction("menu.item.create.backup") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.createBackup();
            }
        };
        createBackupMenuItem.setAction(createBackupAction);

        JMenu restoreDefaultMenu = new CommonMenu("menu.item.restore.default");
        // A non-empty "wlabel.platformName" property replaces the default label key for the first
        // restore-default item; its action stays the same.
        String restoreJForexKey = "menu.item.restore.jforex";
        String wLblPlatformName = (String)GreedContext.getProperty("wlabel.platformName");
        if(null!=wLblPlatformName && !"".equals(wLblPlatformName)){
            restoreJForexKey = wLblPlatformName;
        }
        JMenuItem openJForexWorkspaceItem = new CommonMenuItem(restoreJForexKey);
        Action openJForexWorkspaceAction = new AbstractAction(restoreJForexKey) {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.loadDefaultJForexWorkspace();
            }
        };
        openJForexWorkspaceItem.setAction(openJForexWorkspaceAction);

        JMenuItem openStandardWorkspaceItem = new CommonMenuItem("menu.item.restore.standard");
        Action openStandardWorkspaceAction = new AbstractAction("menu.item.restore.standard") {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.loadDefaultStandardWorkspace();
            }
        };
        openStandardWorkspaceItem.setAction(openStandardWorkspaceAction);

        restoreDefaultMenu.add(openJForexWorkspaceItem);
        restoreDefaultMenu.add(openStandardWorkspaceItem);

        // One listener serves both the plain restore item and the "open workspace" item inside the
        // backup submenu, so both open the external backup chooser.
        ActionListener restoreFromExternalBackupActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                MouseController.openWorkspaceBackup();
            }
        };

        final CommonMenuItem restoreFromBackupMenuItem = new CommonMenuItem("menu.item.restore.from");
        restoreFromBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);
        final CommonMenu restoreFromBackupMenu = new CommonMenu("menu.item.restore.from");

        final CommonMenuItem restoreFromExternalBackupMenuItem = new CommonMenuItem("menu.item.open.workspace");
        restoreFromExternalBackupMenuItem.addActionListener(restoreFromExternalBackupActionListener);

        // The list argument is ignored; the handler re-queries the backup dates. Both restore
        // variants are removed before one is re-added, so the popup never holds both. With no
        // backups there is a plain item. Otherwise a submenu is rebuilt with one entry per date
        // that has a valid name, then a separator and the external-backup item.
        FileListChangeListener<Long> backupListener = new FileListChangeListener<Long>() {
            @Override
            public void fileListChanged(List<Long> list) {
                commonPopup.remove(restoreFromBackupMenuItem);
                commonPopup.remove(restoreFromBackupMenu);
                List<Long> backups = settingsStorage.getMyWorkspaceBackupFilesLastModifiedDates();
                if (backups.size() == 0) {
                    commonPopup.add(restoreFromBackupMenuItem);
                } else {
                    restoreFromBackupMenu.removeAll();
                    for (final Long backup : backups) {
                        String validBackupName = settingsStorage.getValidBackupName(backup);
                        // Dates that have no valid backup name are skipped. If every date is
                        // skipped, the submenu holds only the separator and the external item.
                        if (validBackupName == null) {
                            continue;
                        }

                        CommonMenuItem menuItem = new CommonMenuItem();
                        menuItem.setTranslatedText(validBackupName);
                        menuItem.addActionListener(e -> MouseController.restoreBackup(backup));

                        restoreFromBackupMenu.add(menuItem);
                    }
                    restoreFromBackupMenu.addSeparator();
                    restoreFromBackupMenu.add(restoreFromExternalBackupMenuItem);

                    commonPopup.add(restoreFromBackupMenu);
                }
            }
        };

        commonPopup.add(openRecentMenu);
        commonPopup.add(openInFileExplorerItem);
        commonPopup.add(openWorkspaceItem);
        commonPopup.add(saveWorkspaceItem);
        commonPopup.add(saveAsWorkspaceItem);
        commonPopup.add(createBackupMenuItem);
        commonPopup.addSeparator();
        commonPopup.add(restoreDefaultMenu);
        // The backup listener is registered after the fixed items are added, so the restore entry
        // it inserts comes after the restore-default menu.
        settingsStorage.addBackupFileListChangeListener(backupListener);
        return commonPopup;
    }

    @Override
    public void save() {
        Properties properties = new Properties();
        widget.save(properties);
        // Stores the widget settings together with the header state. During an animation the
        // header reads 8, a transient value, so state 2 is saved instead.
        properties.put("state", hidablePanel.inProgress() ? 2 : header.getState());
        Preferences node = PreferenceUtils.getNode(SettingsNode.NAVIGATOR_PANEL);
        ClientSettingsStorageImpl settingsStorage = (ClientSettingsStorageImpl) GreedContext.get(GreedContext.SETTINGS_STORAGE);
        settingsStorage.save(properties, node);
    }

    /**
     * Called on each animation tick. The container that is revalidated depends on layout: the
     * widget's parent when tabbed, otherwise the hidable panel's parent.
     */
    private void performResize() {
        if (header.isTabbed()) {
            widget.getParent().revalidate();
        } else { 
            hidablePanel.getParent().revalidate();
        }
        // The old value of -1 never equals a header state, so the "innerState" event is fired on
        // every tick.
        firePropertyChange("innerState", -1, header.getState());
    }

    @Override
    public NavigatorWidget getWidget() {
        return widget;
    }
    
    @Override
    public LeftContainerWidgetsHeader getHeader() {
        return header;
    }

    public void setState(int state) {
        if (header.getState() == state) {
            return;
        }
        header.setState(state);
        if (header.isNormalized()){
            hidablePanel.setState(2);
        } else if (header.isMinimized()) {
            hidablePanel.setState(4);
         }
        render();
    }
    
    public int getState() {
        return (header.getState());
    }
    
    /**
     * A minimized panel is only as tall as the header plus the insets. For example, insets of 1
     * and 1 with a 24-pixel header give a height of 26. While an untabbed panel animates, the
     * hidable panel's current preferred height is added, so the parent layout follows the
     * animation. The width is taken from the maximum size.
     */
    @Override
    public Dimension getPreferredSize() {
        if (header.isMinimized()){
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            return new Dimension(width, height);
        }
        if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        }
        return super.getPreferredSize();
    }
    
    /**
     * Uses the same two cases as getPreferredSize, so a layout manager cannot stretch a minimized
     * or animating panel beyond the computed height.
     */
    @Override
    public Dimension getMaximumSize() {
        if (header.isMinimized()){
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            return new Dimension(width, height);
        }
        if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        }
        return super.getMaximumSize();
    }
    
    /**
     * Matches the other two size methods, so a minimized or animating panel has an equal minimum,
     * preferred and maximum height.
     */
    @Override
    public Dimension getMinimumSize() {
        if (header.isMinimized()){
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            return new Dimension(width, height);
        }
        if (!header.isTabbed() && hidablePanel.inProgress()) {
            int width = super.getMaximumSize().width;
            int height = getInsets().top + getInsets().bottom + header.getPreferredSize().height; 
            height += hidablePanel.getPreferredSize().height;
            return new Dimension(width, height);
        }
        return super.getMinimumSize();
    }

    /**
     * Adds the current laid-out heights of the header and the widget to the insets, rather than
     * preferred sizes. The result is the height the panel has when expanded, even while the body
     * is collapsed.
     */
    public int getPredictableHeight() {
        Insets insets = getInsets();
        return header.getHeight() + widget.getHeight() + insets.top + insets.bottom;
    }

    /**
     * After this call, header, widget and hidablePanel are null, and any further call that uses
     * them throws a NullPointerException.
     */
    public void dispose() {
        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetEventListener);
        removeAll();
        widget.dispose();
        popup = null;
        header = null;
        hidablePanel = null;
        widget = null;
        widgetEventListener = null;
    }

}
