/*
 * Checks that a CommonDocument set on a formatted field lets a negative number be typed one
 * character at a time.
 */
package com.dalralix.ui.components.spinner;

import static org.junit.Assert.assertEquals;

import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Typing into a number field that uses this document.
 */
public class CommonDocumentTest {

    @Test
    public void negativeNumberCanBeStartedWithTheSign() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JFormattedTextField field = new JFormattedTextField();
            CommonDocument document = new CommonDocument(field, 2);
            document.setNatural(false);
            DecimalFormat format = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
            format.setParseBigDecimal(true);
            document.setDecimalFormat(format);
            field.setDocument(document);

            // A lone minus sign does not parse as a number, so the document has to accept it as
            // the start of an entry for the digit to follow.
            field.replaceSelection("-");
            field.replaceSelection("5");
            assertEquals("-5", field.getText());
        });
    }
}
