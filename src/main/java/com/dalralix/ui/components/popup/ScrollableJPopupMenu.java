/*
 * A popup that holds its items in a vertically stacked panel inside a scroll pane, with its height
 * capped at fifteen rows of the zoom-scaled default item height. applyZoomMode recomputes and pins
 * the size on each call and redisplays the popup if it was visible. Items and separators belong in
 * the content panel, not in the popup itself.
 */
package com.dalralix.ui.components.popup;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ScrollPaneConstants;

import sun.swing.MenuItemLayoutHelper;

public class ScrollableJPopupMenu extends CommonPopup {
    private static final int MAX_VISIBLE_ROWS = 15;
    protected JPopupPanelAdapter contentPanel = new JPopupPanelAdapter();

    public ScrollableJPopupMenu() {
        build();
    }

    protected void build() {
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setOpaque(false);
        CommonScrollPane scrollPane = new CommonScrollPane(contentPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        add(scrollPane);
        applyZoomMode();
    }

    public void applyZoomMode() {
        boolean wasVisible = isVisible();

        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();

        // Clear previously set sizes
        super.setPreferredSize(null);
        super.setMinimumSize(null);
        super.setMaximumSize(null);

        int prefPanelHeight = contentPanel.getPreferredSize().height;
        int oneRowHeight = (int)(CommonMenuItem.DEFAULT_HEIGHT * themeManager.getCurrentZoomMode().getRatio());
        int predictablePanelHeight = oneRowHeight * Math.min(MAX_VISIBLE_ROWS, contentPanel.getComponentCount());
        // Example: row 24 and 30 items give 15 × 24 = 360; a panel wanting 720 > 384 is capped at
        // 360 and scrolls, while a panel only one row over the estimate keeps its own height.
        if (prefPanelHeight > (predictablePanelHeight + oneRowHeight)) { // if scroller is visible
            prefPanelHeight = predictablePanelHeight; // limit popup max height to MAX_VISIBLE_ROWS
        }
        // Adds 8 + 8 of padding and 2 more, e.g. 360 becomes 378.
        int preferredHeight = prefPanelHeight + DEFAULT_MARGIN.top + DEFAULT_MARGIN.bottom + 2; // +2 for popup artifacts

        contentPanel.invalidate();
        // Drops the cached layout widths stored in client properties so that item widths are
        // measured again.
        MenuItemLayoutHelper.clearUsedClientProperties(contentPanel);
        int preferredWidth = getPreferredSize().width;
        // 20 extra pixels for the scrollbar once there are more than 15 items.
        preferredWidth += (contentPanel.getComponentCount() > MAX_VISIBLE_ROWS) ? 20 : 0;

        setAllSizes(new Dimension(preferredWidth, preferredHeight)); // minimum menu size (adds scroller when needed)
        if (wasVisible) {
            // Hiding and showing again makes a visible popup take the new size.
            this.setVisible(false);
            this.setVisible(true);
        }
    }

    public JPopupPanelAdapter getContentPanel() {
        return contentPanel;
    }

    /**
     * Separators go into the content panel so they scroll along with the items.
     */
    public void addSeparator() {
        contentPanel.add(new CommonSeparator());
    }

}
