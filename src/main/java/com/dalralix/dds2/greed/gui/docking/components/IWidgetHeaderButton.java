package com.dalralix.dds2.greed.gui.docking.components;

/**
 * A button on a widget's tab header; pressing it makes its widget the active one.
 */
public interface IWidgetHeaderButton {
}
