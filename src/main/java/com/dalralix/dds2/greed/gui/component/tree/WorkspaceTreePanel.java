/*
 * The navigator widget's body: a filter field on top and the workspace tree below it, with the
 * tree re-filtered from the field's whole text on every edit. The tree must be set through
 * setWorkspaceJTree before build, save or load, since all three call it. save and load move the
 * filter text and the tree's linked flag to and from a Properties object under two fixed keys.
 */
package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The navigator widget's content: a filter field over the workspace tree. The filter text and
 * whether the tree is linked with the other widgets are kept with the widget.
 */
public class WorkspaceTreePanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Keys under which save writes, and load reads, the filter text and the linked flag in the
     * widget's Properties.
     */
    static final String FILTER_PROPERTY = "navigator.filter";
    static final String LINKED_PROPERTY = "navigator.linked";

    private WorkspaceJTree workspaceJTree;
    private final JTextField filterField = new JTextField();

    public void setWorkspaceJTree(WorkspaceJTree workspaceJTree) {
        this.workspaceJTree = workspaceJTree;
    }

    public WorkspaceJTree getWorkspaceJTree() {
        return workspaceJTree;
    }

    JTextField getFilterField() {
        return filterField;
    }

    /** Lays out the filter field and the tree; typing filters the tree. */
    public void build() {
        // build wraps the tree that is set at this moment, so a tree set later is not shown.
        setLayout(new BorderLayout());
        add(filterField, BorderLayout.NORTH);
        add(new CommonScrollPane(workspaceJTree), BorderLayout.CENTER);
        // All three callbacks pass the field's full current text, so each insert, removal or
        // attribute change re-filters from scratch rather than by the edited part.
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                workspaceJTree.setFilter(filterField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                workspaceJTree.setFilter(filterField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                workspaceJTree.setFilter(filterField.getText());
            }
        });
    }

    public void save(Properties properties) {
        properties.setProperty(FILTER_PROPERTY, filterField.getText());
        properties.setProperty(LINKED_PROPERTY, String.valueOf(workspaceJTree.isLinkedWithOtherPanels()));
    }

    public void load(Properties properties) {
        // A missing key gives an empty filter. Once build has added the listener, setText fires
        // document events, so the loaded text reaches the tree's filter through that listener.
        filterField.setText(properties.getProperty(FILTER_PROPERTY, ""));
        // A missing key gives "true", so the tree is linked unless false was stored; parseBoolean
        // turns any text other than "true" (in any case) into false.
        workspaceJTree.setLinkedWithOtherPanels(Boolean.parseBoolean(properties.getProperty(LINKED_PROPERTY, "true")));
    }
}
