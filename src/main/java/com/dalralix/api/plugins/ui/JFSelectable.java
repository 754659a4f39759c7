package com.dalralix.api.plugins.ui;

import java.awt.event.ItemListener;

/**
 * A panel that can carry a check box to select it.
 */
public interface JFSelectable {

    /** Shows or hides the selecting check box. */
    void setSelectable(boolean selectable);

    boolean isSelected();

    void setSelected(boolean selected);

    void addSelectableItemListener(ItemListener itemListener);

    void removeSelectableItemListener(ItemListener itemListener);
}
