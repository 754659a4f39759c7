/*
 * Checked exception that carries only a message string passed to Exception.
 */
package com.dalralix.dds2.greed.gui.component.quoter;

public class ManualOrderRejectedException extends Exception {

    private static final long serialVersionUID = 1L;

    public ManualOrderRejectedException(final String what) {
        super(what);
    }
}
