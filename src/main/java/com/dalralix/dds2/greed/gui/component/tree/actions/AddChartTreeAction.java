/*
 * Opens a new chart for an instrument or feed descriptor given in params[1]. executeInternal
 * subscribes first, builds a ChartBean, adds it through chartTabsAndFramesController, saves it as
 * the last-used bean and returns its id. Both createChartBean variants pick settings in the same
 * order: the stored default bean, then the last-used bean, then a fresh bean with a new IdManager
 * id. subscribe, createChartBean and addChart are protected hooks that a subclass can override to
 * change each step.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.util.List;

/**
 * Add chart action.
 *
 */
class AddChartTreeAction extends TreeAction {

    protected final IWorkspaceHelper workspaceHelper;

    AddChartTreeAction(IWorkspaceHelper workspaceHelper) {
        this.workspaceHelper = workspaceHelper;
    }

    @Override protected Object executeInternal(Object param) {
        Object[] params = (Object[])param;

        // Runs before the type check, so for an unsupported params[1] the subscribe hook is still
        // called before the exception is thrown.
        subscribe(params);

        ChartBean chartBean;
        if (params[1] instanceof Instrument) {
            Instrument selectedInstrument = Instrument.class.cast(params[1]);

            chartBean = createChartBean(selectedInstrument);
        } else if (params[1] instanceof IFeedDescriptor) {
            IFeedDescriptor feedDescriptor = IFeedDescriptor.class.cast(params[1]);

            boolean usePeriodTimeZone = false;
            // The feed-descriptor path needs params to have at least three elements; a missing or
            // non-Boolean value at index 2 leaves the flag false.
            if (params[2] != null && params[2] instanceof Boolean) {
                usePeriodTimeZone = (Boolean)params[2];
            }

            chartBean = createChartBean(feedDescriptor, usePeriodTimeZone);
        } else {
            // params is an array, so its toString gives the array's identity string rather than
            // its contents.
            throw new IllegalArgumentException(param.toString());
        }

        addChart(chartBean);

        LastUsedChartBean lastUsedChartBean = new LastUsedChartBean(chartBean);
        // Saved after the chart is added; the next call that finds no default bean builds from
        // this bean's settings.
        clientSettingsStorage.saveLastUsedChartBean(lastUsedChartBean);

        return chartBean.getId();
    }

    protected void subscribe(Object[] params) {
        // Stays null when params[1] is neither an Instrument nor an IFeedDescriptor, and is passed
        // on as null.
        Instrument selectedInstrument = null;
        if (params[1] instanceof Instrument) {
            selectedInstrument = Instrument.class.cast(params[1]);
        } else if (params[1] instanceof IFeedDescriptor) {
            IFeedDescriptor feedDescriptor = IFeedDescriptor.class.cast(params[1]);
            selectedInstrument = feedDescriptor.getInstrument();
        }

        InstrumentSubscriptionUtils.subscribeAndSelect(selectedInstrument);
    }

    protected ChartBean createChartBean(Instrument instrument) {
        ChartBean defaultChartBean = clientSettingsStorage.getDefaultChartBean();
        if (defaultChartBean != null) {
            // The stored default bean is changed in place: only instrument slot 0 is replaced, and
            // every other setting, its id included, is kept.
            defaultChartBean.setInstrument(0,instrument);
            return defaultChartBean;
        }

        LastUsedChartBean lastUsedChartBean = clientSettingsStorage.getLastUsedChartBean();
        if (lastUsedChartBean != null) {
            // Copies the last-used settings into a new bean that carries the given instrument.
            return new ChartBean(lastUsedChartBean, instrument);
        }

        List<JForexPeriod> periods = clientSettingsStorage.restoreChartPeriods();
        // Falls back to the first stored period; an empty list would make get(0) throw.
        JForexPeriod period = periods.get(0);

        // Last fallback: a fresh id, the first stored period and the BID side.
        return new ChartBean(IdManager.getInstance().getNextId(), instrument, period, OfferSide.BID);
    }

    protected ChartBean createChartBean(IFeedDescriptor feedDescriptor, boolean usePeriodTimeZone) {
        ChartBean defaultChartBean = clientSettingsStorage.getDefaultChartBean();
        if (defaultChartBean != null) {
            // The default-bean path takes only the descriptor's instrument and ignores its period,
            // offer side and usePeriodTimeZone.
            defaultChartBean.setInstrument(0,feedDescriptor.getInstrument());
            return defaultChartBean;
        }

        LastUsedChartBean lastUsedChartBean = clientSettingsStorage.getLastUsedChartBean();

        if (lastUsedChartBean != null) {
            ChartBean chartBean = new ChartBean(lastUsedChartBean, feedDescriptor.getInstrument());
            // Period, offer side and the time-zone flag from the descriptor override those copied
            // from the last-used bean.
            chartBean.setJForexPeriod(JForexPeriod.createJForexPeriod(feedDescriptor));
            chartBean.setOfferSide(feedDescriptor.getOfferSide());
            chartBean.setUsePeriodTimeZone(usePeriodTimeZone);
            return chartBean;
        }

        return new ChartBean(
                IdManager.getInstance().getNextId(),
                feedDescriptor.getInstrument(),
                JForexPeriod.createJForexPeriod(feedDescriptor),
                feedDescriptor.getOfferSide(),
                usePeriodTimeZone);
    }

    protected void addChart(ChartBean chartBean) {
        chartTabsAndFramesController.addChart(chartBean, false);
    }
}
