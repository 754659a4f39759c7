package com.dalralix.login.resources;

import java.awt.Image;

/**
 * Images the host hands to the login dialog.
 */
public interface IResourcesProvider {

    /**
     * @return the logo shown in the dialog header and as window icon; null when there is none
     */
    Image getPlatformLogo();
}
