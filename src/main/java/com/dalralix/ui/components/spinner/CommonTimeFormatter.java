package com.dalralix.ui.components.spinner;

import java.text.DateFormat;

import javax.swing.text.DateFormatter;

/**
 * Formatter of the time spinner: typing overwrites, and each edit that parses is committed.
 */
public class CommonTimeFormatter extends DateFormatter {

    private static final long serialVersionUID = 1L;

    public CommonTimeFormatter(DateFormat format) {
        super(format);
        setOverwriteMode(true);
        setCommitsOnValidEdit(true);
        setAllowsInvalid(true);
    }
}
