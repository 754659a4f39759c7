package com.dalralix.ui.components.box;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JComponent;

/**
 * Very light weight component, that can be used for placeholder resources.
 */
public class CommonBox extends JComponent implements Accessible, IAppearanceThemeObservable {
	
	/**
	 * Unscaled size, kept so each zoom change scales from the original instead of compounding
	 * earlier ratios.
	 */
	private Dimension origSize;
	
	public CommonBox(int width, int height) {
		super();
		this.origSize = new Dimension(width, height);
		// Registers this box with the theme manager so zoom changes reach applyZoomMode.
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
		decorateSizes();
	}
	
	/**
	 * Apply the current zoom ratio to the original sizes
	 */
	private void decorateSizes() {
        if (origSize != null) {
    		final float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
    		// The int cast truncates, e.g. width 5 at ratio 1.5 becomes 7, not 8.
    		final Dimension newSize = new Dimension((int)(origSize.width * zoomRatio), (int)(origSize.height * zoomRatio));
    		// Minimum, preferred and maximum sizes all match, so layout managers can neither
    		// stretch nor shrink the box.
    		setMinimumSize(newSize);
    		setSize(newSize);
    		setPreferredSize(newSize);
    		setMaximumSize(newSize);
        }
	}

	/**
	 * The other dimension is 0, which stays 0 at any zoom ratio.
	 */
	public static Component createHorizontalStrut(int width) {
        return new CommonBox(width, 0);
    }
    
    public static Component createVerticalStrut(int height) {
        return new CommonBox(0, height);
    }

	@Override
	public void applyNewTheme() {
	}

	@Override
	public void applyZoomMode() {
		decorateSizes();
	}
	
    /**
     * Gets the AccessibleContext associated with this Box. For box lightweight components,
     * the AccessibleContext takes the form of an AccessibleBox.
     * A new AccessibleBox instance is created if necessary.
     *
     * @return an AccessibleBox that serves as the AccessibleContext of this
     *         CommonBox
     */
    @Override
    public AccessibleContext getAccessibleContext() {
        // Created on first request and reused afterwards.
        if (accessibleContext == null) {
            accessibleContext = new CommonAccessibleBox();
        }
        return accessibleContext;
    }

    /**
     * This class implements accessibility support for the CommonBox class.
     * It provides an implementation of the Java Accessibility API appropriate to box
     * containers.
     */
    protected class CommonAccessibleBox extends Container.AccessibleAWTContainer {

        /**
         * Gets the role of this object.
         *
         * @return an instance of AccessibleRole describing the role of the
         * object
         * @see AccessibleRole
         */
        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.FILLER;
        }
    }

}
