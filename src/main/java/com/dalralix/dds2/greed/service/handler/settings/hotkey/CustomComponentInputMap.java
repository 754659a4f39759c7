/*
 * Subclasses Swing's ComponentInputMap, passing the bound component to the superclass and adding
 * no behaviour of its own.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

import javax.swing.ComponentInputMap;
import javax.swing.JComponent;

public class CustomComponentInputMap extends ComponentInputMap {

    public CustomComponentInputMap(JComponent component) {
        super(component);
    }
}
