package com.dalralix.login.controller;

/**
 * Parts of the dialog that can be enabled or focused by name.
 */
public enum LoginDialogComponents {
    ALL_COMPONENTS,
    ENVIRONMENT,
    LOGIN_FIELD,
    PASSWORD_FIELD,
    OK_BUTTON,
    CANCEL_BUTTON,
    JFOREX_MODE,
    STANDARD_MODE,
    ADVANCED_SETTINGS_COMPONENT,
    REMEMBER_ME_FIELD,
    PIN
}
