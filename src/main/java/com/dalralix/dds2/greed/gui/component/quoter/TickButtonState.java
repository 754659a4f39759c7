package com.dalralix.dds2.greed.gui.component.quoter;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Sizes and fonts of the tick buttons and their spread/status labels at each zoom level; the
 * _CHART states are the smaller buttons of the chart's instant order panel.
 */
public enum TickButtonState {
    ZOOM100(1f, false),
    ZOOM110(1.1f, false),
    ZOOM125(1.25f, false),
    ZOOM150(1.5f, false),
    ZOOM100_CHART(1f, true),
    ZOOM110_CHART(1.1f, true),
    ZOOM125_CHART(1.25f, true),
    ZOOM150_CHART(1.5f, true);

    private static final String FONT_NAME = Font.SANS_SERIF;

    private final Dimension buttonSize;
    private final Font fontPriceBig;
    private final Font fontPriceSmall;
    private final Font spreadLabelFont;
    private final Dimension spreadLabelSize;
    private final Font statusFont;
    private final int volumeBarHeight;

    TickButtonState(float ratio, boolean chart) {
        // Panel buttons at 100 %: 120 x 50 with a 24 pt price; chart buttons: 100 x 34 with 18 pt.
        buttonSize = new Dimension(Math.round((chart ? 100 : 120) * ratio), Math.round((chart ? 34 : 50) * ratio));
        fontPriceBig = new Font(FONT_NAME, Font.BOLD, Math.round((chart ? 18 : 24) * ratio));
        fontPriceSmall = new Font(FONT_NAME, Font.PLAIN, Math.round((chart ? 11 : 13) * ratio));
        spreadLabelFont = new Font(FONT_NAME, Font.BOLD, Math.round((chart ? 9 : 10) * ratio));
        spreadLabelSize = new Dimension(Math.round(30 * ratio), Math.round((chart ? 14 : 16) * ratio));
        statusFont = new Font(FONT_NAME, Font.PLAIN, Math.round(11 * ratio));
        volumeBarHeight = Math.round((chart ? 10 : 14) * ratio);
    }

    /** Size of one (bid or ask) button. */
    public Dimension getButtonSize() {
        return new Dimension(buttonSize);
    }

    /** Font of the big pip digits. */
    public Font getFontPriceBig() {
        return fontPriceBig;
    }

    /** Font of the leading digits (and, one point smaller, the last digit). */
    public Font getFontPriceSmall() {
        return fontPriceSmall;
    }

    public Font getSpreadLabelFont() {
        return spreadLabelFont;
    }

    public Dimension getSpreadLabelSize() {
        return new Dimension(spreadLabelSize);
    }

    public Font getStatusFont() {
        return statusFont;
    }

    /** Height of the volume bar under the buttons. */
    public int getVolumeBarHeight() {
        return volumeBarHeight;
    }

    /**
     * Width of the volume bar of a volume label: with the bar's height added it fills the outer
     * half of the label, which is as wide as a button.
     */
    public int getVolumeBarWidth() {
        return Math.max(0, buttonSize.width / 2 - volumeBarHeight);
    }
}
