/*
 * Panel that stacks its children with a CardLayout, switches between them by name, and pins its
 * size to a fixed size scaled by the current zoom ratio. setAllSizes stores the unscaled size, and
 * each theme or zoom change recomputes from that stored value, so scaling never compounds.
 */
package com.dalralix.ui.components.panel;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.CardLayout;
import java.awt.Dimension;

public class CommonCardLayoutPanel extends TransparentPanel implements
		CommonUIComponent, IAppearanceThemeObservable {

	private static final long serialVersionUID = 1L;

	private Dimension origSize;
	
	private CardLayout layout;
	
	public CommonCardLayoutPanel() {
		super();
		layout=new CardLayout();
		this.setLayout(layout);
	}
	
	public void show(String elementName){
		layout.show(this, elementName);
	}
	
	public void setAllSizes(Dimension size) {
		origSize = size;
		decorateSizes();
	}
	
	/**
	 * Does nothing until setAllSizes has stored a size. The cast truncates, so 200x101 at ratio
	 * 1.5 becomes 300x151.
	 */
	private void decorateSizes() {
		if (origSize != null) {
			float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
			Dimension newSize = new Dimension((int) (origSize.width * zoomRatio), (int) (origSize.height * zoomRatio));
			this.setMinimumSize(newSize);
			this.setSize(newSize);
			this.setPreferredSize(newSize);
			this.setMaximumSize(newSize);
		}		
	}

	@Override
	public void applyNewTheme() {
		decorateSizes();
	}

	@Override
	public void applyZoomMode() {
		decorateSizes();
	}
}
