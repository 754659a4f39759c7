/*
 * Hosts the order-entry panel as a widget that cannot be closed, undocked or shown full screen,
 * and persists its layout choices. The constructor validates the ids and restores the last
 * selected instrument. Then init creates an OrderEntryWidgetMediator, links it back to this
 * widget, builds the content with OrderEntryWidgetBuilder and decorates it with
 * OrderEntryWidgetDecorator. Most other public methods delegate to a component held by that
 * mediator. save and load write and read a Preferences node chosen by whether orderWidgetPanelID
 * is zero.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.orderentry;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;

import java.awt.Dimension;
import java.util.Properties;
import java.util.prefs.Preferences;

import javax.swing.JComponent;

public class OrderEntryWidget extends AbstractWidget {
    /**
     * Set once in init and nulled by dispose. After dispose, every method here that goes through
     * the mediator throws NullPointerException.
     */
    private OrderEntryWidgetMediator mediator;
    private OrderEntryWidgetDecorator decorator;
    /**
     * A zero value is accepted only with panelId 10004. Zero also selects preference subnode index
     * 0 and a default of 5 depth rows; any other value selects index 1 and 10 rows.
     */
    private final long orderWidgetPanelID;
    private Instrument instrument;

    public OrderEntryWidget(Integer panelId) {
        // Passes an id of 0, so this constructor succeeds only for panelId 10004. Any other
        // panelId makes it throw IllegalArgumentException.
        this(panelId, 0L);
    }

    public OrderEntryWidget(Integer panelId, long orderWidgetPanelID) {
        super(panelId, "header.new.order");

        // The exception message reports panelId, not the rejected orderWidgetPanelID.
        if (orderWidgetPanelID == 0 && panelId != 10004) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }

        this.orderWidgetPanelID = orderWidgetPanelID;
        // This must be assigned before init, because the builder passes getInstrument() to the
        // ConditionalOrderEntryPanel it creates.
        instrument = Instrument.fromString(GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreLastSelectedInstrument());

        init();
    }

    private void init() {
        setLafPropertyBackground("CommonPanel.background2");
        mediator = new OrderEntryWidgetMediator();
        // setWidget has to come before buildContentPanel, because buildConditionalPanel reaches
        // the instrument through mediator.getWidget().
        mediator.setWidget(this);
        mediator.setGroupId(getOrderWidgetPanelID());

        buildContentPanel(mediator);
        // The decorator is created only after the content panel exists, and it receives the same
        // mediator the builder filled.
        decorator = new OrderEntryWidgetDecorator();
        decorator.decorate(mediator);
        applyZoomMode();
    }

    private void buildContentPanel(OrderEntryWidgetMediator componentMediator) {
        OrderEntryWidgetBuilder builder = new OrderEntryWidgetBuilder();
        JComponent contentPanel = builder.build(componentMediator);
        setContentPanel(contentPanel);
    }

    public long getOrderWidgetPanelID() {
        return orderWidgetPanelID;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        // Null and an equal instrument are ignored. Otherwise only this field changes; the
        // ConditionalOrderEntryPanel built in init keeps the instrument it was given then.
        if (instrument == null || instrument.equals(this.instrument)) {
            return;
        }

        this.instrument = instrument;
    }

    public OrderEntryWidgetMediator getMediator() {
        return mediator;
    }

    public void setWidthAdjustedByUser(boolean adjusted) {
        mediator.getMarketDepthPanel().setWidthAdjustedByUser(adjusted);
    }

    public boolean isWidthAdjustedByUser() {
        return mediator.getMarketDepthPanel().isWidthAdjustedByUser();
    }

    public void setDisplayTotalsInBackground(boolean displayTotalsInBackground) {
        mediator.getMarketDepthPanel().setDisplayTotalsInBackground(displayTotalsInBackground);
    }

    public boolean isDisplayTotalsInBackground() {
        return mediator.getMarketDepthPanel().isDisplayTotalsInBackground();
    }


    @Override
    public void save(Properties properties) {
        // Column widths are stored first, through the market depth panel's own save, separately
        // from the node written below.
        mediator.getMarketDepthPanel().saveTableColumnsWidth();
        Preferences panelNode = PreferenceUtils.getNode(SettingsNode.ORDER_ENTRY_PANEL);
        // Index 0 is used for the zero id and index 1 for any other id. All widgets with a nonzero
        // id therefore share one subnode, and the last one to save overwrites the others.
        panelNode = panelNode.node(SettingsNode.ORDER_ENTRY_PANEL_TYPE.getTagTitlesArray()[orderWidgetPanelID ==0L ?0:1]);

        // Each value written is read back from the live components, so the stored state is
        // whatever is on screen at save time.
        boolean condOrderExpanded = isConditionalOrderVisible();
        panelNode.putBoolean(SettingsNode.CONDITIONAL_ORDER_EXPANDED.getTagTitle(), condOrderExpanded);

        boolean marketDepthExpanded = isMarketDepthVisible();
        panelNode.putBoolean(SettingsNode.MARKET_DEPTH_EXPANDED.getTagTitle(), marketDepthExpanded);

        boolean placeBidOfferExpanded = isPlaceBidOfferVisible();
        panelNode.putBoolean(SettingsNode.PLACE_BID_OFFER_EXPANDED.getTagTitle(), placeBidOfferExpanded);

        boolean sentimentIndexPanelVisible = isSentimentIndexPanelVisible();
        panelNode.putBoolean(SettingsNode.SENTIMENT_INDEX_PANEL_VISIBLE.getTagTitle(), sentimentIndexPanelVisible);

        boolean dayRangePanelVisible = isDayRangeIndexPanelVisible();
        panelNode.putBoolean(SettingsNode.DAY_RANGE_PANEL_VISIBLE.getTagTitle(), dayRangePanelVisible);

        int mdRowsCount = getMDRowsCount();
        panelNode.putInt(SettingsNode.MD_ROWS_COUNT.getTagTitle(), mdRowsCount);

        boolean displayTotalsInBackground = isDisplayTotalsInBackground();
        panelNode.putBoolean(SettingsNode.DISPLAY_TOTALS_IN_BACKGROUND.getTagTitle(), displayTotalsInBackground);
    }

    @Override
    public void load(Properties properties) {
        mediator.getMarketDepthPanel().loadTableColumnsWidth();
        Preferences panelNode = PreferenceUtils.getNode(SettingsNode.ORDER_ENTRY_PANEL);
        panelNode = panelNode.node(SettingsNode.ORDER_ENTRY_PANEL_TYPE.getTagTitlesArray()[orderWidgetPanelID==0L ?0:1]);

        // A missing key defaults to visible. The row count defaults by id: for example, a fresh
        // widget with a nonzero id and no saved node gets 10 rows, while the zero-id widget gets
        // 5.
        boolean condOrderExpanded = panelNode.getBoolean(SettingsNode.CONDITIONAL_ORDER_EXPANDED.getTagTitle(), true);
        boolean marketDepthExpanded = panelNode.getBoolean(SettingsNode.MARKET_DEPTH_EXPANDED.getTagTitle(), true);
        boolean placeBidOfferExpanded = panelNode.getBoolean(SettingsNode.PLACE_BID_OFFER_EXPANDED.getTagTitle(), true);
        boolean sentimentIndexPanelVisible = panelNode.getBoolean(SettingsNode.SENTIMENT_INDEX_PANEL_VISIBLE.getTagTitle(), true);
        boolean dayRangePanelVisible = panelNode.getBoolean(SettingsNode.DAY_RANGE_PANEL_VISIBLE.getTagTitle(), true);
        int mdRowsCount = panelNode.getInt(SettingsNode.MD_ROWS_COUNT.getTagTitle(), orderWidgetPanelID ==0L? 5 : 10);
        boolean displayTotalsInBackground = panelNode.getBoolean(SettingsNode.DISPLAY_TOTALS_IN_BACKGROUND.getTagTitle(), true);

        setConditionalOrderVisible(condOrderExpanded);
        setMarketDepthVisible(marketDepthExpanded);
        // Spread markup forces this section hidden whatever the stored flag says. Because save
        // writes the actual visibility, the next save then stores false.
        setPlaceBidOfferVisible(placeBidOfferExpanded && !GreedContext.hasSpreadMarkup());
        setSentimentIndexPanelVisible(sentimentIndexPanelVisible);
        setDayRangePanelVisible(dayRangePanelVisible);
        setMDRowsCount(mdRowsCount);
        setDisplayTotalsInBackground(displayTotalsInBackground);
    }

    @Override
    public boolean isCloseAllowed() {
        return false;
    }

    @Override
    public boolean isUndockAllowed() {
        return false;
    }

    @Override
    public Dimension getMinimumSize() {
        return getSuperMinimumSize();
    }

    @Override
    public ContainerType getContainerType() {
        return null;
    }

    @Override
    public void dispose() {
        // super.dispose runs first, and only then are the decorator and mediator released.
        super.dispose();

        // These null checks let a second dispose call get past this point without failing.
        if (decorator != null) {
            decorator.dispose();
        }
        decorator = null;

        if (mediator != null) {
            // This clears the mediator's back-reference to this widget before the widget drops its
            // own reference to the mediator.
            mediator.setWidget(null);
        }
        mediator = null;

    }

    public void setPlaceBidOfferVisible(boolean visible) {
        mediator.getPlaceBidOfferPanel().setVisible(visible);
    }
    
    public boolean isPlaceBidOfferVisible() {
        return mediator.getPlaceBidOfferPanel().isVisible();
    }

    public void setConditionalOrderVisible(boolean visible) {
        mediator.getConditionalOrderEntryPanel().setConditionalOrderVisible(visible);
    }
    
    public boolean isConditionalOrderVisible() {
        return mediator.getConditionalOrderEntryPanel().isConditionalOrderVisible();
    }
    
    public void setMarketDepthVisible(boolean visible) {
        mediator.getMarketDepthPanel().setMarketDepthPanelVisible(visible);
    }
    
    public boolean isMarketDepthVisible() {
        return mediator.getMarketDepthPanel().isMarketDepthPanelVisible();
    }
    
    public void setMDRowsCount(int count) {
        mediator.getMarketDepthPanel().setRowsCount(count);
    }
    
    public int getMDRowsCount() {
        return mediator.getMarketDepthPanel().getRowsCount();
    }
    
    @Override
    public boolean supportsFullScreen() {
        return false;
    }
    
    public void setSentimentIndexPanelVisible(boolean visible) {
        // The early return means a call that requests the current state makes no Swing call at
        // all. The day range setter below follows the same rule.
        if (mediator.getSentimentBarContainer().isVisible() == visible) {
            return;
        }
        mediator.getSentimentBarContainer().setVisible(visible);
    }

    public boolean isSentimentIndexPanelVisible() {
        return mediator.getSentimentBarContainer().isVisible();
    }

    public void setDayRangePanelVisible(boolean visible) {
        if (mediator.getDayRangeBarContainer().isVisible() == visible) {
            return;
        }
        mediator.getDayRangeBarContainer().setVisible(visible);
    }

    public boolean isDayRangeIndexPanelVisible() {
        return mediator.getDayRangeBarContainer().isVisible();
    }
}
