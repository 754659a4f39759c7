package com.dalralix.dds2.greed.gui.component.quoter;

/**
 * The tick buttons' colour modes. Dynamic modes colour both buttons by the last price move (down
 * red, up green; the Asian ones up red, down blue); fixed modes give the bid and the ask button a
 * colour each, only lighter or darker by the move. The id is what the workspace settings store.
 */
public enum TickButtonColorMode {
    MODE_1(1, "ticker.button.color.mode.fixed.1", true, false,
            set(TickButtonColor.RED, TickButtonColor.LIGHT_RED, TickButtonColor.LIGHT_RED, TickButtonColor.PALE_RED),
            set(TickButtonColor.PALE_GREEN, TickButtonColor.LIGHT_GREEN, TickButtonColor.LIGHT_GREEN, TickButtonColor.GREEN)),
    MODE_2(2, "ticker.button.color.mode.dynamic.1", false, false,
            set(TickButtonColor.RED, TickButtonColor.LIGHT_RED, TickButtonColor.LIGHT_GREEN, TickButtonColor.GREEN),
            set(TickButtonColor.RED, TickButtonColor.LIGHT_RED, TickButtonColor.LIGHT_GREEN, TickButtonColor.GREEN)),
    MODE_3(3, "ticker.button.color.mode.dynamic.2", false, false,
            set(TickButtonColor.DDS2_RED1, TickButtonColor.DDS2_RED2, TickButtonColor.DDS2_GREEN2, TickButtonColor.DDS2_GREEN1),
            set(TickButtonColor.DDS2_RED1, TickButtonColor.DDS2_RED2, TickButtonColor.DDS2_GREEN2, TickButtonColor.DDS2_GREEN1)),
    MODE_4(4, "ticker.button.color.mode.fixed.2", true, false,
            set(TickButtonColor.DDS2_RED1, TickButtonColor.DDS2_RED2, TickButtonColor.DDS2_RED2, TickButtonColor.DDS2_RED3),
            set(TickButtonColor.DDS2_GREEN3, TickButtonColor.DDS2_GREEN2, TickButtonColor.DDS2_GREEN2, TickButtonColor.DDS2_GREEN1)),
    MODE_5(5, "ticker.button.color.mode.fixed.3", true, false,
            set(TickButtonColor.PALE_GREEN, TickButtonColor.LIGHT_GREEN, TickButtonColor.LIGHT_GREEN, TickButtonColor.GREEN),
            set(TickButtonColor.RED, TickButtonColor.LIGHT_RED, TickButtonColor.LIGHT_RED, TickButtonColor.PALE_RED)),
    MODE_6(6, "ticker.button.color.mode.fixed.4", true, false,
            set(TickButtonColor.RED, TickButtonColor.PALE_RED, TickButtonColor.PALE_RED, TickButtonColor.YELLOW),
            set(TickButtonColor.YELLOW, TickButtonColor.PALE_GREEN, TickButtonColor.PALE_GREEN, TickButtonColor.GREEN)),
    MODE_7(7, "ticker.button.color.mode.asian.dynamic", false, true,
            set(TickButtonColor.ASIAN_BLUE, TickButtonColor.ASIAN_BLUE, TickButtonColor.LIGHT_RED, TickButtonColor.RED),
            set(TickButtonColor.ASIAN_BLUE, TickButtonColor.ASIAN_BLUE, TickButtonColor.LIGHT_RED, TickButtonColor.RED)),
    MODE_8(8, "ticker.button.color.mode.asian.fixed", true, true,
            set(TickButtonColor.ASIAN_BLUE, TickButtonColor.ASIAN_BLUE, TickButtonColor.ASIAN_BLUE, TickButtonColor.ASIAN_BLUE),
            set(TickButtonColor.RED, TickButtonColor.LIGHT_RED, TickButtonColor.LIGHT_RED, TickButtonColor.RED));

    private final int id;
    private final String key;
    private final boolean fixed;
    private final boolean asian;
    private final TickButtonColorSet bid;
    private final TickButtonColorSet ask;

    TickButtonColorMode(int id, String key, boolean fixed, boolean asian, TickButtonColorSet bid, TickButtonColorSet ask) {
        this.id = id;
        this.key = key;
        this.fixed = fixed;
        this.asian = asian;
        this.bid = bid;
        this.ask = ask;
    }

    private static TickButtonColorSet set(TickButtonColor down, TickButtonColor sameDown, TickButtonColor sameUp, TickButtonColor up) {
        return new TickButtonColorSet(down, sameDown, sameUp, up);
    }

    /** Number stored in the workspace settings. */
    public int getId() {
        return id;
    }

    /** Localization key of the mode's name. */
    public String getKey() {
        return key;
    }

    /** True when the bid and the ask button keep their own colour whatever the move. */
    public boolean isFixed() {
        return fixed;
    }

    /** True for the modes where up is red. */
    public boolean isAsian() {
        return asian;
    }

    public TickButtonColorSet getBid() {
        return bid;
    }

    public TickButtonColorSet getAsk() {
        return ask;
    }
}
