/*
 * Supplies the drag handler for tabs in the left container: each call returns a new
 * LeftContainerTabDockableDragger bound to the given tabbed pane and both facades.
 */
package com.dalralix.dds2.greed.gui.docking.client;

import com.dalralix.dds2.greed.gui.docking.components.LeftContainerTabDockableDragger;
import com.dalralix.docking.framework.dragger.IDockableDragger;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;

import javax.swing.JTabbedPane;

public class CustomLeftDockableDraggerCreator implements ICustomDockableDraggerCreator {

	@Override
	public IDockableDragger createDockableDragger(JTabbedPane tabbedPane, IFrameworkFacade frameworkFacade, IComponentFacade componentFacade) {
		return new LeftContainerTabDockableDragger(tabbedPane, frameworkFacade, componentFacade);
	}

}
