package com.dalralix.login.ui.components.tabbedpane;

import com.dalralix.login.localization.LocalizationManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * A tabbed pane whose tab titles are l10n keys. {@link #localize()} sets the titles in the dialog
 * language and then calls {@link #translate()} for the subclass's own texts. With expanded tabs
 * all tab headers get the width of the widest.
 */
public abstract class CommonLocalizableTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    private final List<String> titleKeys = new ArrayList<String>();
    private boolean expandTabs;

    /**
     * Adds a tab whose header is a label showing the translated key.
     */
    public void addTabWithDefaultTabComponent(String titleKey, Component component) {
        titleKeys.add(titleKey);
        addTab(LocalizationManager.getText(titleKey), component);
        JLabel header = new JLabel(LocalizationManager.getText(titleKey), SwingConstants.CENTER);
        setTabComponentAt(getTabCount() - 1, header);
    }

    public void setExpandTabs(boolean expandTabs) {
        this.expandTabs = expandTabs;
        layoutHeaders();
    }

    public void localize() {
        for (int i = 0; i < titleKeys.size(); i++) {
            String title = LocalizationManager.getText(titleKeys.get(i));
            setTitleAt(i, title);
            ((JLabel) getTabComponentAt(i)).setText(title);
        }
        layoutHeaders();
        translate();
    }

    /**
     * Sets the subclass's own texts after the tab titles.
     */
    public abstract void translate();

    private void layoutHeaders() {
        int width = 0;
        for (int i = 0; i < getTabCount(); i++) {
            JLabel header = (JLabel) getTabComponentAt(i);
            header.setPreferredSize(null);
            width = Math.max(width, header.getPreferredSize().width);
        }
        for (int i = 0; i < getTabCount(); i++) {
            JLabel header = (JLabel) getTabComponentAt(i);
            Dimension size = header.getPreferredSize();
            header.setPreferredSize(expandTabs ? new Dimension(width, size.height) : null);
        }
        revalidate();
    }
}
