/*
 * Breadcrumb bar button that holds the location value it links to and an arrow flag, both fixed
 * when the button is constructed.
 */
package com.dalralix.ui.components.breadscrumb;

import com.dalralix.ui.components.button.CommonButton;

public class BreadscrumbBarButton<T> extends CommonButton {
	
	private T locationLink;
	private boolean isArrow;

	public BreadscrumbBarButton(T locationLink, boolean isArrow) {
		super();
		this.locationLink = locationLink;
		this.isArrow = isArrow;
	}

	public T getLocationLink() {
		return locationLink;
	}
	
	public boolean isArrow() {
		return isArrow;
	}

}
