/*
 * Builds the label and value rows for a span between two points on a tick chart's indicator
 * sub-panel. Values are formatted with a shared decimal formatter, prepared from the Y mapper
 * shared by the group's basic sub-indicators. The tick count comes from the provider's last
 * requested tick sequence. If the group has no basic sub-indicators or no shared mapper, an empty
 * list is returned and no rows appear.
 */
package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.chartbuilder.SubIndicatorGroup;
import com.dalralix.charts.data.datacache.Data;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.DalralixDecimalFormat;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.sub.SubAxisYFormatterUtils;
import com.dalralix.charts.view.drawingstrategies.sub.SubChartPanelMetaDrawingsDrawingStrategyAbstract;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.Pair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SubChartPanelMetaDrawingsDrawingStrategyTick extends SubChartPanelMetaDrawingsDrawingStrategyAbstract {

  /**
   * Supplies the ticks counted inside the span; only its last requested sequence is read.
   */
  private final ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> ticksDataSequenceProvider;

  public SubChartPanelMetaDrawingsDrawingStrategyTick(SubIndicatorGroup subIndicatorGroup, DateFormatter dateFormatter,
      ITimeToXMapper timeToXMapper, SubValueToYMapper subValueToYMapper,
      ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> ticksDataSequenceProvider, 
      ValueFormatter valueFormatter, ChartState chartState, MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState) {
    super(subIndicatorGroup, dateFormatter, valueFormatter, chartState, mouseControllerMetaDrawingsState, timeToXMapper, subValueToYMapper);
    this.ticksDataSequenceProvider = ticksDataSequenceProvider;
  }

  @Override
  protected List<Pair<String, String>> getInfoValues(long timeFrom, double valueFrom, long timeTo,
      double valueTo) {
    List<Pair<String, String>> result = new ArrayList<Pair<String, String>>(6);
    IValueToYMapper valueToYMapper = null;
    List<IndicatorWrapper> basicWrappers = getSubIndicatorGroup().getBasicSubIndicators();
    // A null or empty indicator list leaves nothing to scale values by, so an empty list is
    // returned before any formatting or tick scan.
    if (basicWrappers == null || basicWrappers.isEmpty()) {
      return result;
    } else {
      valueToYMapper = getSubValueToYMapper().getSharedMapper(basicWrappers);
    }

    // getSharedMapper may also yield null, which returns the same empty result.
    if (valueToYMapper == null) {
      return result;
    }

    // The formatter is a shared instance, and setup prepares it from the current mapper before any
    // value row below is formatted.
    DecimalFormat numberFormat = DalralixDecimalFormat.getSharedFormatter();
    SubAxisYFormatterUtils.setup(numberFormat, valueToYMapper);

    BufferedTicksSequence dataSequence =
        getTicksDataSequenceProvider().getLastRequestedDataSequence().getTimedDataSequence();
    Data[] datas = dataSequence.getData();
    // Times are ordered into start and end, and ticks with start < time <= end are counted; e.g. a
    // span from 100 to 200 with ticks at 100, 150 and 200 counts 2.
    long start = (timeFrom <= timeTo) ? timeFrom : timeTo;
    long end = (timeTo >= timeFrom) ? timeTo : timeFrom;
    int ticksCount = 0;
    for (Data data : datas) {
      if (data.getTime() > start && data.getTime() <= end) {
        ticksCount++;
      }
    }

    // The difference is unsigned and the percent is relative to the starting value: from 50 to 40
    // gives 10 and 0.2. A zero valueFrom makes the division yield infinity or NaN.
    double valueDiff = Math.abs(valueTo - valueFrom);
    double percentDiff = valueDiff / valueFrom;
    // Unlike the main panel, the value rows use the indicator number format instead of price
    // formatting, while the percent still goes through the value formatter.
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.value.diff"), numberFormat.format(valueDiff)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.ticks"),   String.valueOf(ticksCount)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.price.diff.percent"), getValueFormatter().formatGridPercent(percentDiff)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.value"),   numberFormat.format(valueTo)));
    result.add(new Pair<String, String>(LocalizationManager.getText("label.cp.time"),     getDateFormatter().formatDateTime(timeTo)));

    return result;
  }

  public ICombinedDataSequenceProvider<TickData, BufferedTicksSequence, ?> getTicksDataSequenceProvider() {
    return ticksDataSequenceProvider;
  }
}
