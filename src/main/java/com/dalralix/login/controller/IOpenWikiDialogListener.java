package com.dalralix.login.controller;

/**
 * Asked before the wiki dialog opens in stand-alone mode.
 */
public interface IOpenWikiDialogListener {

    /**
     * @return true when the platform is ready and the wiki dialog may open
     */
    boolean beforeOpen();
}
