/*
 * Holds theme colours for quoter tick buttons, read from UIManager under keys built as prefix,
 * kind and part, for example "TickButtonColor.Red.GradientStart". Each public constant bundles
 * seven ColorEntry lookups: gradient start and end, inner border, volume, TN points, text and
 * hover text. Eleven static entries hold colours shared by all button kinds. Every lookup is
 * cached when it is created, so getters never touch UIManager. A listener registered with the
 * appearance theme manager reloads each cached colour through updateAllColors when a new theme is
 * applied.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;

import javax.swing.UIManager;

public class TickButtonColor {

    /**
     * Shared first part of every key; changing it changes each key looked up, so it must match the
     * names in the theme defaults.
     */
    private static final String PREFIX = "TickButtonColor.";
    private static final String SUFFIX_RED = "Red";
    private static final String SUFFIX_LIGHT_RED = "LightRed";
    private static final String SUFFIX_PALE_RED = "PaleRed";
    private static final String SUFFIX_GREEN = "Green";
    private static final String SUFFIX_LIGHT_GREEN = "LightGreen";
    private static final String SUFFIX_PALE_GREEN = "PaleGreen";
    private static final String SUFFIX_YELLOW = "Yellow"; 
    private static final String SUFFIX_DDS2_RED1 = "DDS2_Red1"; 
    private static final String SUFFIX_DDS2_RED2 = "DDS2_Red2"; 
    private static final String SUFFIX_DDS2_RED3 = "DDS2_Red3";  
    private static final String SUFFIX_DDS2_GREEN1 = "DDS2_Green1"; 
    private static final String SUFFIX_DDS2_GREEN2 = "DDS2_Green2";
    private static final String SUFFIX_DDS2_GREEN3 = "DDS2_Green3"; 
    private static final String SUFFIX_ASIAN_BLUE = "AsianBlue";

    /**
     * Endings go after the kind suffix and carry their own dot, so "TickButtonColor." + "Green" +
     * ".Text" gives "TickButtonColor.Green.Text".
     */
    private static final String ENDING_GRADIENT_START = ".GradientStart";
    private static final String ENDING_GRADIENT_END = ".GradientEnd";
    private static final String ENDING_INNER_BORDER = ".InnerBorder";
    private static final String ENDING_VOLUME = ".Volume";
    private static final String ENDING_TNPOINTS = ".TNPoints";
    private static final String ENDING_TEXT = ".Text";
    private static final String ENDING_MOUSE_HOVER_TEXT = ".MouseHoverText";
    private static IAppearanceThemeObservable APPEARANCE_LISTENER;

    static {
        // Static initializers run in source order, so this registration happens before the
        // constants below and before the shared entries in the later static block are assigned.
        APPEARANCE_LISTENER = new IAppearanceThemeObservable() {
            @Override
            public void applyNewTheme() {
                TickButtonColor.updateAllColors();
            }

            // Zoom changes leave the colour keys as they are, so no colours are reloaded.
            @Override
            public void applyZoomMode() {
            }
        };

        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(APPEARANCE_LISTENER);
    }

    /**
     * Each constructor reads UIManager at once, so theme defaults should be installed before this
     * class first loads; a key with no Color value leaves its entry null until the next theme
     * change.
     */
    public final static TickButtonColor RED = new TickButtonColor(SUFFIX_RED);
    public final static TickButtonColor LIGHT_RED = new TickButtonColor(SUFFIX_LIGHT_RED);
    public final static TickButtonColor PALE_RED = new TickButtonColor(SUFFIX_PALE_RED);
    public final static TickButtonColor GREEN = new TickButtonColor(SUFFIX_GREEN);
    public final static TickButtonColor LIGHT_GREEN = new TickButtonColor(SUFFIX_LIGHT_GREEN);
    public final static TickButtonColor PALE_GREEN = new TickButtonColor(SUFFIX_PALE_GREEN);
    public final static TickButtonColor YELLOW = new TickButtonColor(SUFFIX_YELLOW);
    public static final TickButtonColor DDS2_RED1 = new TickButtonColor(SUFFIX_DDS2_RED1);
    public static final TickButtonColor DDS2_RED2 = new TickButtonColor(SUFFIX_DDS2_RED2);
    public static final TickButtonColor DDS2_RED3 = new TickButtonColor(SUFFIX_DDS2_RED3);
    public static final TickButtonColor DDS2_GREEN1 = new TickButtonColor(SUFFIX_DDS2_GREEN1);
    public static final TickButtonColor DDS2_GREEN2 = new TickButtonColor(SUFFIX_DDS2_GREEN2);
    public static final TickButtonColor DDS2_GREEN3 = new TickButtonColor(SUFFIX_DDS2_GREEN3);
    public static final TickButtonColor ASIAN_BLUE = new TickButtonColor(SUFFIX_ASIAN_BLUE);

    /**
     * Static getters return the cached shared colours; a returned value changes only after
     * updateAllColors has run.
     */
    public static Color getFgVolumeColor() {
        return FG_VOLUME.getColor();
    }

    public static Color getBasicGradientStartColor() {
        return BASIC_GRADIENT_START.getColor();
    }

    public static Color getBasicGradientEndColor() {
        return BASIC_GRADIENT_END.getColor();
    }

    public static Color getPressedBorderColor() {
        return PRESSED_BORDER.getColor();
    }

    public static Color getNotTradableBorderColor() {
        return NOT_TRADABLE_BORDER.getColor();
    }

    public static Color getNotTradableBGColor() {
        return NOT_TRADABLE_BG.getColor();
    }

    public static Color getNotTradableFGColor() {
        return NOT_TRADABLE_FG.getColor();
    }

    public static Color getBgMouseOverColor() {
        return BG_MOUSE_OVER.getColor();
    }

    public static Color getStatusLabelGradientStartColor() {
        return STATUS_LABEL_GRADIENT_START.getColor();
    }

    public static Color getStatusLabelGradientEndColor() {
        return STATUS_LABEL_GRADIENT_END.getColor();
    }

    public static Color getDotsColor() {
        return DOTS.getColor();
    }

    /**
     * Runs from the theme listener: the per-kind sets are reloaded first, then the shared entries.
     * A new constant or shared entry must also be added here, or it keeps the colour of the theme
     * that was active when it was created.
     */
    private static void updateAllColors() {
        RED.updateColors();
        LIGHT_RED.updateColors();
        PALE_RED.updateColors();
        GREEN.updateColors();
        LIGHT_GREEN.updateColors();
        PALE_GREEN.updateColors();
        YELLOW.updateColors();

        DDS2_RED1.updateColors();
        DDS2_RED2.updateColors();
        DDS2_RED3.updateColors();
        DDS2_GREEN1.updateColors();
        DDS2_GREEN2.updateColors();
        DDS2_GREEN3.updateColors();
        ASIAN_BLUE.updateColors();


        FG_VOLUME.updateColor();
        BASIC_GRADIENT_START.updateColor();
        BASIC_GRADIENT_END.updateColor();
        PRESSED_BORDER.updateColor();
        NOT_TRADABLE_BORDER.updateColor();
        NOT_TRADABLE_BG.updateColor();
        NOT_TRADABLE_FG.updateColor();
        BG_MOUSE_OVER.updateColor();
        STATUS_LABEL_GRADIENT_START.updateColor();
        STATUS_LABEL_GRADIENT_END.updateColor();
        DOTS.updateColor();
    }

    private final ColorEntry gradientStart;
    private final ColorEntry gradientEnd;
    private final ColorEntry innerBorderColor;
    private final ColorEntry volumeColor;
    private final ColorEntry tnPointsColor;
    private final ColorEntry textColor;
    private final ColorEntry mouseHoverTextColor;
    private final String colorKey;

    /**
     * Shared entries are assigned in the static block below rather than inline.
     */
    private static final ColorEntry FG_VOLUME;
    private static final ColorEntry BASIC_GRADIENT_START;
    private static final ColorEntry BASIC_GRADIENT_END;
    private static final ColorEntry PRESSED_BORDER;
    private static final ColorEntry NOT_TRADABLE_BORDER;
    private static final ColorEntry NOT_TRADABLE_BG;
    private static final ColorEntry NOT_TRADABLE_FG;
    private static final ColorEntry BG_MOUSE_OVER;
    private static final ColorEntry STATUS_LABEL_GRADIENT_START;
    private static final ColorEntry STATUS_LABEL_GRADIENT_END;
    private static final ColorEntry DOTS;

    static {
        FG_VOLUME = new ColorEntry(PREFIX + "FGVolume");
        BASIC_GRADIENT_START = new ColorEntry(PREFIX + "BasicGradientStart");
        BASIC_GRADIENT_END = new ColorEntry(PREFIX + "BasicGradientEnd");
        PRESSED_BORDER = new ColorEntry(PREFIX + "PressedBorder");
        NOT_TRADABLE_BORDER = new ColorEntry(PREFIX + "NotTradableBorder");
        NOT_TRADABLE_BG = new ColorEntry(PREFIX + "NotTradableBG");
        NOT_TRADABLE_FG = new ColorEntry(PREFIX + "NotTradableFG");
        // The key ends in "BGMouseHover" although the field is named BG_MOUSE_OVER, so the theme
        // must use the key as written here.
        BG_MOUSE_OVER = new ColorEntry(PREFIX + "BGMouseHover");
        STATUS_LABEL_GRADIENT_START = new ColorEntry(PREFIX + "StatusLabelGradientStart");
        STATUS_LABEL_GRADIENT_END = new ColorEntry(PREFIX + "StatusLabelGradientEnd");
        DOTS = new ColorEntry(PREFIX + "Dots");
    }

    /**
     * Caches one UIManager colour by key; color is null when the current defaults hold no Color
     * under that key.
     */
    static class ColorEntry {

        String key;
        Color color;

        ColorEntry(String key) {
            this.key = key;

            // Loads at construction so getColor has a value before any theme change event arrives.
            updateColor();
        }

        Color getColor() {
            return color;
        }

        void updateColor() {
            this.color = UIManager.getColor(key);
        }
    }

    /**
     * Builds all seven keys from the bare suffix; for YELLOW the text key is
     * "TickButtonColor.Yellow.Text".
     */
    private TickButtonColor(String colorKey) {
        this.gradientStart = new ColorEntry(PREFIX + colorKey + ENDING_GRADIENT_START);
        this.gradientEnd = new ColorEntry(PREFIX + colorKey + ENDING_GRADIENT_END);
        this.innerBorderColor = new ColorEntry(PREFIX + colorKey + ENDING_INNER_BORDER);
        this.volumeColor = new ColorEntry(PREFIX + colorKey + ENDING_VOLUME);
        this.tnPointsColor = new ColorEntry(PREFIX + colorKey + ENDING_TNPOINTS);
        this.textColor = new ColorEntry(PREFIX + colorKey + ENDING_TEXT);
        this.mouseHoverTextColor = new ColorEntry(PREFIX + colorKey + ENDING_MOUSE_HOVER_TEXT);
        this.colorKey = colorKey;
    }

    public Color getGradientStart() {
        return gradientStart.getColor();
    }

    public Color getGradientEnd() {
        return gradientEnd.getColor();
    }

    public Color getInnerBorderColor() {
        return innerBorderColor.getColor();
    }

    public Color getVolumeColor() {
        return volumeColor.getColor();
    }

    public Color getTnPointsColor() {
        return tnPointsColor.getColor();
    }

    public Color getTextColor() {
        return textColor.getColor();
    }

    public Color getMouseHoverTextColor() {
        return mouseHoverTextColor.getColor();
    }

    /**
     * Called only from updateAllColors and covers all seven entries of one kind.
     */
    private void updateColors() {
        gradientStart.updateColor();
        gradientEnd.updateColor();
        innerBorderColor.updateColor();
        volumeColor.updateColor();
        tnPointsColor.updateColor();
        textColor.updateColor();
        mouseHoverTextColor.updateColor();
    }

    /**
     * Returns the bare suffix such as "Red", not a full UIManager key.
     */
    public String getKey() {
        return colorKey;
    }
}
