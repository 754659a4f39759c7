package com.dalralix.dds2.greed.service.handler.tickbutton;

import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;

/**
 * Keeps the price button colour mode (stored in the workspace settings) and tells listeners of changes.
 */
public interface ITickButtonColorController {

    /** Reads the stored mode. */
    void loadMap();

    void addListener(ITickButtonColorListener listener);

    void removeListener(ITickButtonColorListener listener);

    void fireColorChanged(TickButtonColorMode mode);

    TickButtonColorMode getSelectedColorMode();

    boolean isAsianColorsModeSelected();
}
