/*
 * Draws a tick chart as a filled area: the inherited draw runs first with the path, then the same
 * path is closed down to the panel's bottom edge and filled in a translucent colour.
 */
package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.api.DataType;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.utils.PathHelper;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

class TickAreaVisualisationDrawingStrategy extends TickLineVisualisationDrawingStrategy {

  public TickAreaVisualisationDrawingStrategy (DateFormatter dateFormatter,
      ValueFormatter valueFormatter, ChartState chartState,
      MICombinedTicksSequenceProvider miDataSequenceProvider,
      GeometryCalculator geometryCalculator, ITimeToXMapper timeToXMapper, IValueToYMapper valueToYMapper, PathHelper pathHelper) {
    super(dateFormatter, valueFormatter, chartState, miDataSequenceProvider, geometryCalculator, timeToXMapper, valueToYMapper, pathHelper);
  }

  @Override
  protected void draw(Graphics2D g2, GeneralPath path, Shape pointsShape, Color color) {
    super.draw(g2, path, pointsShape, color);
    // When lastX is NaN the path stays as it is; otherwise it drops to the mapper's height at
    // lastX, runs back to firstX and closes. With firstX 10, lastX 90 and height 300, this adds
    // (90,300) and (10,300).
    if (!Float.isNaN(lastX)) {
      path.lineTo(lastX, valueToYMapper.getHeight());
      path.lineTo(firstX, valueToYMapper.getHeight());
      path.closePath();
    }

    // The fill is drawn at 0.175 alpha over existing pixels, and the old composite is put back so
    // later painting on this Graphics2D is not made translucent.
    Composite oldComposite = g2.getComposite();
    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.175f));
    g2.fill(path);
    g2.setComposite(oldComposite);
  }

  /**
   * Marks this strategy as the AREA presentation type.
   */
  @Override
  protected DataType.DataPresentationType getPresentationType() {
    return DataType.DataPresentationType.AREA;
  }
}
