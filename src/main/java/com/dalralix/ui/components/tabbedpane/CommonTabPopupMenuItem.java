package com.dalralix.ui.components.tabbedpane;

import com.dalralix.ui.components.popup.CommonMenuItem;

import java.awt.Component;

/**
 * Item of a tabbed pane's list of tabs; it knows the tab component it stands for.
 */
public class CommonTabPopupMenuItem extends CommonMenuItem {

    private static final long serialVersionUID = 1L;

    private final Component linkedComponent;

    public CommonTabPopupMenuItem(String text, Component linkedComponent) {
        super();
        setTranslatedText(text);
        this.linkedComponent = linkedComponent;
    }

    public Component getLinkedComponent() {
        return linkedComponent;
    }
}
