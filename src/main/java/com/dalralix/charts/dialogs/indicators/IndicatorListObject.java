package com.dalralix.charts.dialogs.indicators;

import java.util.Locale;

/**
 * An indicator in the quick search list: its name and title, shown with the searched text in bold.
 */
class IndicatorListObject {

    private final String name;
    private final String title;
    private final String pattern;

    /**
     * @param pattern the searched text (lower case) to show in bold; null for none
     */
    IndicatorListObject(String name, String title, String pattern) {
        this.name = name;
        this.title = title == null ? "" : title;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /** "NAME - Title" as HTML, each match of the searched text in bold. */
    @Override
    public String toString() {
        return "<html>" + highlight(name) + " - " + highlight(title) + "</html>";
    }

    private String highlight(String text) {
        if (pattern == null || pattern.isEmpty()) {
            return escape(text);
        }
        StringBuilder sb = new StringBuilder();
        String lower = text.toLowerCase(Locale.ENGLISH);
        int from = 0;
        int at;
        while ((at = lower.indexOf(pattern, from)) >= 0) {
            sb.append(escape(text.substring(from, at)))
                    .append("<b>").append(escape(text.substring(at, at + pattern.length()))).append("</b>");
            from = at + pattern.length();
        }
        return sb.append(escape(text.substring(from))).toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
