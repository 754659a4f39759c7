package com.dalralix.login.ui.advancedsettings;

/**
 * A settings tab that the Reset button puts back to its defaults.
 */
public interface IReset {

    void reset();
}
