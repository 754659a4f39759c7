/*
 * Holds one process-wide set of docking facades, built eagerly when the class loads and handed out
 * through getInstance. The constructor builds the component facade first, passes it to the
 * framework facade's constructor, then hands the framework facade back through attach, so each can
 * reach the other. The window-order facade is independent of both.
 */
package com.dalralix.docking.framework;

import com.dalralix.docking.framework.facade.ComponentFacade;
import com.dalralix.docking.framework.facade.FrameworkFacade;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.facade.WindowOrderFacade;

/**
 * The docking framework's single instance: its framework, component and window-order facades.
 */
public final class DockingFramework {

    private static final DockingFramework INSTANCE = new DockingFramework();

    private final ComponentFacade componentFacade;
    private final FrameworkFacade frameworkFacade;
    private final WindowOrderFacade windowOrderFacade = new WindowOrderFacade();

    private DockingFramework() {
        componentFacade = new ComponentFacade();
        frameworkFacade = new FrameworkFacade(componentFacade);
        // attach can only run once the framework facade exists, so it must follow the constructor
        // call above; moving it earlier would pass null.
        componentFacade.attach(frameworkFacade);
    }

    public static DockingFramework getInstance() {
        return INSTANCE;
    }

    public IFrameworkFacade getFrameworkFacade() {
        return frameworkFacade;
    }

    public IComponentFacade getComponentFacade() {
        return componentFacade;
    }

    public WindowOrderFacade getWindowOrderFacade() {
        return windowOrderFacade;
    }
}
