package com.dalralix.ui.components.spinner;

import javax.swing.text.PlainDocument;

/**
 * Plain text document of a number field that knows how many fraction digits it may hold.
 */
public class PrecisionDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    protected int precision;

    public PrecisionDocument(int precision) {
        this.precision = precision;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
