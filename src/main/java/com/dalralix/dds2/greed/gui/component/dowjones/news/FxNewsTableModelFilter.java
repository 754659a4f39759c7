/*
 * Keeps the news table's rows in step with incoming news messages and drives the side panel that
 * shows one message's full text. Header messages become table rows, while content messages only
 * update the panel and a per-id cache when they match the message the panel is showing. When the
 * filter uses a rolling time frame, insert drops messages older than the filter's from date, and a
 * one-second Swing timer removes rows that have since fallen out of that window. Removal and
 * clearing keep the table, the cache and the open panel consistent with each other.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsMessage;
import com.dalralix.api.NewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.news.fxspider.FxSpiderNewsContentRequestActionEvent;
import com.dalralix.dds2.greed.gui.component.dowjones.DJNewsTable;
import com.dalralix.dds2.greed.gui.component.dowjones.DJNewsTableModelFilter;
import com.dalralix.dds2.greed.util.ObjectUtils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FxNewsTableModelFilter extends DJNewsTableModelFilter<NewsColumn, INewsMessage> implements INewsFilterChangeListener {

    private static final long serialVersionUID = 6724932924759223145L;

    private static final Logger LOGGER = LoggerFactory.getLogger(FxNewsTableModelFilter.class);

    /**
     * Threshold for getLastKnownNewsId: with 150 rows it returns null, and with 199 or more it
     * returns an id.
     */
    public static final int PAGE_SIZE = 199;

    /**
     * Created stopped; only newsFilterChanged starts it, and only for rolling time frames. It is
     * stopped again by a non-rolling filter or by dispose.
     */
    private Timer timer;

    /**
     * Orders messages by id alone, so getNews yields rows sorted by id string rather than by
     * publish date.
     */
    private static final Comparator<INewsMessage> ALL_NEWS_COMPARATOR = new AllNewsComparator();

    private NewsFilter filter;

    /**
     * Holds full-content messages by id, so expandCollapseContent can reopen a message without
     * another content request. Entries are dropped by remove and clearAll.
     */
    private final Map<String, INewsMessage> contentCache = new HashMap<String, INewsMessage>();

    private final FxNewsPanelComponentsManager componentsManager;

    /**
     * Flipped once per inserted header batch while the table is scrolled away from its top row,
     * and reset to false when the top row is in view.
     */
    private boolean switchColor;

    public FxNewsTableModelFilter(FxNewsPanelComponentsManager componentsManager) {
        super(NewsColumn.class, INewsMessage.class);
        this.componentsManager = componentsManager;

        // A Swing timer fires on the event dispatch thread, so removeStaleNews can change the
        // table model directly every 1000 ms.
        this.timer = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                removeStaleNews();
            }

        });
    }


    /**
     * Insert article into a {@link DJNewsTable}
     *
     * @param newsMessage {@link DJNewsTableModelFilter#insert(Object)}
     */
    @Override
    public void insert(INewsMessage newsMessage) {
        // Stale here means older than the filter's from date under a rolling time frame. Such a
        // message is neither shown nor cached.
        if (isNewsIsStale(newsMessage)) {
            return;
        }
        // A message with neither header nor content is ignored. One with both goes through the
        // content branch only and is not added as a row.
        if (newsMessage.getHeader() != null || newsMessage.getContent() != null) {
            DJNewsTable<NewsColumn, INewsMessage> table = getTable();
            String newsId = newsMessage.getId();
            NewsContentPanel newsContentPanel = componentsManager.getNewsContentPanel();
            INewsMessage contentNewsMessage = newsContentPanel.getNewsMessage();
            if (newsMessage.getContent() != null) {
                // Content for any message other than the one open in the panel is dropped. This
                // keeps the cache limited to messages the user has actually opened.
                if (contentNewsMessage != null && ObjectUtils.isEqual(contentNewsMessage.getId(), newsId)) {
                    newsContentPanel.setNewsMessage(newsMessage);
                    // we cache only if this is the news it is the only news with a content,
                    // otherwise it is a headline header, which shall not be cached
                    contentCache.put(newsId, newsMessage);
                    scrollRectToVisible(newsId);
                }
            }
            else if (newsMessage.getHeader() != null) {
                Rectangle vr = table.getVisibleRect();

                // row index in view, not model, because table can be sorted
                int firstRowIndex = table.rowAtPoint(vr.getLocation());
                String firstNewsMessageId = null;
                // rowAtPoint gives -1 when no row is under the point and 0 when the top row is
                // visible. In either case no anchor is recorded and the view is not repositioned
                // after the insert.
                if (firstRowIndex > 0) {
                    INewsMessage firstNewsMessage = get(table.convertRowIndexToModel(firstRowIndex));
                    if (firstNewsMessage != null) {
                        firstNewsMessageId = firstNewsMessage.getId();
                        // Change row color for new Batch
                        switchColor = !switchColor;
                    }
                }
                else {
                    switchColor = false;
                }

                // Inserting can shift rows under the viewport, so the id of the first visible row
                // is captured before this call and found again after it.
                super.insert(newsMessage);

                if (firstNewsMessageId != null) {
                    int modelRowIndex = findRow(firstNewsMessageId);

                    if (modelRowIndex >= 0) {
                        // The model index from findRow must be mapped back to a view index because
                        // sorting can reorder rows. A -1 means the anchor row is filtered out of
                        // the view.
                        int viewRowIndex = table.convertRowIndexToView(modelRowIndex);
                        if (viewRowIndex >= 0) {
                            // scroll all messages in view to avoid content overlap
                            JViewport viewport = (JViewport)table.getParent();
                            Rectangle cellRect = table.getCellRect(viewRowIndex, 0, false);
                            viewport.setViewPosition(cellRect.getLocation());
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the content panel for a row. If the panel is open on the same id it closes;
     * otherwise it shows the cached full message, or the header plus a content request whose reply
     * later arrives through insert.
     */
    public void expandCollapseContent(INewsMessage newsMessage) {
        String newsId = newsMessage.getId();
        NewsContentPanel newsContentPanel = componentsManager.getNewsContentPanel();
        INewsMessage contentNewsMessage = newsContentPanel.getNewsMessage();
        if (!componentsManager.isNewsContentHidden()) {
            // content panel is opened
            if (contentNewsMessage != null && contentNewsMessage.getId().equals(newsId)) {
                hideContentPanel();
                return;
            }
        }
        INewsMessage cachedContentNewsMessage = contentCache.get(newsId);
        if (cachedContentNewsMessage != null) {
            newsContentPanel.setNewsMessage(cachedContentNewsMessage);
        }
        else {
            newsContentPanel.setNewsMessage(newsMessage);
            // The reply is matched by id in insert, which replaces this header in the panel and
            // caches it.
            GreedContext.publishEvent(new FxSpiderNewsContentRequestActionEvent(this, newsMessage));
        }
        // When the panel was already open on another message, only its content is switched and no
        // scroll is scheduled.
        if (componentsManager.isNewsContentHidden()) {
            componentsManager.showNewsContent();
            scrollRectToVisible(newsId);
        }
    }

    @Override
    public void newsFilterChanged(NewsFilter filter) {
        this.filter = filter;
        if (isTimeFrameShifting()) {
            if (!timer.isRunning()) {
                timer.start();
            }
        }
        else {
            if (timer.isRunning()) {
                timer.stop();
            }
        }
    }


    /**
     * The cache is cleared and the panel hidden before the rows go, so no open panel is left
     * showing a removed row.
     */
    @Override
    public void clearAll() {
        contentCache.clear();
        hideContentPanel();
        super.clearAll();
    }

    /**
     * Drops the id from the cache and closes the panel if it shows that id, then removes the row
     * itself.
     */
    @Override
    public void remove(String id) {

        // remove right-side preview
        contentCache.remove(id);
        INewsMessage contentNewsMessage = componentsManager.getNewsContentPanel().getNewsMessage();
        if (contentNewsMessage != null && contentNewsMessage.getId().equals(id)) {
            hideContentPanel();
        }
        super.remove(id);
    }

    public boolean isSwitchColor() {
        return switchColor;
    }

    /**
     * @return a String which represents an id of the last known news which can be requested from server
     */
    public String getLastKnownNewsId() {
        // Returns the id at index 0 of the id-sorted copy, meaning the smallest id by string
        // order. It returns null when the table is empty or holds fewer than PAGE_SIZE rows.
        String lastNewsId = null;
        List<INewsMessage> news = getNews();
        if (!ObjectUtils.isNullOrEmpty(news)) {
            if (news.size() >= PAGE_SIZE) {
                // get id of last known news article
                lastNewsId = news.get(0).getId();
            }
        }
        return lastNewsId;
    }

    /**
     * Unlike clearAll, this leaves the cache and the panel untouched, and it also stops the timer.
     */
    void dispose() {
        super.clearAll();
        this.timer.stop();
    }

    /**
     * Works on a sorted copy of allRowData, so callers can remove rows while iterating without
     * changing the list they walk.
     */
    private List<INewsMessage> getNews() {
        List<INewsMessage> news = new ArrayList<INewsMessage>(this.allRowData);
        Collections.sort(news, ALL_NEWS_COMPARATOR);
        return news;
    }

    /**
     * Deferred with invokeLater so the row lookup runs after the current model change has been
     * applied to the table.
     */
    private void scrollRectToVisible(final String newsId) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                int modelRowIndex = findRow(newsId);
                if (modelRowIndex >= 0) {
                    int viewRowIndex = table.convertRowIndexToView(modelRowIndex);
                    if (viewRowIndex >= 0) {
                        Rectangle cellRect = table.getCellRect(viewRowIndex, 0, false);
                        table.scrollRectToVisible(cellRect);
                    }
                }
            }
        });
    }

    /**
     * Timer callback. Walks the rows in id order, removing each one published before the from
     * date, and returns at the first row that is not older.
     */
    private void removeStaleNews() {
        if (isTimeFrameShifting()) {
            long from = filter.getFrom().getTime();
            List<INewsMessage> data = getNews();
            for (INewsMessage newsMessage : data) {
                long publishDate = newsMessage.getPublishDate();
                if (publishDate < from) {
                    String id = newsMessage.getId();
                    remove(id);
                }
                else {
                    // stop at the first news that is not stale
                    return;
                }
            }
        }
    }

    /**
     * Requires a non-null filter from date whenever the time frame is rolling. With no filter, or
     * with a fixed frame, nothing is stale.
     */
    private boolean isNewsIsStale(INewsMessage newsMessage) {
        if (isTimeFrameShifting()) {
            long from = filter.getFrom().getTime();
            long publishDate = newsMessage.getPublishDate();
            if (publishDate < from) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for the four rolling frames: last 10 minutes, last 30 minutes, last hour and
     * today. A null filter yields false.
     */
    private boolean isTimeFrameShifting() {
        boolean shifting = false;
        if (filter != null) {
            NewsFilter.ITimeFrame timeFrame = filter.getTimeFrame();
            shifting = ObjectUtils.isEqual(NewsFilter.TimeFrame.LAST_10_MINUTES, timeFrame) ||
                    ObjectUtils.isEqual(NewsFilter.TimeFrame.LAST_30_MINUTES, timeFrame) ||
                    ObjectUtils.isEqual(NewsFilter.TimeFrame.LAST_HOUR, timeFrame) ||
                    ObjectUtils.isEqual(NewsFilter.TimeFrame.TODAY, timeFrame);
        }
        return shifting;
    }

    /**
     * Linear scan of model rows that returns the model index of the first id match, or -1 if none
     * matches.
     */
    private int findRow(String newsId) {
        for (int i = 0; i < getRowCount(); ++i) {
            INewsMessage newsMessage = get(i);
            if (ObjectUtils.isEqual(newsMessage.getId(), newsId)) {
                return i;
            }
        }
        return -1;
    }

    private void hideContentPanel() {
        componentsManager.hideNewsContent();
    }

    /**
     * Compares ids with CompareToBuilder, which orders Strings by their natural compareTo.
     */
    private static class AllNewsComparator implements Comparator<INewsMessage> {

        @Override
        public int compare(INewsMessage o1, INewsMessage o2) {
            return new CompareToBuilder()
                    .append(o1.getId(), o2.getId())
                    .toComparison();
        }

    }

}
