/*
 * A news filter restricted to one news source, extended with a list of available languages, a
 * default language, selected language codes, filter items and a selected taxonomy. Getters return
 * the stored collections themselves, so callers share and can change them. The copy constructor
 * makes new outer collections for the languages and selected codes, starts the filter items empty
 * and leaves the taxonomy null.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.api.NewsFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketNewsFilter extends NewsFilter {

    private static final long serialVersionUID = 2869015003627852065L;

    private List<NewsLanguage> languages;

    private NewsLanguage defaultLanguage;

    private Set<String> selectedLanguages;

    private List<NewsFilterItem> newsFilterItems;

    private Map<String, Set<String>> selectedTaxonomy;

    /**
     * Equality and hashing use only the code, while compareTo uses only order. For example, codes
     * "a" and "b" with the same order compare as 0 yet are not equal. equals assumes a non-null
     * code.
     */
    public static class NewsLanguage implements Serializable, Comparable<NewsLanguage> {

        private static final long serialVersionUID = -7406246894093538790L;

        private String code;

        private String name;

        private String nationalName;

        private int order;

        public NewsLanguage(String code, String name, String nationalName, int order) {
            this.code = code;
            this.name = name;
            this.nationalName = nationalName;
            this.order = order;
        }

        /**
         * Copies the four fields one by one; the strings themselves are shared with the source.
         */
        public NewsLanguage(NewsLanguage source) {
            this.code = source.code;
            this.name = source.name;
            this.nationalName = source.nationalName;
            this.order = source.order;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getNationalName() {
            return nationalName;
        }

        public int getOrder() {
            return order;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            NewsLanguage that = (NewsLanguage) o;

            if (!code.equals(that.code)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }

        @Override
        public String toString() {
            return "NewsLanguage{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", nationalName='" + nationalName + '\'' +
                    ", order=" + order +
                    '}';
        }

        @Override
        public int compareTo(NewsLanguage o) {
            return Integer.compare(getOrder(), o.getOrder());
        }
    }

    /**
     * Starts with empty language and item lists; the default language, selected languages and
     * taxonomy stay null until set.
     */
    public MarketNewsFilter() {
        languages = new ArrayList<NewsLanguage>();
        newsFilterItems = new ArrayList<NewsFilterItem>();
    }

    public MarketNewsFilter(MarketNewsFilter newsFilter) {
        super(newsFilter);
        // The default language and the elements of the copied language list are shared with the
        // source, not duplicated.
        defaultLanguage = newsFilter.getDefaultLanguage();

        List<NewsLanguage> availableLanguages = newsFilter.getLanguages();
        if (availableLanguages != null) {
            languages = new ArrayList<NewsLanguage>(availableLanguages);
        }
        else {
            languages = new ArrayList<NewsLanguage>();
        }

        // A null source set leaves this filter's set null rather than empty.
        Set<String> selectedLanguages = newsFilter.getSelectedLanguages();
        if (selectedLanguages != null) {
            this.selectedLanguages = new HashSet<String>(selectedLanguages);
        }

        // Starts empty regardless of the source, and selectedTaxonomy stays null.
        newsFilterItems = new ArrayList<NewsFilterItem>();
    }

    @Override
    public Set<INewsFilter.NewsSource> getNewsSources() {
        // Always a single-element immutable set holding FXSPIDER_NEWS, regardless of any source
        // settings inherited from NewsFilter.
        return Collections.singleton(INewsFilter.NewsSource.FXSPIDER_NEWS);
    }

    public List<NewsLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<NewsLanguage> languages) {
        this.languages = languages;
    }

    public NewsLanguage getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(NewsLanguage defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public Set<String> getSelectedLanguages() {
        return selectedLanguages;
    }

    public void setSelectedLanguages(Set<String> selectedLanguages) {
        this.selectedLanguages = selectedLanguages;
    }

    public List<NewsFilterItem> getNewsFilterItems() {
        return newsFilterItems;
    }

    public void setNewsFilterItems(List<NewsFilterItem> newsFilterItems) {
        this.newsFilterItems = newsFilterItems;
    }

    public Map<String, Set<String>> getSelectedTaxonomy() {
        return selectedTaxonomy;
    }

    public void setSelectedTaxonomy(Map<String, Set<String>> selectedTaxonomy) {
        this.selectedTaxonomy = selectedTaxonomy;
    }

    @Override
    public String toString() {
        // Dates are formatted with the inherited DATE_FORMAT, and null dates print as the word
        // null instead of reaching the formatter.
        return "[MarketNewsFilter]\ntime frame : " + timeFrame + "\nfrom date : " + (getFrom() == null ? "null" : DATE_FORMAT.format(getFrom())) +
                "\nto date : " + (getTo() == null ? "null" : DATE_FORMAT.format(getTo())) +
                "\nonly hot :" + isOnlyHot() +
                "\ncountries : " + getCountries() +
                "\nstock indicies : " + getStockIndicies() +
                "\nmarket sectors : " + getMarketSectors() +
                "\ncurrencies : " + getCurrencies() +
                "\nevent categories: " + getEventCategories() +
                "\nkeywords : " + getKeywords() +
                "\nselected languages :" + getSelectedLanguages() +
                "\nselectedTaxonomy :" + getSelectedTaxonomy();
    }

}
