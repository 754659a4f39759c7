/*
 * Checks that a parameter panel updated with a copy of its parameter carrying another value shows
 * and returns that value. A feed parameter with an hourly EURUSD bid descriptor gets a panel from
 * ParameterPanelBuilder. The panel is then updated through ParameterLocal.copyOf with a daily
 * GBPUSD ask descriptor. The value extracted back must print like the new descriptor. The theme
 * manager is fetched first, and the work runs on the event thread.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import static org.junit.Assert.assertEquals;

import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.service.UICoreServiceProvider;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A parameter panel loaded with another value, as when a preset is chosen, shows and gives back
 * that value.
 */
public class ParameterPanelBuilderTest {

    @BeforeClass
    public static void installTheme() {
        UICoreServiceProvider.getAppearanceThemeManager();
    }

    @Test
    public void feedParameterTakesThePresetsValue() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ParameterPanelBuilder builder = new ParameterPanelBuilder(() -> { }, false);
            // The starting value is an hourly EURUSD bid feed, which differs from the preset in
            // instrument, period and side.
            ParameterLocal feed = new ParameterLocal("feed", "Feed", IFeedDescriptor.class,
                    new TimePeriodAggregationFeedDescriptor(Instrument.EURUSD, Period.ONE_HOUR, OfferSide.BID, Filter.NO_FILTER), false, false);
            ParameterPanel panel = builder.buildParameterPanel(feed);
            IFeedDescriptor preset = new TimePeriodAggregationFeedDescriptor(Instrument.GBPUSD, Period.DAILY, OfferSide.ASK, Filter.NO_FILTER);

            builder.updateParameterPanel(panel, ParameterLocal.copyOf(feed, preset));
            // The values are compared by their string form, so the extracted descriptor need not
            // be the same object as the preset.
            assertEquals(preset.toString(), builder.extractParameterValue(panel).getValue().toString());
        });
    }
}
