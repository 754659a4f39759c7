package com.dalralix.ui.components.popup;

/**
 * A component that owns a popup menu shown on the platform's popup trigger.
 */
public interface IPopupContainer {

    CommonPopup getPopup();

    void setPopup(CommonPopup popup);
}
