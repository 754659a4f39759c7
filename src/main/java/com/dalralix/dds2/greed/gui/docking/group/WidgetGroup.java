/*
 * Defines the four fixed link groups a widget can join, each with an identifier string and a
 * display color, plus flags telling which kinds of change (instrument, period, side, scrolling)
 * are shared within the group. The four constants are the only instances and are shared by the
 * whole application, so flipping a flag through a setter changes linking for every widget in that
 * group. valueOf turns a stored identifier back into a constant, and reset returns all flags to
 * their built-in defaults.
 */
package com.dalralix.dds2.greed.gui.docking.group;

import java.awt.Color;

public class WidgetGroup {

    /**
     * These strings are the only values valueOf recognises; they also serve as switch labels, so
     * they must stay compile-time constants.
     */
    private static final String GROUP_1_IDENTIFIER = "group_1";
    private static final String GROUP_2_IDENTIFIER = "group_2";
    private static final String GROUP_3_IDENTIFIER = "group_3";
    private static final String GROUP_4_IDENTIFIER = "group_4";

    private static final Color GROUP_1_COLOR = new Color(0x8ab114);
    private static final Color GROUP_2_COLOR = new Color(0xffc90e);
    private static final Color GROUP_3_COLOR = new Color(0xa349a4);
    private static final Color GROUP_4_COLOR = new Color(0x00a2e8);

    /**
     * Defaults: group 1 links instrument only, group 2 period only, group 3 side only, group 4 all
     * three; reset must set the same values.
     */
    public static final WidgetGroup GROUP_1 = new WidgetGroup(GROUP_1_IDENTIFIER, true, false, false, GROUP_1_COLOR);
    public static final WidgetGroup GROUP_2 = new WidgetGroup(GROUP_2_IDENTIFIER, false, true, false, GROUP_2_COLOR);
    public static final WidgetGroup GROUP_3 = new WidgetGroup(GROUP_3_IDENTIFIER, false, false, true, GROUP_3_COLOR);
    public static final WidgetGroup GROUP_4 = new WidgetGroup(GROUP_4_IDENTIFIER, true, true, true, GROUP_4_COLOR);

    private final String identifier;
    private boolean byInstrument;
    private boolean byPeriod;
    private boolean bySide;
    /**
     * Not set by the constructor, so every group starts with scrolling unlinked.
     */
    private boolean byScrolling;
    private final Color color;

    private WidgetGroup(final String widgetGroupId, final boolean widgetGroupById, final boolean widgetGroupByPeriod, final boolean widgetGroupBySide,
            final Color groupColor) {
        this.identifier = widgetGroupId;
        this.byInstrument = widgetGroupById;
        this.byPeriod = widgetGroupByPeriod;
        this.bySide = widgetGroupBySide;
        this.color = groupColor;
    }

    public void setByInstrument(final boolean byInstrument) {
        this.byInstrument = byInstrument;
    }

    public void setByPeriod(final boolean byPeriod) {
        this.byPeriod = byPeriod;
    }

    public void setBySide(final boolean bySide) {
        this.bySide = bySide;
    }

    public void setByScrolling(final boolean byScrolling) {
        this.byScrolling = byScrolling;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean byInstrument() {
        return this.byInstrument;
    }

    public boolean byPeriod() {
        return this.byPeriod;
    }

    public boolean bySide() {
        return bySide;
    }

    public boolean byScrolling() {
        return byScrolling;
    }

    public Color getColor() {
        return color;
    }

    public static WidgetGroup valueOf(final String widgetGroupS) {
        if (widgetGroupS == null) {
            return null;
        }
        // Exact, case-sensitive match: "group_3" gives GROUP_3, while "Group_3" or an unknown
        // string falls through to null. The null check above is needed because switching on a null
        // string throws NullPointerException.
        switch (widgetGroupS) {
        case GROUP_1_IDENTIFIER:
            return GROUP_1;
        case GROUP_2_IDENTIFIER:
            return GROUP_2;
        case GROUP_3_IDENTIFIER:
            return GROUP_3;
        case GROUP_4_IDENTIFIER:
            return GROUP_4;
        }
        return null;
    }

    /**
     * A new array on each call, ordered 1 to 4, so a caller can change it without affecting
     * others.
     */
    public static WidgetGroup[] getGroups() {
        return new WidgetGroup[] {
                GROUP_1,
                GROUP_2,
                GROUP_3,
                GROUP_4
        };
    }

    public static void reset() {
        GROUP_1.setByInstrument(true);
        GROUP_1.setByPeriod(false);
        GROUP_1.setBySide(false);
        GROUP_1.setByScrolling(false);

        GROUP_2.setByInstrument(false);
        GROUP_2.setByPeriod(true);
        GROUP_2.setBySide(false);
        GROUP_2.setByScrolling(false);

        GROUP_3.setByInstrument(false);
        GROUP_3.setByPeriod(false);
        GROUP_3.setBySide(true);
        GROUP_3.setByScrolling(false);

        GROUP_4.setByInstrument(true);
        GROUP_4.setByPeriod(true);
        GROUP_4.setBySide(true);
        GROUP_4.setByScrolling(false);
    }
}
