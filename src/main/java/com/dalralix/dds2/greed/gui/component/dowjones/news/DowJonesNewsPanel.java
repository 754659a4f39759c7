/*
 * Builds the market news widget and routes its traffic: filter changes from the time frame box and
 * keyword panel reach the table model through newsFilterChanged, subscribe and unsubscribe pass
 * requests to the news manager from the context, and arriving messages go to the table model by
 * id. The MarketNewsFilter is one shared object that the combo box, keyword panel and table model
 * all read and change, and the subscribed flag records only the last request made here.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsMessage;
import com.dalralix.api.NewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.dowjones.DJNewsTable;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.news.INewsManager;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The market news widget: time frame and keyword filter on top, the news table below with the
 * preview of the chosen article beside it. Subscribing clears the table and asks the news manager
 * for news matching the filter; arriving news is added through {@link #add(INewsMessage)}.
 */
public class DowJonesNewsPanel extends CommonPanel implements INewsFilterChangeListener {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DowJonesNewsPanel.class);

    private final MarketNewsFilter filter = new MarketNewsFilter();

    private final NewsWidgetController newsWidgetController = new NewsWidgetController();

    private final FxNewsTableModelFilter tableModel;

    private final DJNewsTable<NewsColumn, INewsMessage> table;

    private final TimeFrameComboBox timeFrameComboBox;

    private final KeywordsTextFieldPanel keywordsPanel;

    /**
     * Volatile so a read from another thread sees the last subscribe or unsubscribe call; it is
     * set even when no news manager exists.
     */
    private volatile boolean subscribed;

    public DowJonesNewsPanel() {
        // The controller gets its back reference before any component that uses it is built.
        newsWidgetController.setDowJonesNewsPanel(this);
        setLayout(new BorderLayout());

        NewsContentPanel newsContentPanel = new NewsContentPanel();
        FxNewsPanelComponentsManager componentsManager = new FxNewsPanelComponentsManager(newsContentPanel);
        tableModel = new FxNewsTableModelFilter(componentsManager);
        table = new DJNewsTable<NewsColumn, INewsMessage>(tableModel);
        // Single clicks on a row toggle the preview of that article; a click below the last row
        // gives -1 and a double click's second click has count 2, so both are ignored.
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int viewRow = table.rowAtPoint(e.getPoint());
                if (viewRow >= 0 && e.getClickCount() == 1) {
                    // The table can be sorted, so the view row is converted to the model row
                    // before reading the message.
                    tableModel.expandCollapseContent(tableModel.get(table.convertRowIndexToModel(viewRow)));
                }
            }
        });

        // The storage may be absent; restoreTimeFrame and the keyword panel receive it as is.
        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The restored time frame is put on the filter before the combo box is built, so the box
        // shows it.
        filter.setTimeFrame(restoreTimeFrame(settingsStorage).getTimeFrame());
        timeFrameComboBox = new TimeFrameComboBox(filter);
        timeFrameComboBox.addActionListener(e -> {
            // Swing calls the combo box's own listener after this one, so the frame is set here.
            TimeFrameComboBox.FxNewsTimeFrame selected = (TimeFrameComboBox.FxNewsTimeFrame) timeFrameComboBox.getSelectedItem();
            if (selected != null) {
                filter.setTimeFrame(selected.getTimeFrame());
                newsFilterChanged(filter);
            }
        });
        keywordsPanel = new KeywordsTextFieldPanel(filter, newsWidgetController, settingsStorage);
        CommonButton advancedButton = new CommonButton("button.advanced");
        advancedButton.addActionListener(e -> newsWidgetController.showAdvancedFilterSetupDialog());

        CommonPanel filterPanel = new CommonPanel();
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.LINE_AXIS));
        filterPanel.add(timeFrameComboBox);
        filterPanel.add(keywordsPanel);
        filterPanel.add(Box.createHorizontalGlue());
        filterPanel.add(advancedButton);

        CommonPanel centerPanel = new CommonPanel(new BorderLayout());
        centerPanel.add(new CommonScrollPane(table), BorderLayout.CENTER);
        centerPanel.add(newsContentPanel, BorderLayout.EAST);

        add(filterPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
        // The combo box makes its first selection before its listeners exist, so the table model
        // learns the starting filter here.
        tableModel.newsFilterChanged(filter);
    }

    /**
     * @return the time frame saved with the workspace, or the default one
     */
    private static TimeFrameComboBox.FxNewsTimeFrame restoreTimeFrame(ClientSettingsStorage settingsStorage) {
        MarketNewsBean saved = settingsStorage == null ? null : settingsStorage.getMarketNewsBean();
        String name = saved == null ? null : saved.getTimeFrame();
        for (TimeFrameComboBox.FxNewsTimeFrame timeFrame : TimeFrameComboBox.FxNewsTimeFrame.values()) {
            if (timeFrame.name().equals(name)) {
                return timeFrame;
            }
        }
        // A saved name such as "LAST_HOUR" picks that constant; a missing storage, bean or unknown
        // name falls back to the default bean's frame, and valueOf throws if that name is not a
        // constant.
        return TimeFrameComboBox.FxNewsTimeFrame.valueOf(MarketNewsBean.createDefaultValues().getTimeFrame());
    }

    /**
     * Time frame or keywords changed: the table follows the new window and the news is requested
     * again.
     */
    @Override
    public void newsFilterChanged(NewsFilter newsFilter) {
        tableModel.newsFilterChanged(newsFilter);
        // Null while the constructor runs, before the keyword panel has been created.
        if (keywordsPanel != null) {
            keywordsPanel.newsFilterChanged(newsFilter);
        }
    }

    public MarketNewsFilter getFilter() {
        return filter;
    }

    public NewsWidgetController getNewsWidgetController() {
        return newsWidgetController;
    }

    public String getKeywords() {
        return keywordsPanel.getKeywords();
    }

    public Set<String> getSelectedLanguages() {
        Set<String> selected = filter.getSelectedLanguages();
        // A null selection falls back to the default language set.
        return selected == null ? getDefaultSelectedLanguages() : selected;
    }

    /**
     * @return the code of the filter's default language, or no language when it has none
     */
    public Set<String> getDefaultSelectedLanguages() {
        MarketNewsFilter.NewsLanguage defaultLanguage = filter.getDefaultLanguage();
        if (defaultLanguage == null) {
            // Returns the immutable empty set here but a new modifiable set below.
            return Collections.emptySet();
        }
        Set<String> languages = new HashSet<String>();
        languages.add(defaultLanguage.getCode());
        return languages;
    }

    /**
     * Drops the shown news and asks the news manager to subscribe with the current filter.
     */
    public void subscribe() {
        subscribed = true;
        // The table is emptied before the request so old news does not stay among the new results.
        clearNews();
        INewsManager newsManager = GreedContext.getFxspiderNewsManager();
        if (newsManager != null) {
            newsManager.subscribeLater();
        } else {
            LOGGER.warn("No news manager, news is not subscribed");
        }
    }

    public void unsubscribe(boolean unsubscribeTabs) {
        subscribed = false;
        INewsManager newsManager = GreedContext.getFxspiderNewsManager();
        if (newsManager != null) {
            // The unsubscribeTabs flag is passed on unchanged; the subscribed flag is cleared even
            // when no manager exists.
            newsManager.unsubscribeLater(unsubscribeTabs);
        }
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void add(INewsMessage newsMessage) {
        // A message carrying the DELETE action removes the row with its id instead of being
        // inserted.
        if (newsMessage.getAction() == INewsMessage.Action.DELETE) {
            tableModel.remove(newsMessage.getId());
        } else {
            tableModel.insert(newsMessage);
        }
    }

    public void delete(String newsId) {
        tableModel.remove(newsId);
    }

    public void clearNews() {
        tableModel.clearAll();
    }

    /** The widget was brought to front: the table takes the keyboard focus. */
    public void setActive() {
        table.requestFocusInWindow();
    }

    public void dispose() {
        tableModel.dispose();
    }
}
