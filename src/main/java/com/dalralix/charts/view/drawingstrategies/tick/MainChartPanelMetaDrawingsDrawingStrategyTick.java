/*
 * Builds the label and value rows for a span between two points on the main tick chart, given the
 * start and end time and price. Ticks from the provider's last requested sequence are counted
 * inside the time span. The price distance, tick count, percent change, end price and end time are
 * then formatted through the inherited formatters.
 */
package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.IAlertsDrawingManager;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.data.datacache.Data;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.drawings.IMainDrawingsManager;
import com.dalralix.charts.indicators.IndicatorsManagerImpl;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.orders.OrdersDrawingManager;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.main.MainChartPanelMetaDrawingsDrawingStrategyAbstract;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class MainChartPanelMetaDrawingsDrawingStrategyTick extends MainChartPanelMetaDrawingsDrawingStrategyAbstract {

  /**
   * Source of the counted ticks; only its last requested sequence is read, so the count covers
   * whatever range was loaded most recently.
   */
  private final ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> ticksDataSequenceProvider;

  public MainChartPanelMetaDrawingsDrawingStrategyTick(DateFormatter dateFormatter,
      ITimeToXMapper timeToXMapper, IValueToYMapper valueToYMapper,
      ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> ticksDataSequenceProvider, 
      ValueFormatter valueFormatter, ChartState chartState, MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState,
      IAlertsDrawingManager alertsDrawingManager, OrdersDrawingManager ordersDrawingManager, IMainDrawingsManager mainDrawingsManager, IndicatorsManagerImpl indicatorsManager) {
    super(dateFormatter, valueFormatter, chartState, mouseControllerMetaDrawingsState, timeToXMapper,
        valueToYMapper, alertsDrawingManager, ordersDrawingManager, mainDrawingsManager, indicatorsManager);
    this.ticksDataSequenceProvider = ticksDataSequenceProvider;
  }

  @Override
  protected List<Pair<String, String>> getInfoValues(long timeFrom, double valueFrom, long timeTo,
      double valueTo) {
    List<Pair<String, String>> result = new ArrayList<Pair<String, String>>(6);

    BufferedTicksSequence dataSequence =
        getTicksDataSequenceProvider().getLastRequestedDataSequence().getTimedDataSequence();
    Data[] datas = dataSequence.getData();
    // Orders the two times so the span works whichever way the points were picked; e.g. timeFrom
    // 200 and timeTo 100 give start 100 and end 200.
    long start = (timeFrom <= timeTo) ? timeFrom : timeTo;
    long end = (timeTo >= timeFrom) ? timeTo : timeFrom;
    int ticksCount = 0;
    for (Data data : datas) {
      // The span is open at start and closed at end: with ticks at 100, 150 and 200 and the span
      // above, 150 and 200 count, giving 2. Every tick in the sequence is scanned.
      if (data.getTime() > start && data.getTime() <= end) {
        ticksCount++;
      }
    }

    // The distance is unsigned, and the percent is that distance over the starting price, so 1.10
    // to 1.21 gives 0.11 and 0.1; a zero valueFrom makes the division yield infinity or NaN.
    double valueDiff = Math.abs(valueTo - valueFrom);
    double percentDiff = valueDiff / valueFrom;
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.points"), getValueFormatter().formatValueDiff(0, valueDiff)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.ticks"),   String.valueOf(ticksCount)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.price.diff.percent"), getValueFormatter().formatGridPercent(percentDiff)));
    // The price and time rows describe the end point only.
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.price"),   getValueFormatter().formatPrice(0, valueTo)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.time"),     getDateFormatter().formatDateTime(timeTo)));

    return result;
  }

  public ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> getTicksDataSequenceProvider() {
    return ticksDataSequenceProvider;
  }
}
