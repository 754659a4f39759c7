package com.dalralix.ui.components.popup;

import java.awt.Component;

/**
 * Builds and shows a popup for a component on its popup trigger, in the component's coordinates.
 */
public interface IPopupDelegate {

    void maybeShowPopup(Component component, int x, int y);
}
