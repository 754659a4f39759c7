package com.dalralix.charts.dialogs.drawings;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.Arrays;

/**
 * A text with its style, turned into the attributed rows a label draws: the font family, size and
 * colour of the whole text, its horizontal alignment, and per character the style flags
 * {@link #BOLD}, {@link #ITALIC}, {@link #UNDERLINE}, {@link #STRIKETHROUGH}. Rows are separated
 * by line breaks.
 */
public class StyledStringTransformer {

    public static final byte BOLD = 1;
    public static final byte ITALIC = 2;
    public static final byte UNDERLINE = 4;
    public static final byte STRIKETHROUGH = 8;

    private final String source;
    private final String fontFamilyName;
    private final Color fontColor;
    private final int fontSize;
    private final int horizontalAlignment;
    private final byte[] sourceAttrs;

    /**
     * @param sourceAttrs the style flags of each character of the text; null (or missing ones at
     *            the end) for plain characters, extra ones are dropped
     */
    public StyledStringTransformer(String source, String fontFamilyName, Color fontColor, int fontSize,
            int horizontalAlignment, byte[] sourceAttrs) {
        this.source = source == null ? "" : source;
        this.fontFamilyName = fontFamilyName == null ? Font.DIALOG : fontFamilyName;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.horizontalAlignment = horizontalAlignment;
        this.sourceAttrs = sourceAttrs == null ? new byte[this.source.length()]
                : Arrays.copyOf(sourceAttrs, this.source.length());
    }

    public String getSource() {
        return source;
    }

    public String getFontFamilyName() {
        return fontFamilyName;
    }

    public Color getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /** The style flags of each character, as many as the text has characters. */
    public byte[] getSourceAttrs() {
        return sourceAttrs.clone();
    }

    /** The rows of the text with their font, colour and character styles; an empty row has none. */
    public AttributedString[] transformToAttributedString() {
        String[] rows = source.split("\n", -1);
        AttributedString[] result = new AttributedString[rows.length];
        int offset = 0;
        for (int r = 0; r < rows.length; r++) {
            String row = rows[r];
            AttributedString attributed = new AttributedString(row);
            if (!row.isEmpty()) {
                attributed.addAttribute(TextAttribute.FAMILY, fontFamilyName);
                attributed.addAttribute(TextAttribute.SIZE, (float) fontSize);
                if (fontColor != null) {
                    attributed.addAttribute(TextAttribute.FOREGROUND, fontColor);
                }
                for (int i = 0; i < row.length(); i++) {
                    byte flags = sourceAttrs[offset + i];
                    if ((flags & BOLD) != 0) {
                        attributed.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, i, i + 1);
                    }
                    if ((flags & ITALIC) != 0) {
                        attributed.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE, i, i + 1);
                    }
                    if ((flags & UNDERLINE) != 0) {
                        attributed.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, i, i + 1);
                    }
                    if ((flags & STRIKETHROUGH) != 0) {
                        attributed.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, i, i + 1);
                    }
                }
            }
            result[r] = attributed;
            offset += row.length() + 1;
        }
        return result;
    }
}
