package com.dalralix.charts.drawings;

import com.dalralix.charts.dialogs.drawings.StyledStringTransformer;

import java.awt.Font;

/**
 * A drawing whose text carries a style: font, colour, alignment and bold, italic, underlined or
 * struck through characters.
 */
public interface IStyledTextChartObject {

    StyledStringTransformer getStyledStringTransformer();

    /** Takes over the text and its style. */
    void setStyledString(StyledStringTransformer styledStringTransformer);

    Font getFont();

    void setFont(Font font);

    /** Sets the text, keeping the character styles; aligned as the {@link javax.swing.SwingConstants} value. */
    void setText(String text, int horizontalAlignment);

    void setText(String text, Font font, int horizontalAlignment);
}
