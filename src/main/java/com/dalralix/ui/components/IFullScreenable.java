package com.dalralix.ui.components;

/**
 * Interface the component can implement to be a full-screen type
 */
public interface IFullScreenable {

	/**
	 * isFullScreened reports the state that this method switches.
	 */
	public void toggleFullScreen();

	public boolean isFullScreened();

	public void setFullScreenedSilently(boolean isFullScreened);
	
	public void showFullscreenLabel();
}
