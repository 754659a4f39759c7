/*
 * Opens a chart from a caller-supplied template ChartBean instead of building a default or
 * last-used one. executeInternal stores the template from params[2] and an optional target chart
 * id from params[3] in fields, then hands over to the parent flow. That flow calls back into
 * subscribe, createChartBean and addChart here, and each of them reads those fields, so
 * executeInternal has to set them before it delegates.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Instrument;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Add chart by template action.
 *
 */
public class AddChartTemplateTreeAction extends AddChartTreeAction {

    private ChartBean chartBean;
    /**
     * Set to -1 when params has no fourth element, then passed unchanged to the controller in
     * addChart.
     */
    private int chartIdWhereToAdd;

    public AddChartTemplateTreeAction(IWorkspaceHelper workspaceHelper) {
        super(workspaceHelper);
    }

    @Override
    protected Object executeInternal(Object param) {
        Object[] params = (Object[])param;

        // required param
        chartBean = (ChartBean) params[2];

        // optional param
        if(params.length == 4) {
            // The cast unboxes an Integer, so any other type at index 3 throws ClassCastException.
            chartIdWhereToAdd = (int) params[3];
        } else {
            chartIdWhereToAdd = -1;
        }

        return super.executeInternal(param);
    }

    @Override
    protected void subscribe(Object[] params) {
        super.subscribe(params);

        // subscribe for other instruments
        if(chartBean.getInstrumentsCount() > 1) {
            // The parent subscribes only the instrument taken from params[1], which becomes slot
            // 0. This covers slots 1 to count-1; with a count of 3, subList(1, 3) takes indices 1
            // and 2, and the HashSet drops repeats.
            Set<Instrument> instruments = new HashSet<>(Arrays.asList(chartBean.getInstruments()).subList(1, chartBean.getInstrumentsCount()));
            InstrumentSubscriptionUtils.subscribe(instruments);
        }
    }

    @Override
    protected ChartBean createChartBean(Instrument instrument) {
        // The template object itself is changed and returned, so the same instance is added as the
        // chart and saved as last used.
        chartBean.setInstrument(0,instrument);
        return chartBean;
    }

    @Override
    protected ChartBean createChartBean(IFeedDescriptor feedDescriptor, boolean usePeriodTimeZone) {
        // The template only takes the descriptor's instrument and keeps its own period and side.
        return createChartBean(feedDescriptor.getInstrument());
    }

    @Override
    protected void addChart(ChartBean chartBean) {
        chartTabsAndFramesController.addChart(chartBean, chartIdWhereToAdd);
    }

}
