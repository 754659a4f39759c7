package com.dalralix.charts.data.datacache.pnf;

import com.dalralix.api.feed.IPointAndFigure;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

/**
 * Receives point and figure columns as they are made or loaded.
 */
public interface IPointAndFigureLiveFeedListener extends IPriceAggregationLiveFeedListener<IPointAndFigure> {
}
