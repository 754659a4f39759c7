package com.dalralix.dds2.greed.gui.component;

/**
 * Opens the pattern widget once its disclaimer is accepted.
 */
@FunctionalInterface
public interface IPatternWidgetLaunchable {

    void launchPatternWidget();
}
