package com.dalralix.login.localization;

/**
 * A login dialog part that sets its texts again when the dialog language changes.
 */
public interface Localizable {

    void localize();
}
