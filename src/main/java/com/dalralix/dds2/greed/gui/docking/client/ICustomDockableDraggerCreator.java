package com.dalralix.dds2.greed.gui.docking.client;

import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;

import javax.swing.JTabbedPane;

/**
 * Factory for the dragger that handles tab drags in a tabbed pane; each call returns a dragger
 * bound to the given pane and facades.
 */
public interface ICustomDockableDraggerCreator {

    /**
     * Creates dockable dragger instance.
     *
     * @param tabbedPane tabbed pane
     * @param facade framework facade
     * @param componentFacade component facade
     * @return dockable dragger instance
     */
    IDockableDragger createDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade facade, IComponentFacade componentFacade);
}
