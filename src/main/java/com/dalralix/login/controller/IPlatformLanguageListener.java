package com.dalralix.login.controller;

/**
 * Told when the dialog language changes.
 */
public interface IPlatformLanguageListener {

    void languageSelected(Language language);
}
