package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.view.swing.AbstractChartWidgetPanel;
import com.dalralix.charts.view.swing.PatternChartWidgetPanel;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.List;

/**
 * The pattern widget: a small panel over the chart naming the candle pattern its last bar makes
 * (with the bar before it for the engulfing patterns), kept up to date with the chart's bars.
 */
public class PatternWidgetChartObject extends AbstractWidgetChartObject implements IBarsChartObject {

    /** The candle patterns told apart, with the localization keys of their names. */
    public enum CandlePattern {
        BULLISH_ENGULFING("pattern.widget.bullish.engulfing"),
        BEARISH_ENGULFING("pattern.widget.bearish.engulfing"),
        DOJI("pattern.widget.doji"),
        HAMMER("pattern.widget.hammer"),
        SHOOTING_STAR("pattern.widget.shooting.star"),
        NONE("pattern.widget.none");

        private final String localizationKey;

        CandlePattern(String localizationKey) {
            this.localizationKey = localizationKey;
        }

        public String getLocalizationKey() {
            return localizationKey;
        }
    }

    /** Most share of a bar's range its body takes for a doji. */
    private static final double DOJI_BODY_SHARE = 0.1;

    private transient CandlePattern pattern = CandlePattern.NONE;

    public PatternWidgetChartObject() {
        this((String) null);
    }

    public PatternWidgetChartObject(String key) {
        super(key, IChart.Type.PATTERN_WIDGET);
    }

    private PatternWidgetChartObject(PatternWidgetChartObject chartObject) {
        super(chartObject);
    }

    /** The pattern of the last bar given; NONE before any. */
    public CandlePattern getPattern() {
        return pattern;
    }

    @Override
    public void setBars(List<CandleData> bars) {
        pattern = bars.isEmpty() ? CandlePattern.NONE
                : recognize(bars.size() > 1 ? bars.get(bars.size() - 2) : null, bars.get(bars.size() - 1));
        ((PatternChartWidgetPanel) getChartWidgetPanel()).setPatternText(
                LocalizationManager.getText("pattern.widget.title") + ": "
                        + LocalizationManager.getText(pattern.getLocalizationKey()));
    }

    /** The pattern of the bar, the one before it (null for none) telling the engulfing ones. */
    public static CandlePattern recognize(CandleData previous, CandleData bar) {
        double body = Math.abs(bar.close - bar.open);
        double range = bar.high - bar.low;
        if (previous != null) {
            boolean previousBull = previous.close > previous.open;
            boolean previousBear = previous.close < previous.open;
            if (previousBear && bar.close > bar.open && bar.open <= previous.close && bar.close >= previous.open) {
                return CandlePattern.BULLISH_ENGULFING;
            }
            if (previousBull && bar.close < bar.open && bar.open >= previous.close && bar.close <= previous.open) {
                return CandlePattern.BEARISH_ENGULFING;
            }
        }
        if (range <= 0) {
            return CandlePattern.NONE;
        }
        if (body <= DOJI_BODY_SHARE * range) {
            return CandlePattern.DOJI;
        }
        double upperShadow = bar.high - Math.max(bar.open, bar.close);
        double lowerShadow = Math.min(bar.open, bar.close) - bar.low;
        if (lowerShadow >= 2 * body && upperShadow <= body) {
            return CandlePattern.HAMMER;
        }
        if (upperShadow >= 2 * body && lowerShadow <= body) {
            return CandlePattern.SHOOTING_STAR;
        }
        return CandlePattern.NONE;
    }

    @Override
    public ApiReferencedJPanel getContentPanel() {
        return getChartWidgetPanel().getInfoContentPanel();
    }

    /** Made on the first call and kept after that. */
    @Override
    public AbstractChartWidgetPanel getChartWidgetPanel() {
        if (chartWidgetPanel == null) {
            chartWidgetPanel = new PatternChartWidgetPanel(this);
        }
        return chartWidgetPanel;
    }

    @Override
    public PatternWidgetChartObject clone() {
        return new PatternWidgetChartObject(this);
    }
}
