package com.dalralix.dds2.greed.service.news;

/**
 * Prepares news texts for the news panel.
 */
public final class NewsStoryMessageUtils {

    /** Where a story text asks for the link to its full version. */
    public static final String FULL_STORY_PLACEHOLDER = "{FULL_STORY}";

    private NewsStoryMessageUtils() {
    }

    /**
     * Puts the link to the full story where the text asks for it, or after the text when it
     * doesn't; without a URL the placeholder is dropped.
     */
    public static String prepareTextNews(String text, String fullStoryUrl) {
        String link = fullStoryUrl == null || fullStoryUrl.isEmpty() ? "" : "<a href=\"" + fullStoryUrl + "\">Full story</a>";
        if (text.contains(FULL_STORY_PLACEHOLDER)) {
            return text.replace(FULL_STORY_PLACEHOLDER, link);
        }
        return link.isEmpty() || text.contains(fullStoryUrl) ? text : text + "<br/>" + link;
    }
}
