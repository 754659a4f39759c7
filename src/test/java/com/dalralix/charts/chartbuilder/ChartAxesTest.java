/*
 * Renders a live tick chart in a shown Swing window and inspects pixels of its two axis panels.
 * Ticks are fed to a feed provider, and a chart bean whose theme paints axes blue on white is
 * opened through the charts controller. Loading starts, and on the EDT the drawing surface is
 * painted and the chart's mapper is read. Every ChartAxisPanel found in the component tree is then
 * painted into an image. The narrower image is taken as the price axis and the other as the time
 * axis.
 */
package com.dalralix.charts.chartbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.mappers.ChartMapper;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartTheme;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.IdManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The price and time axes beside a chart's drawing surface.
 */
public class ChartAxesTest {

    /**
     * A tick chart shows prices on its price axis with the label of the last bid at its height, and
     * times on its time axis.
     */
    @Test
    public void tickChartAxesShowPricesTheLastBidAndTimes() throws Exception {
        // 200 ticks, one per second, starting 300 s ago, so the last one is about 100 s old.
        long t0 = System.currentTimeMillis() - 300_000;
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        for (int i = 0; i < 200; i++) {
            // The ask is the bid plus 0.0002. The bid starts at 1.2 and rises 0.0001 per tick, so
            // the last bid is 1.2 + 199 × 0.0001 = 1.2199.
            feed.processTick(Instrument.EURUSD, new TickData(t0 + i * 1000, 1.2002 + i * 0.0001, 1.2 + i * 0.0001, 1, 1));
        }
        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TICKS, Period.TICK), OfferSide.BID);
        bean.setFeedDataProvider(feed);
        // The shared theme is cloned, so the color changes stay on this chart only.
        ChartTheme theme = (ChartTheme) ChartThemeManager.getInstance().getTheme().clone();
        theme.setColor(ColoredElement.AXIS_PANEL_BACKGROUND, Color.WHITE);
        theme.setColor(ColoredElement.AXIS_PANEL_FOREGROUND, Color.BLUE);
        bean.setTheme(theme);
        DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
        JFrame[] window = new JFrame[1];
        // The window is built and shown on the EDT. invokeAndWait returns only once it is laid
        // out, before loading starts.
        SwingUtilities.invokeAndWait(() -> {
            window[0] = new JFrame();
            window[0].add(controller.createNewChartOrGetById(bean, null));
            window[0].setSize(600, 400);
            window[0].setVisible(true);
            window[0].validate();
        });
        try {
            controller.startLoadingData(bean.getId(), true, 0);
            List<BufferedImage> axes = new ArrayList<>();
            ChartMapper[] mapper = new ChartMapper[1];
            SwingUtilities.invokeAndWait(() -> {
                // Relies on the controller's component layout: the chart card is the first child
                // of the panel's first child, and the drawing surface is the card's first child.
                Container chartCard = (Container) ((Container) window[0].getContentPane().getComponent(0)).getComponent(0);
                Component canvas = chartCard.getComponent(0);
                // The drawing surface is painted before the mapper is read and before the axes are
                // painted.
                paint(canvas);
                mapper[0] = controller.getChart(bean.getId()).getMapper();
                // the price axis right of the chart, the time axis at the bottom under the sub panels
                List<Component> parts = new ArrayList<>(Arrays.asList(chartCard.getComponents()));
                // Breadth-first walk. Each container appends its children to the list being
                // walked, so the loop bound grows and nested axis panels are reached. Axis panels
                // are painted and not searched further.
                for (int i = 0; i < parts.size(); i++) {
                    if (parts.get(i) instanceof ChartAxisPanel) {
                        axes.add(paint(parts.get(i)));
                    } else if (parts.get(i) instanceof Container) {
                        parts.addAll(Arrays.asList(((Container) parts.get(i)).getComponents()));
                    }
                }
            });
            assertEquals(2, axes.size());
            int foreground = Color.BLUE.getRGB();
            // The price axis is a strip beside the chart and the time axis runs along its width,
            // so the narrower image is the price axis.
            BufferedImage priceAxis = axes.get(0).getWidth() < axes.get(1).getWidth() ? axes.get(0) : axes.get(1);
            BufferedImage timeAxis = priceAxis == axes.get(0) ? axes.get(1) : axes.get(0);

            int priceMarks = 0;
            // Scans column x = 2, near the left edge. Every pixel in the blue foreground counts
            // toward the price marks.
            for (int y = 0; y < priceAxis.getHeight(); y++) {
                priceMarks += priceAxis.getRGB(2, y) == foreground ? 1 : 0;
            }
            assertTrue(priceMarks >= 2);
            // yv turns the last bid, 1.2199, into a pixel row of panel 0. Two pixels in from the
            // right edge on that row must have the bid label's background color.
            int lastBidY = mapper[0].yv(0, 1.2 + 199 * 0.0001);
            assertEquals(theme.getColor(ColoredElement.AXIS_LABEL_BACKGROUND_BID).getRGB(),
                    priceAxis.getRGB(priceAxis.getWidth() - 2, lastBidY));
            int timeMarks = 0;
            // Scans row y = 2 along the time axis in the same way.
            for (int x = 0; x < timeAxis.getWidth(); x++) {
                timeMarks += timeAxis.getRGB(x, 2) == foreground ? 1 : 0;
            }
            assertTrue(timeMarks >= 1);
        } finally {
            // The window is disposed on the EDT, and the chart is removed from the shared
            // controller so that later tests do not find it.
            SwingUtilities.invokeAndWait(window[0]::dispose);
            controller.removeChart(bean.getId());
        }
    }

    /**
     * Paints the component at its current size into a new ARGB image. A zero width or height makes
     * the BufferedImage constructor throw.
     */
    private static BufferedImage paint(Component component) {
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_ARGB);
        component.paint(image.getGraphics());
        return image;
    }
}
