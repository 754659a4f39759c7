package com.dalralix.ui.components.tabbedpane;

import com.dalralix.ui.components.button.CommonTransparentButton;

/**
 * Button of a tabbed pane's tab area (scroll back, scroll forward, list of tabs...), told apart by
 * its id.
 */
public class CommonTabScrollButton extends CommonTransparentButton {

    private static final long serialVersionUID = 1L;

    private final int id;

    public CommonTabScrollButton(int id) {
        super();
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
