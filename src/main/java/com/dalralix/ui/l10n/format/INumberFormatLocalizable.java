package com.dalralix.ui.l10n.format;

/**
 * Interface to be implemented by localizable numbers components.
 */
public interface INumberFormatLocalizable {

    /** Pip number format. */
    public final static String PIP_FORMAT_PATTERN = "#,##0.0";

    /**
     * Localizes components format for number.
     */
    public void localizeFormat();

}
