package com.dalralix.ui.components.tabbedpane;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Flat tabbed pane in the theme's colours: the selected tab in the pane's background, the others
 * in the unselected colour. Subclasses give their own UI through {@link #createUI()} and tab
 * colours through {@link #getTabBackground(int, boolean)}.
 */
public class CommonTabbedPane extends JTabbedPane implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonTabbedPane() {
        super();
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void updateUI() {
        setUI(createUI());
    }

    protected BasicTabbedPaneUI createUI() {
        return new CommonTabbedPaneUI();
    }

    /**
     * Adds a tab whose title is the text of a localization key, shown by a label that follows
     * language changes.
     */
    public void addTabWithDefaultTabComponent(String titleKey, com.dalralix.ui.components.panel.CommonPanel panel) {
        addTab(com.dalralix.ui.l10n.LocalizationManager.getText(titleKey), panel);
        setTabComponentAt(getTabCount() - 1, new com.dalralix.ui.l10n.components.JLocalizableLabel(titleKey));
    }

    /**
     * Draws a line of the colour around the whole pane (e.g. to mark the pane holding the active
     * widget); null removes it.
     */
    public void setPaneBorderColor(Color color) {
        setBorder(color == null ? null : BorderFactory.createLineBorder(color));
        repaint();
    }

    /**
     * @return the background of the tab
     */
    public Color getTabBackground(int tabIndex, boolean isSelected) {
        return UIManager.getColor(isSelected ? "CommonTabbedPane.background" : "CommonTabbedPane.unselectedBackground");
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonTabbedPane.background");
        Color foreground = UIManager.getColor("CommonTabbedPane.foreground");
        if (background != null) {
            setBackground(background);
        }
        if (foreground != null) {
            setForeground(foreground);
        }
        repaint();
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font"));
        revalidate();
    }

    /**
     * Flat tabs coloured by the pane, a line of the theme's tab border colour under them.
     */
    protected static class CommonTabbedPaneUI extends BasicTabbedPaneUI {

        @Override
        protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
                boolean isSelected) {
            Color color = tabPane instanceof CommonTabbedPane
                ? ((CommonTabbedPane) tabPane).getTabBackground(tabIndex, isSelected) : tabPane.getBackground();
            g.setColor(color != null ? color : tabPane.getBackground());
            g.fillRect(x, y, w, h);
        }

        @Override
        protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
                boolean isSelected) {
            Color color = UIManager.getColor("CommonTabbedPane.tabOuterBorder");
            if (color != null) {
                g.setColor(color);
                g.drawRect(x, y, w - 1, h - 1);
            }
        }

        @Override
        protected void paintFocusIndicator(Graphics g, int tabPlacement, java.awt.Rectangle[] rects, int tabIndex,
                java.awt.Rectangle iconRect, java.awt.Rectangle textRect, boolean isSelected) {
        }

        @Override
        protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
            Color color = UIManager.getColor("CommonTabbedPane.tabOuterBorder");
            if (color == null) {
                return;
            }
            g.setColor(color);
            int y = calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight);
            g.drawLine(0, y, tabPane.getWidth(), y);
        }
    }
}
