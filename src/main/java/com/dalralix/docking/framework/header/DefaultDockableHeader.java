package com.dalralix.docking.framework.header;

import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Default tab header: a label with the title. Close closes the dockable in its tree; rename is
 * left to subclasses that can edit a title.
 */
public class DefaultDockableHeader extends JPanel implements IDockableHeader {

    protected JLabel titleLabel;
    private IDockable dockable;
    private JPopupMenu tabbedPopupMenu;
    private String title;

    public DefaultDockableHeader() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);
        titleLabel = new JLabel();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    @Override
    public JPopupMenu getTabbedPopupMenu() {
        return tabbedPopupMenu;
    }

    @Override
    public void setTabbedPopupMenu(JPopupMenu tabbedPopupMenu) {
        this.tabbedPopupMenu = tabbedPopupMenu;
    }

    @Override
    public IDockable getDockable() {
        return dockable;
    }

    @Override
    public void setDockable(IDockable dockable) {
        this.dockable = dockable;
    }

    @Override
    public void render() {
        removeAll();
        if (titleLabel != null) {
            add(titleLabel);
        }
        revalidate();
        repaint();
    }

    @Override
    public Component getComponent() {
        return this;
    }

    /**
     * Removes the dockable from the tree that holds it and renders that tree.
     */
    public void doCloseAction() {
        if (dockable == null) {
            return;
        }
        IDockableTree tree = DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(dockable.getID());
        if (tree != null) {
            tree.removeDockable(dockable, true);
        }
    }

    /**
     * Asks for a new title; a blank answer or cancel keeps the old one.
     */
    public void doRenameAction() {
        String newTitle = JOptionPane.showInputDialog(this, null, getTitle());
        if (newTitle != null && !newTitle.trim().isEmpty()) {
            setTitle(newTitle.trim());
            render();
        }
    }
}
