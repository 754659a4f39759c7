package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.plugins.ui.JFComponent;
import com.dalralix.ui.components.CommonUIComponent;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Abstract implementation of JForex-Platform Swing component.
 * 
 * @param <SWING> Java-Swing component
 * @param <COMMON> Dukas-Swing component
 */
abstract class AbstractJFComponent<SWING extends Component, COMMON extends SWING>
                    implements JFComponent<SWING> {
   
    /**
     * Set during construction and never null afterwards, provided createComponent() returns a
     * value.
     */
    protected COMMON    component;

    /**
     * Constructor
     */
    protected AbstractJFComponent() {
        // Calls an overridable method from the constructor, before subclass field initializers
        // run. Fields a subclass assigns inside createComponent() must therefore have no
        // initializer, or the initializer would overwrite them.
        component = createComponent();
    }
    
    /**
     * Constructor
     * 
     * @param component COMMON component
     */
    protected AbstractJFComponent(COMMON component) {
        // A component supplied here bypasses createComponent().
        this.component = component;
    }
    
    /**
     * Create new COMMON component
     * 
     * @return COMMON component
     */
    protected abstract COMMON createComponent();
    
    @SuppressWarnings("unchecked")
    public SWING getComponent() {
        // Always valid, because COMMON extends SWING.
        return (SWING)component;
    }

    /**
     * CommonUIComponent applies the size itself. Any other component gets the same size,
     * preferred, minimum and maximum size, which fixes its size in layouts.
     */
    public void setAllSizes(Dimension size) {
        if (component instanceof CommonUIComponent) {
            ((CommonUIComponent)component).setAllSizes(size);
        } else {
            component.setSize(size);
            component.setPreferredSize(size);
            component.setMinimumSize(size);
            component.setMaximumSize(size);
        }
    }
}
