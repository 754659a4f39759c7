package com.dalralix.util;

import java.awt.Color;

/**
 * Colour helpers.
 */
public final class ColorUtils {

    /** Least brightness difference (0..255) for a colour to stand out from a background. */
    private static final int MIN_BRIGHTNESS_DIFFERENCE = 60;

    private ColorUtils() {
    }

    /**
     * @return whether the colour can be told apart from the background (W3C brightness rule)
     */
    public static boolean isVisible(Color color, Color background) {
        if (color == null) {
            return false;
        }
        if (background == null || color.getAlpha() == 0) {
            return color.getAlpha() != 0;
        }
        return Math.abs(brightness(color) - brightness(background)) >= MIN_BRIGHTNESS_DIFFERENCE;
    }

    private static int brightness(Color c) {
        return (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
    }
}
