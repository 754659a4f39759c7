/*
 * Wraps an icon loaded through ImageFactory.getResizedIcon from either a resource name or a URL,
 * and keeps the image type, extra argument and initial ratio so it can load the icon again. Each
 * full constructor loads the icon and registers the object with the appearance theme manager. The
 * manager's applyZoomMode call then reloads the icon from the same source, while applyNewTheme
 * does nothing. Painting, the size methods and getImage all pass through to the current icon,
 * answering with nothing, zero or null when there is none.
 */
package com.dalralix.ui.laf;

import static com.dalralix.util.ImageFactory.DEFAULT_IMAGE_RATIO;
import static com.dalralix.util.ImageFactory.getResizedIcon;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.util.ImageFactory.ImageType;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResizableIcon implements Icon, IAppearanceThemeObservable {

	private final String iconName;
	private final URL url;
	private final ImageType imageType;
	private final Object arg;
	private final float initImageRatio;
	/**
	 * This field is replaced on every zoom change, and each method that reads it checks it for
	 * null first.
	 */
	private Icon baseIcon;
	
	public ResizableIcon(String iconName) {
		this(iconName, ImageType.PLATFORM_THEME_APPLICABLE, null);
	}
	
	public ResizableIcon(URL url) {
		this(url, ImageType.PLATFORM_THEME_APPLICABLE, null);
	}
	
	public ResizableIcon(String iconName, ImageType imageType, Object arg) {
		this(iconName, imageType, arg, DEFAULT_IMAGE_RATIO);
	}
	
	public ResizableIcon(URL url, ImageType imageType, Object arg) {
		this(url, imageType, arg, DEFAULT_IMAGE_RATIO);
	}
	
	public ResizableIcon(String iconName, ImageType imageType, Object arg, final float initImageRatio) {
		this.iconName = iconName;
		this.url = null;
		this.imageType = imageType;
		this.arg = arg;
		this.initImageRatio = initImageRatio;
		this.baseIcon = getResizedIcon(iconName, imageType, arg, initImageRatio);
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	}
	
	public ResizableIcon(URL url, ImageType imageType,
			Object arg, final float initImageRatio) {
		this.iconName = null;
		this.url = url;
		this.imageType = imageType;
		this.arg = arg;
		this.initImageRatio = initImageRatio;
		this.baseIcon = getResizedIcon(url, imageType, arg, initImageRatio);
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
	}
	
	@Override
	public void applyNewTheme() {
		
	}

	@Override
	public void applyZoomMode() {
		// The name constructors leave url null and the URL constructors leave iconName null, so a
		// non-null name selects the source the icon was first loaded from.
		if (iconName != null) {
			this.baseIcon = getResizedIcon(iconName, imageType, arg, initImageRatio);
		} else {
			this.baseIcon = getResizedIcon(url, imageType, arg, initImageRatio);
		}
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (baseIcon != null) {
			baseIcon.paintIcon(c, g, x, y);
		}
	}
	
	public Image getImage() {
		return baseIcon instanceof ImageIcon? ((ImageIcon)baseIcon).getImage(): null;
	}
	
	/**
	 * @see javax.swing.Icon#getIconWidth()
	 */
	@Override
	public int getIconWidth() {
		return  baseIcon != null? baseIcon.getIconWidth(): 0;
	}

	/**
	 * @see javax.swing.Icon#getIconHeight()
	 */
	@Override
	public int getIconHeight() {
		return baseIcon != null? baseIcon.getIconHeight(): 0;
	}

}
