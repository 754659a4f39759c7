package com.dalralix.login.controller;

/**
 * Base of login dialog controllers; the dialog implementation extends it and supplies every
 * method of {@link ILoginDialogController}.
 */
public abstract class LoginDialogControllerAdapter implements ILoginDialogController {
}
