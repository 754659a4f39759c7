package com.dalralix.login.controller;

import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * The platform side of the sign-in, used by the dialog: cancel state, captcha source and wiki.
 */
public interface IPlatformAuthorizationController {

    boolean isCanceling();

    void setCanceling(boolean canceling);

    /**
     * Fetches a new captcha for the login the dialog holds.
     *
     * @return captcha id mapped to its image; never empty on success
     * @throws Exception when the captcha cannot be received
     */
    Map<String, BufferedImage> getCaptcha() throws Exception;

    void showWiki(WikiParametersBean wikiParametersBean);
}
