package com.dalralix.dds2.greed.service.wiki;

/**
 * Which wiki document a wiki dialog shows: the platform property holding its path (or the path
 * itself) and the language.
 */
public class WikiDialogParameters {

    private final String wikiPath;
    private final boolean key;
    private final String language;

    /**
     * @param key true when {@code wikiPath} names a platform property holding the path
     */
    public WikiDialogParameters(String wikiPath, boolean key, String language) {
        this.wikiPath = wikiPath;
        this.key = key;
        this.language = language;
    }

    public String getWikiPath() {
        return wikiPath;
    }

    public boolean isKey() {
        return key;
    }

    public String getLanguage() {
        return language;
    }
}
