package com.dalralix.ui.components.textfield;

import java.text.DateFormat;

import javax.swing.text.DateFormatter;

/**
 * Date formatter of the kit's date fields: typing overwrites, and each edit that parses is
 * committed.
 */
public class CommonDateFormatter extends DateFormatter {

    private static final long serialVersionUID = 1L;

    public CommonDateFormatter(DateFormat format) {
        super(format);
        setOverwriteMode(true);
        setCommitsOnValidEdit(true);
    }
}
