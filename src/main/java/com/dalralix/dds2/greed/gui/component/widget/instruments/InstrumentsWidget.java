/*
 * A docked left-side widget that lists the subscribed instruments in a ticker table and shows each
 * one's best bid and ask. The constructor builds a TickerPanel and registers the widget as a
 * listener for tradability changes, market state and instrument subscriptions; dispose removes
 * those registrations before disposing the panel. Subscription callbacks rebuild the instrument
 * list on the AWT thread, and market-state callbacks push prices into the matching row. Column
 * widths are saved divided by the current zoom ratio and rescaled on load to fit the panel's
 * preferred width.
 */
package com.dalralix.dds2.greed.gui.component.widget.instruments;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.ticker.TickerPanel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IUpdateTradabilityListener;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.InstrumentTradabilityStateEvent;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateListener;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateManager;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.util.AWTThreadExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class InstrumentsWidget extends AbstractWidget implements IUpdateTradabilityListener, IMarketStateListener, InstrumentListener {

    private static final long serialVersionUID = 862162807838475288L;
    private static final String COLUMN_WIDTH_ = "ColumnWidth";
    
    private TickerPanel mainPanel;
    
    public InstrumentsWidget(Integer idWidget) {
        // The title key carries a count suffix, which localizeTitle appends from the table's row
        // count.
        super(idWidget, "tab.header.instruments.with.count");
        // Only one fixed id is accepted; any other value fails construction before any panel is
        // built or listener registered.
        if (idWidget.intValue() != 10002) {
            throw new IllegalArgumentException("Invalid id: " + idWidget);
        }
        build();
    }
    
    private void build() {
        mainPanel = new TickerPanel();
        setContentPanel(mainPanel);
        // Subscribing last means mainPanel already exists when the first callback arrives, since
        // every callback forwards to it.
        subscribe();
    }
    
    private void subscribe() {
        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.subscribe(this);
        IMarketStateManager marketStateController = GreedContext.getMarketStateAWTManager();
        marketStateController.addListener(this);
        InstrumentSubscriptionUtils.addInstrumentListener(this);
    }
    
    public String getSelectedInstrument() {
        // With no selected row the method returns null rather than asking the panel, so callers
        // must handle null.
        if (getMainPanel().getTickerTable().getSelectedRowCount() == 0) {
            return null;
        }
        return getMainPanel().getSelectedInstrument();
    }
    
    public void update(String instrument, BigDecimal bestBidPrice, BigDecimal bestAskPrice) {
        getMainPanel().update(instrument, bestBidPrice, bestAskPrice);
    }
    
    public List<String> getInstruments(){
        return getMainPanel().getInstruments();
    }
    
    @Override
    public boolean isCloseAllowed() {
        return false;
    }
    
    @Override
    public ContainerType getContainerType() {
        return ContainerType.LEFT;
    }
    
    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Losing focus drops the table selection, so getSelectedInstrument returns null until the
        // user picks a row again.
        if (!isActive) {
            getMainPanel().clearSelection();
        }
    }
    
    @Override
    public void updateTradability(InstrumentTradabilityStateEvent event) {
        InstrumentStatusUpdateMessage message = event.getMessage();
        getMainPanel().updateTradability(message);
    }
    
    @Override
    public void dispose() {
        // Listeners are removed first, so callbacks that forward to mainPanel stop before the
        // panel itself is disposed.
        unsubscribe();
        mainPanel.dispose();
    }
    
    public TickerPanel getMainPanel() {
        return mainPanel;
    }

    private void unsubscribe() {

        IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
        tradabilityStateManager.unsubscribe(this);

        IMarketStateManager marketStateController = GreedContext.getMarketStateAWTManager();
        marketStateController.removeListener(this);

        InstrumentSubscriptionUtils.removeInstrumentListener(this);
        
        GreedContext.getHotkeySettingsManager().removeListener(this);
    }

    @Override
    public void onMarketState(CurrencyMarketWrapper state) {
        // A null state is ignored. If one side of the book has no best offer, its price goes to
        // the panel as null while the other side still updates.
        if (state != null) {
            String instrument = state.getInstrument();
            CurrencyOffer bestBid = state.getBestOffer(OfferSide.BID);
            CurrencyOffer bestAsk = state.getBestOffer(OfferSide.ASK);
            BigDecimal bestBidPrice = bestBid != null ? bestBid.getPrice() : null;
            BigDecimal bestAskPrice = bestAsk != null ? bestAsk.getPrice() : null;
            update(instrument, bestBidPrice, bestAskPrice);
        }
    }

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        // Both steps run together on the AWT thread: the list is replaced first, then any
        // selection left over from the old rows is cleared.
        AWTThreadExecutor.execute(() -> {
            updateSubscribedInstruments(subscribedInstruments); 
            mainPanel.getTickerTable().clearSelection();
        });
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap, IInstrumentManager instrumentManager,
            Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
        // The subscribed set is read on the calling thread; only the table update is posted to the
        // AWT thread.
        Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
        AWTThreadExecutor.execute(() -> updateSubscribedInstruments(subscribedInstruments));
    }
    
    @Override
    public void save(Properties properties) {
        // executeAndWait blocks until the widths are written, so the properties are complete when
        // save returns.
        AWTThreadExecutor.executeAndWait(() -> {
            TableColumnModel columnModel = getMainPanel().getTickerTable().getColumnModel();
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                int width = column.getWidth();
                // Widths are stored at standard zoom: with a ratio of 1.25, a 150-pixel column is
                // saved as 120.
                IAppearanceThemeManager.ZoomMode zoomMode = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode();
                if (zoomMode != IAppearanceThemeManager.ZoomMode.STANDARD) {
                    width = (int) (width / zoomMode.getRatio());
                }
                properties.setProperty(COLUMN_WIDTH_ + i, String.valueOf(width));
            }
            // The panel writes its own settings after the column widths, into the same properties.
            mainPanel.save(properties);
        });
    }

    @Override
    public void load(Properties properties) {
        // Widths are read as COLUMN_WIDTH_ plus the column index, matching the keys save writes.
        TableColumnModel columnModel = getMainPanel().getTickerTable().getColumnModel();
        int widthSum = 0;
        boolean undefined = false;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            String value = properties.getProperty(COLUMN_WIDTH_ + i);
            if (value == null) {
                // One missing key discards the whole saved layout: the loop stops, and every
                // column falls back to a preferred width of 0.
                undefined = true;
                break;
            } else {
                int width = Integer.valueOf(value);
                widthSum += width;
                TableColumn column = columnModel.getColumn(i);
                column.setWidth(width);
                column.setPreferredWidth(0);
            }
        }
        if (undefined) {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                column.setPreferredWidth(0);
            }
            // Returning here also skips mainPanel.load, so the panel's own settings are not
            // restored.
            return;
        }
        // Saved widths are scaled to fill the panel. For saved widths 100 and 200 (sum 300) and a
        // preferred width of 600, the scale is 2.0, giving 200 and 400.
        double scale = (double) getMainPanel().getPreferredSize().width / widthSum;
        int newWidthSum = 0;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            int newWidth = (int) (column.getWidth() * scale);
            // The running total never exceeds the panel's preferred width, so a later column gets
            // only the remainder.
            if (newWidthSum + newWidth > getMainPanel().getPreferredSize().width) {
                newWidth = getMainPanel().getPreferredSize().width - newWidthSum;
            }
            newWidthSum += newWidth;
            column.setWidth(newWidth);
        }
        mainPanel.load(properties);
    }

    @Override
    public boolean isRestorable() {
        return false;
    }

    @Override
    public void localizeTitle() {
        super.localizeTitle();
        // The count is the table's row count, so a title with 12 rows reads with " (12)" appended;
        // with no rows the suffix is left off.
        int subscribedInstrumentsCount = getMainPanel().getTickerTable().getRowCount();
        if (subscribedInstrumentsCount > 0) {
            title = title + " (" + subscribedInstrumentsCount + ")";
        }
    }
        
    private void updateSubscribedInstruments(Set<Instrument> subscribedInstruments) {
        // Instruments are turned into their string names. The list order follows the set's
        // iteration order, and the new list replaces the panel's current one.
        Set<String> instrumentNamesSet = Instrument.toStringSet(subscribedInstruments);
        getMainPanel().setInstruments(new ArrayList<String>(instrumentNamesSet));
    }
    
    @Override
    public boolean supportsFullScreen() {
        return false;
    }
}
