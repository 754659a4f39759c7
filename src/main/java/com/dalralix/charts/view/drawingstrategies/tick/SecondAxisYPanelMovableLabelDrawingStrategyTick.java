/*
 * Draws the movable Y-axis label for the second instrument on a tick chart by reusing the main
 * axis label drawing with another instrument index, and draws nothing in percent mode.
 */
package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.IAlertsDrawingManager;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;
import com.dalralix.charts.drawings.IDrawingsManagerContainer;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.orders.OrdersDrawingManager;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.charts.view.drawingstrategies.main.MainAxisYPanelMovableLabelDrawingStrategyTick;

import java.awt.Graphics;

import javax.swing.JComponent;

public class SecondAxisYPanelMovableLabelDrawingStrategyTick extends MainAxisYPanelMovableLabelDrawingStrategyTick {

  public SecondAxisYPanelMovableLabelDrawingStrategyTick(ChartState chartState,
      MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState,
      ValueFormatter valueFormatter, IValueToYMapper valueToYMapper,
      MICombinedTicksSequenceProvider miDataSequenceProvider, IAlertsDrawingManager alertsDrawingManager, OrdersDrawingManager ordersDrawingManager, IDrawingsManagerContainer drawingsContainer) {
    super(chartState, mouseControllerMetaDrawingsState, valueFormatter, valueToYMapper, miDataSequenceProvider, alertsDrawingManager, ordersDrawingManager, drawingsContainer);
  }

  /**
   * Returns 1 so the inherited drawing selects the instrument at index 1 of the multi-instrument
   * provider.
   */
  @Override
  protected int getInstrumentIdx() {
    return 1;
  }

  @Override
  public void draw(Graphics g, JComponent drawingPanel) {
    // In percent mode this axis shows no label, so the call returns before the parent paints
    // anything on the panel.
    if (chartState.isPercentMode()) {
      return;
    }
    super.draw(g, drawingPanel);
  }
}
