/*
 * Holds the display settings of a market overview: a list of tab settings kept sorted by tab
 * index, plus four visibility flags that all start as true.
 */
package com.dalralix.dds2.greed.gui.component.moverview.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketOverviewConfig {
    private List<TabConfig> tabs;

    private boolean showSentimentIndex;
    private boolean showDaysRange;
    private boolean showBidOfferButtons;
    private boolean showMaxSlippage;

    /**
     * Instances come only from getConfig, which builds a new, separate object on each call.
     */
    private MarketOverviewConfig() {
        tabs = new ArrayList<TabConfig>();
        showSentimentIndex = true;
        showDaysRange = true;
        showBidOfferButtons = true;
        showMaxSlippage = true;
    }

    public static MarketOverviewConfig getConfig() {
        return new MarketOverviewConfig();
    }

    public void addTab(TabConfig tabConf) {
        // setTabs can leave the list null, and this check reports that instead of letting add
        // fail.
        if (tabs == null) {
            throw new NullPointerException("tabs == null");
        }
        tabs.add(tabConf);

        // Sorting after every add keeps tabs ordered by index; the sort is stable, so tabs with
        // equal indices stay in the order they were added.
        Collections.sort(tabs, new TabsComparator());
    }

    /**
     * Gives the position of the first last-active tab in sorted order, or -1 when the list is
     * empty or none is active; for flags false, true, true it gives 1.
     */
    public int getSelectedTabIndex() {
        int i = 0;
        for (final TabConfig tabConfig : tabs) {
            if (tabConfig.isLastActive()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Clear the list
     */
    public void clear() {
        // A new list is made rather than emptying the old one, so a list fetched earlier through
        // getTabs keeps its entries.
        tabs = new ArrayList<TabConfig>();
    }

    /**
     * The list itself is returned, so items added through it skip the sort in addTab.
     */
    public List<TabConfig> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabConfig> tabs) {
        this.tabs = tabs;
    }

    private class TabsComparator implements Comparator {
        public int compare(Object tab1, Object tab2) {
            Integer tab1index = ((TabConfig)tab1).getIndex();
            Integer tab2index = ((TabConfig)tab2).getIndex();
            return tab1index.compareTo(tab2index);
        }
    }

    public void setShowSentimentIndex(boolean showSentimentIndex) {
        this.showSentimentIndex = showSentimentIndex;
    }

    public boolean isShowSentimentIndex() {
        return showSentimentIndex;
    }

    public void setShowDaysRange(boolean showDaysRangeIndex) {
        this.showDaysRange = showDaysRangeIndex;
    }

    public boolean isShowDaysRange() {
        return showDaysRange;
    }

    public void setShowBidOfferButtons(boolean showBidOfferButtons) {
        this.showBidOfferButtons = showBidOfferButtons;
    }

    public boolean isShowBidOfferButtons() {
        return showBidOfferButtons;
    }

    public void setShowMaxSlippage(boolean showMaxSlippage) {
        this.showMaxSlippage = showMaxSlippage;
    }

    public boolean isShowMaxSlippage() {
        return showMaxSlippage;
    }
}
