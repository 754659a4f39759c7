package com.dalralix.dds2.greed.gui.component.dowjones.news;

import java.io.Serializable;
import java.util.Objects;

/**
 * A news sector the news service offers for filtering: its title in the chosen language, the
 * search term and value sent when it is selected, and whether it is selected by default.
 */
public class NewsFilterItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String title;
    private final String term;
    private final String value;
    private final boolean isDefault;

    public NewsFilterItem(String title, String term, String value, boolean isDefault) {
        this.title = title;
        this.term = term;
        this.value = value;
        this.isDefault = isDefault;
    }

    public String getTitle() {
        return title;
    }

    public String getTerm() {
        return term;
    }

    public String getValue() {
        return value;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsFilterItem)) {
            return false;
        }
        NewsFilterItem other = (NewsFilterItem) o;
        return Objects.equals(term, other.term) && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(term, value);
    }

    @Override
    public String toString() {
        return title;
    }
}
