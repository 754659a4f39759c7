package com.dalralix.charts.data.datacache.customticks.data;

import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;

/**
 * Says how the ticks of a historical test are made: the real ticks (period TICK), thinned as the
 * data loading method says, or ticks interpolated from the bars of a period and offer side.
 */
public interface ICustomTicksLoadingDescriptor {

    /** TICK for the real ticks, else the period of the bars the ticks are made of. */
    Period getPeriod();

    /** The side of the bars the ticks are made of. */
    OfferSide getOfferSide();

    /** How ticks are placed inside a bar. */
    ITesterClient.InterpolationMethod getInterpolationMethod();

    /** Which of the real ticks are used. */
    ITesterClient.DataLoadingMethod getDataLoadingMethod();
}
