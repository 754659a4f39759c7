package com.dalralix.dds2.greed.service.wiki;

/**
 * The wiki documents (What's new, release notes) under the platform property base.wiki.url.
 */
public interface IWikiDocumentsService {

    boolean isReleaseNotesEnabled();

    boolean isWhatsNewEnabled();

    boolean isWikiDocumentEnabled(String wikiPathKey);

    boolean isBaseWikiEnabled();

    void showReleaseNotesDialog(WhatsNewDialogParameters parameters);

    void showWhatsNewDialog(WhatsNewDialogParameters parameters);

    /** Shows What's new when this version's documents were not shown yet. */
    void showWhatsNewDialogOnStartup(String version);

    /** As on startup, with the documents loaded again. */
    void showWhatsNewDialogOnCheckForUpdates(String version);

    /**
     * @param isKey {@code path} names a platform property holding the path
     * @param isAbsolute {@code path} is a whole URL
     * @return the document (English when the language has none), null when it can't be loaded
     */
    WikiRawDocument loadRawDocument(String baseUrl, String path, String language, boolean isKey, boolean isAbsolute);

    void enableWikiDocumentsMenuItems();

    void showWikiDialog(WikiDialogParameters parameters);
}
