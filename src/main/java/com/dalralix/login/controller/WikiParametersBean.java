/*
 * Builder-style parameter object: each withX method stores one value and returns this, so calls
 * can be chained, and the getters read the values back. Fields left unset keep Java defaults
 * (false or null), except ratio, which starts at 1.
 */
package com.dalralix.login.controller;

import java.awt.Component;
import java.util.Locale;

/**
 * What the wiki dialog needs to show a help page: where the page is, in which language, over
 * which window and at what zoom.
 */
public class WikiParametersBean {

    private boolean modal;
    private String baseUrl;
    private String partOfUrl;
    private Locale language;
    private Component component;
    /**
     * Starts at 1 rather than 0, so a bean built without withRatio reads as unscaled.
     */
    private float ratio = 1f;

    /**
     * Changes and returns this same instance, not a copy, so every holder of the bean sees the
     * change.
     */
    public WikiParametersBean withModal(boolean modal) {
        this.modal = modal;
        return this;
    }

    public WikiParametersBean withBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public WikiParametersBean withPartOfUrl(String partOfUrl) {
        this.partOfUrl = partOfUrl;
        return this;
    }

    public WikiParametersBean withLanguage(Locale language) {
        this.language = language;
        return this;
    }

    public WikiParametersBean withComponent(Component component) {
        this.component = component;
        return this;
    }

    public WikiParametersBean withRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public boolean isModal() {
        return modal;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getPartOfUrl() {
        return partOfUrl;
    }

    public Locale getLanguage() {
        return language;
    }

    public Component getComponent() {
        return component;
    }

    public float getRatio() {
        return ratio;
    }
}
