/*
 * Owns the article preview panel and toggles its visibility, laying out its parent again so the
 * table beside it takes or gives up the space.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import java.awt.Container;

/**
 * Shows and hides the preview of the selected article beside the news table.
 */
public class FxNewsPanelComponentsManager {

    private final NewsContentPanel newsContentPanel;

    FxNewsPanelComponentsManager(NewsContentPanel newsContentPanel) {
        this.newsContentPanel = newsContentPanel;
        // Starts hidden, so isNewsContentHidden is true until showNewsContent is called.
        newsContentPanel.setVisible(false);
    }

    NewsContentPanel getNewsContentPanel() {
        return newsContentPanel;
    }

    public boolean isNewsContentHidden() {
        return !newsContentPanel.isVisible();
    }

    public void showNewsContent() {
        setContentVisible(true);
    }

    public void hideNewsContent() {
        setContentVisible(false);
    }

    private void setContentVisible(boolean visible) {
        newsContentPanel.setVisible(visible);
        Container parent = newsContentPanel.getParent();
        // Before the panel is added to a container there is no parent to lay out.
        if (parent != null) {
            parent.revalidate();
            parent.repaint();
        }
    }
}
