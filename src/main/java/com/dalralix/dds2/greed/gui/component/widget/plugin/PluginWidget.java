/*
 * Wraps an ApiReferencedJPanel as a dockable widget with its toolbar hidden and a fixed title
 * icon. One constructor builds its own empty transparent panel and marks the widget as run on
 * platform start. The other takes a ready panel, container type and service id. save and load
 * write and read serviceId, containerType and title as strings, and load turns any failure into
 * IllegalStateException. The paint, layout, validate and size overrides catch any Throwable from
 * the superclass and log it, and the size getters fall back to 100 by 100, so such errors are not
 * propagated to the caller.
 */
package com.dalralix.dds2.greed.gui.component.widget.plugin;

import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class PluginWidget extends AbstractWidget {

	private static final Logger LOGGER = LoggerFactory.getLogger(PluginWidget.class);
	
	/**
	 * Built here and built again in applyZoomMode, where getResizedIcon is called a second time
	 * with the same arguments.
	 */
	private ImageIcon titlePluginIcon =
	        ImageFactory.getResizedIcon(
	            "tree_instrument_active.png", 
	            ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, 
	            null);
	
	/**
	 * Set only through setDockableHeader. applyZoomMode dereferences it, so it must be set before
	 * that method is called.
	 */
	private ClientDockableHeader dockableHeader;
	
	private final ApiReferencedJPanel pluginPanel;
	
	private int serviceId;
	
	/**
	 * True only with the single-argument constructor. load does not touch it, so a restored widget
	 * keeps the value of whichever constructor created it.
	 */
	private final boolean isRunOnPlatformStart;

	/**
	 * Builds an empty non-opaque panel. serviceId stays 0 and containerType keeps whatever the
	 * superclass set.
	 */
	public PluginWidget(Integer panelId) {
		super(panelId, "tab.plugins");
		pluginPanel = new ApiReferencedJPanel();
		pluginPanel.setOpaque(false);
	    setContentPanel(pluginPanel);
	    
	    setToolbarVisible(false);
	    isRunOnPlatformStart = true;
	}
	
	public PluginWidget(Integer panelId, ApiReferencedJPanel panel, ContainerType containerType, int serviceId) {
		super(panelId, "tab.plugins");
		pluginPanel = panel;
		setContentPanel(panel);
		toolbar.setVisible(false);
		this.containerType = containerType;
		this.serviceId = serviceId;
		isRunOnPlatformStart = false;
	}
	
	public ApiReferencedJPanel getPluginPanel() {
		return pluginPanel;
	}
	
	public int getServiceId() {
		return serviceId;
	}

	/**
	 * Does nothing, so the title keeps the value that load or the superclass gave it.
	 */
	@Override
	public void localizeTitle() {
	}
	
	@Override
    public void applyZoomMode() {
		super.applyZoomMode();
		titlePluginIcon = ImageFactory.getResizedIcon("tree_instrument_active.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
		// Throws NullPointerException if setDockableHeader was never called.
		dockableHeader.setIconLabelIcon(getTitleImageIcon());
	}

	@Override
	public ImageIcon getTitleImageIcon() {
		return titlePluginIcon;
	}
	
	public void setDockableHeader(ClientDockableHeader dockableHeader) {
		this.dockableHeader = dockableHeader;
	}
	
	@Override
	public void save(Properties properties) {
		super.save(properties);
		
		// Stored as strings so that load can parse them back. A null containerType fails in
		// toString, and a null title makes Properties.put throw NullPointerException.
		properties.put("serviceId", String.valueOf(serviceId));
		properties.put("containerType", containerType.toString());
		properties.put("title", title);
	}

	@Override
	public void load(Properties properties) {
		super.load(properties);
		
		// A missing key yields null. Integer.valueOf rejects that with NumberFormatException and
		// ContainerType.valueOf with NullPointerException, and both are rethrown as
		// IllegalStateException. serviceId may already be updated when a later step fails.
		try {
			this.serviceId = Integer.valueOf((String)properties.get("serviceId"));
			this.containerType = ContainerType.valueOf((String)properties.get("containerType"));
			this.title = (String)properties.get("title");
		} catch (Throwable t) {
			throw new IllegalStateException("Plugin widget from old workspace. Skipping...");
		}
	}
	
	@Override
	public void paint(Graphics g) {
		// Catches any Throwable, Errors included. It logs it and leaves whatever was drawn before
		// the failure.
		try {
			super.paint(g);
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	protected void paintChildren(Graphics g) {
		try {
			super.paintChildren(g);
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		try {
			super.paintComponent(g);
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
    }
	
	@Override
    public void doLayout() {
		try {
			super.doLayout();
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
	}
	
	@Override
    public Dimension getPreferredSize() {
		try {
			return super.getPreferredSize();
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
		
		// Reached only when the superclass call throws. The minimum and maximum getters use the
		// same fixed 100 by 100.
		return new Dimension(100, 100);
	}
	
	@Override
    public Dimension getMinimumSize() {
		try {
			return super.getMinimumSize();
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
		
		return new Dimension(100, 100);
	}
	
	@Override
	public Dimension getMaximumSize() {
		try {
			return super.getMaximumSize();
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
		
		return new Dimension(100, 100);
	}
	
	@Override
	public void validate() {
		try {
			super.validate();
		} catch (Throwable e) {
			LOGGER.error(e.getLocalizedMessage(), e);
		}
	}
	
	@Override
	public void close() {
		super.close();
		// Runs after the superclass close. The final pluginPanel field still refers to the panel
		// afterwards.
		setContentPanel(null);
	}
	
	public boolean isRunOnPlatformStart() {
		return isRunOnPlatformStart;
	}
}
