package com.dalralix.dds2.greed.gui.table.renderers;

/**
 * Cell value shown as a hyperlink: the text the user sees and the address it opens.
 */
public class Link {

    private final String text;
    private final String url;

    public Link(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return text;
    }
}
