/*
 * Gives plugins a CommonScrollPane around a given view, optionally with vertical and horizontal
 * scrollbar policies passed through unchanged. Both constructors hand a ready pane to the
 * superclass, while createComponent builds an empty pane with no view.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFScrollPane;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;

import java.awt.Component;

import javax.swing.JScrollPane;

class JFScrollPaneImpl extends AbstractJFComponent<JScrollPane, CommonScrollPane> implements JFScrollPane {

    JFScrollPaneImpl(Component component) {
        super(new CommonScrollPane(component));
    }

    JFScrollPaneImpl(Component component, int vsbPolicy, int hsbPolicy) {
        super(new CommonScrollPane(component, vsbPolicy, hsbPolicy));
    }

    @Override
    protected CommonScrollPane createComponent() {
        return new CommonScrollPane();
    }
}
