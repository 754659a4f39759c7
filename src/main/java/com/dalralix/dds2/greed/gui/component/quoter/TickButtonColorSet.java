package com.dalralix.dds2.greed.gui.component.quoter;

/**
 * The four colours of one tick button (bid or ask) in a colour mode: after the price went down,
 * stayed after going down, stayed after going up, and went up.
 */
public final class TickButtonColorSet {

    private final TickButtonColor downColor;
    private final TickButtonColor sameDownColor;
    private final TickButtonColor sameUpColor;
    private final TickButtonColor upColor;

    public TickButtonColorSet(TickButtonColor downColor, TickButtonColor sameDownColor, TickButtonColor sameUpColor, TickButtonColor upColor) {
        this.downColor = downColor;
        this.sameDownColor = sameDownColor;
        this.sameUpColor = sameUpColor;
        this.upColor = upColor;
    }

    public TickButtonColor getDownColor() {
        return downColor;
    }

    public TickButtonColor getSameDownColor() {
        return sameDownColor;
    }

    public TickButtonColor getSameUpColor() {
        return sameUpColor;
    }

    public TickButtonColor getUpColor() {
        return upColor;
    }
}
