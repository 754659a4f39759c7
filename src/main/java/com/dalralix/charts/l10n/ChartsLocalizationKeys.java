package com.dalralix.charts.l10n;

/**
 * Base of the classes holding the keys of the interface texts: the charts' part, extended by the
 * client's own key classes, which inherit whatever keys are declared here.
 */
public class ChartsLocalizationKeys {

    protected ChartsLocalizationKeys() {
    }
}
