/*
 * A formatted text field that serves as a price editor, backed by the CommonDocument made in
 * createDefaultModel. Precision, non-negative-only input and the decimal format are all passed on
 * to that document. setText normalises incoming text before showing it: it strips grouping
 * separators, turns the localized decimal separator into a period, truncates the number to the
 * document's precision and renders it through the field's formatter. Text that is null, empty or
 * not a number is ignored and the current content stays, so clear is the way to empty the field.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.ui.components.spinner.CommonDocument;
import com.dalralix.ui.components.textfield.ThreeStateFormattedTextField;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.event.FocusAdapter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.text.Document;

public class PriceAmountTextField extends ThreeStateFormattedTextField {
    protected  DecimalFormat decimalFormat;


    // -------------------------------------------------------------------------------------------------------------- //
    // ------------------------------------------------ Methods ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    public PriceAmountTextField() {
        build();
    }

    private void build() {
        setLafPropertyBackground("CommonSpinner.background");
        setCustomBorderCreator(() -> BorderFactory.createEmptyBorder());
    }


    /**
     * The cast holds because createDefaultModel supplies a CommonDocument; installing another
     * Document type through setDocument would make it throw ClassCastException.
     */
    public CommonDocument getCommonDocument() {
        return (CommonDocument) super.getDocument();
    }


    /**
     * The returned adapter overrides nothing, so focus events cause no action from this class.
     */
    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
        };
    }


    public void setPrecision(int instrumentPrecision) {
        getCommonDocument().setPrecision(instrumentPrecision);
    }


    public void setNatural(BigDecimal minimum) {
        // Natural is true when the minimum is zero or above: a minimum of 0 gives true and -1
        // gives false. A null minimum throws from compareTo.
        getCommonDocument().setNatural(BigDecimal.ZERO.compareTo(minimum) <= 0);
    }


    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
        getCommonDocument().setDecimalFormat(decimalFormat);
        getCommonDocument().updatePattern();
    }



    public void clear() {
        // Goes to the superclass directly because the override below returns early on null.
        super.setText(null);
    }


    @Override
    public void setText(String t) {
        if (t == null || t.equals("")) {
            return;
        }

        try {
            // removing group separators
            t = JLocalizableNumberFormatManager.removeGroupingSeparators(t);
            // convert the localized decimal separator to the English one
            t = JLocalizableNumberFormatManager.convertDecimalSeparatorToEnglishFormat(t);
            // Truncates toward zero at the document's precision, with negative precision treated
            // as 0. With precision 2, "1.239" becomes 1.23 and "-1.239" becomes -1.23. Any parse
            // or format failure leaves the text untouched.
            t = valueToString(new BigDecimal(t).setScale(Math.max(0, getCommonDocument().getPrecision()), RoundingMode.DOWN));
        } catch (Exception ex) {
            return;
        }

        super.setText(t);
    }


    public String valueToString(BigDecimal value) {
        try {
            return getFormatter().valueToString(value);
        } catch (ParseException e) {
            e.printStackTrace();
            // A formatter failure yields an empty string instead of propagating, so setText then
            // displays nothing new.
            return "";
        }
    }


    public String getText() {
        return super.getText();
    }


    protected Document createDefaultModel() {
        return new CommonDocument(this, 0);
    }

}
