package com.dalralix.dds2.greed.gui.component.menu;

/**
 * Builds the platform's menu bar for the running operating system.
 */
public interface IMainMenuBuilder {

    BaseMainMenu buildMenuBar();
}
