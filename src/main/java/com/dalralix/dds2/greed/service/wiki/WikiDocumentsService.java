/*
 * Loads wiki documents (What's New and release notes) over HTTP as JSON, caches them by path and
 * language, and decides at startup or after an update check whether to publish dialog events for
 * them. A document is available only when configuration properties allow it: base.wiki.url must be
 * set, and each document key must resolve to a path. checkVersionAndShowDialog drives the flow. It
 * loads the English document for each key through loadRawDocument, compares versions with those
 * stored in client settings, and publishes at most one dialog event per document. It then enables
 * menu items for the documents that loaded.
 */
package com.dalralix.dds2.greed.service.wiki;

import com.dalralix.auth.client.DummyHostNameVerifier;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.wiki.ShowCombinedWhatsNewDialogActionEvent;
import com.dalralix.dds2.greed.actions.wiki.ShowWikiDialogActionEvent;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.VersionComparator;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.handler.settings.custom.ICustomSettingsManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.json.JSONObject;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WikiDocumentsService implements IWikiDocumentsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(WikiDocumentsService.class);

    private static final String SLASH = "/";

    private static final String SSL_IGNORE_ERRORS = "auth.ssl.ignore.errors";

    // Connect and read timeout for wiki document requests
    private static final int SERVER_RESPONSE_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(1);

    /**
     * Cache of loaded documents, keyed first by the path argument (a property key or a literal
     * path) and then by language code. baseUrl is not part of the key, so the same path under
     * another base URL returns the cached entry. Every read and write synchronizes on this map.
     */
    private final Map<String, Map<String, WikiRawDocument>> wikiDocumentsByPathAndLang;

    public WikiDocumentsService() {
        wikiDocumentsByPathAndLang = new HashMap<>();
    }

    @Override
    public boolean isReleaseNotesEnabled() {
        return isWikiDocumentEnabled("release.notes.url");
    }

    @Override
    public boolean isWhatsNewEnabled() {
        return isWikiDocumentEnabled("whats.new.url");
    }

    @Override
    public boolean isWikiDocumentEnabled(String wikiPathKey) {
        // Both the base URL property and the document's own key property must be set.
        return isBaseWikiEnabled() && GreedContext.isPropertyAvailable(wikiPathKey);
    }

    @Override
    public boolean isBaseWikiEnabled() {
        return GreedContext.isPropertyAvailable("base.wiki.url");
    }

    @Override
    public void showReleaseNotesDialog(WhatsNewDialogParameters parameters) {
        // Both dialog methods publish the same combined event naming both keys; they differ only
        // in the integer argument.
        GreedContext.publishEvent(new ShowCombinedWhatsNewDialogActionEvent(this, 1, parameters, "whats.new.url", "release.notes.url"));
    }

    @Override
    public void showWhatsNewDialog(WhatsNewDialogParameters parameters) {
        GreedContext.publishEvent(new ShowCombinedWhatsNewDialogActionEvent(this, 0, parameters, "whats.new.url", "release.notes.url"));
    }

    @Override
    public void showWhatsNewDialogOnStartup(String version) {
        checkVersionAndShowDialog(version, false);
    }

    @Override
    public void showWhatsNewDialogOnCheckForUpdates(String version) {
        // Clearing the cache makes the version check below fetch fresh documents instead of
        // reusing those loaded earlier.
        synchronized (wikiDocumentsByPathAndLang) {
            wikiDocumentsByPathAndLang.clear();
        }
        checkVersionAndShowDialog(version, true);
    }

    @Override
    public WikiRawDocument loadRawDocument(String baseUrl, String path, String language, boolean isKey, boolean isAbsolute) {
        WikiRawDocument rawDocument = null;
        // The lock is held across the HTTP request, so a concurrent caller waits for the fetch and
        // then finds the result cached.
        synchronized (wikiDocumentsByPathAndLang) {
            Map<String, WikiRawDocument> byLang = wikiDocumentsByPathAndLang.get(path);
            if (byLang != null) {
                rawDocument = byLang.get(language);
            }
            URL url = null;
            // Only successful loads are cached; a null result is fetched again on every call.
            if (rawDocument == null) {
                try {
                    // An empty path or an unresolved key gives a null URL, which makes
                    // openConnection throw; the catch below logs it.
                    url = generateUrl(baseUrl, path, language, isKey, isAbsolute);
                    WikiRawDocument.Type type = getTypeByWikiPathKey(path);
                    rawDocument = requestWikiRawDocument(type, url);
                    if (rawDocument != null) {
                        if (byLang == null) {
                            byLang = new HashMap<>();
                            wikiDocumentsByPathAndLang.put(path, byLang);
                        }
                        byLang.put(language, rawDocument);
                    }
                } catch (Exception exc) {
                    LOGGER.error(String.format("Unable to get wiki document for language: %s. Error: %s", language, exc.getMessage()));
                } finally {
                    // Running in finally covers both a thrown error and a null result. The
                    // recursion re-enters the same lock and stops once the language is English.
                    // The English document is cached under English only, so a failing language is
                    // fetched again on each call.
                    if (rawDocument == null && !ObjectUtils.isEqual(language, Locale.ENGLISH.getLanguage())) {
                        LOGGER.error("Attempt to load wiki document for English language");
                        rawDocument = loadRawDocument(baseUrl, path, Locale.ENGLISH.getLanguage(), isKey, isAbsolute);
                    }
                }
            }
            // After a successful English fallback rawDocument is non-null, so this fires only when
            // the whole chain failed.
            if (rawDocument == null && url != null) {
                LOGGER.error("Unable to load wiki document from: {}", url.toString());
            }
        }
        return rawDocument;
    }

    @Override
    public void enableWikiDocumentsMenuItems() {
        enableWikiDocumentMenuItem(isWhatsNewEnabled(), "whats.new.url", WikiRawDocument.Type.WHATS_NEW);
        enableWikiDocumentMenuItem(isReleaseNotesEnabled(), "release.notes.url", WikiRawDocument.Type.RELEASE_NOTES);
    }

    @Override
    public void showWikiDialog(WikiDialogParameters parameters) {
        Objects.requireNonNull(parameters, "Wiki Dialog parameters must be specified");
        GreedContext.publishEvent(new ShowWikiDialogActionEvent(this, parameters));
    }

    private void checkVersionAndShowDialog(String version, boolean upgrade) {
        DocumentControlBean whatsNewsDocumentControlBean = checkWhatsNewVersion(version);
        DocumentControlBean releaseNotesDocumentControlBean = checkReleaseNotesVersion(version);
        // What's New is published whenever it loaded. Release notes are published only if What's
        // New did not load, or if What's New is not due while release notes are. Example: both
        // loaded, What's New not due, release notes due: only release notes are shown.
        if (whatsNewsDocumentControlBean.isDataExist()) {
            showWhatsNewDialog(new WhatsNewDialogParameters(true, upgrade, whatsNewsDocumentControlBean.isShouldBeDisplayed(), !upgrade));
        }
        if (releaseNotesDocumentControlBean.isDataExist() && (!whatsNewsDocumentControlBean.isDataExist() ||
            (!whatsNewsDocumentControlBean.isShouldBeDisplayed() && releaseNotesDocumentControlBean.isShouldBeDisplayed()))) {
            showReleaseNotesDialog(new WhatsNewDialogParameters(true, upgrade, releaseNotesDocumentControlBean.isShouldBeDisplayed(), !upgrade));
        }
        // The loads here hit the cache filled by the version checks above.
        enableWikiDocumentsMenuItems();
    }

    private DocumentControlBean checkWhatsNewVersion(String version) {
        DocumentControlBean documentControlBean = new DocumentControlBean(false, false);
        if (isWhatsNewEnabled()) {
            // Version checks always use the English document, whatever the user's language.
            WikiRawDocument rawDocument = loadRawDocument(GreedContext.getStringProperty("base.wiki.url"), "whats.new.url",
                LocalizationManager.Language.ENGLISH.locale.getLanguage(), true, false);
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            String storedVersion = clientSettingsStorage.getWhatsNewVersion();
            documentControlBean = checkWikiDocumentVersion(version, storedVersion, rawDocument);
        } else {
            LOGGER.error("\"What's new\" URL link is not available.");
        }

        return documentControlBean;
    }

    private DocumentControlBean checkReleaseNotesVersion(String version) {
        DocumentControlBean documentControlBean = new DocumentControlBean(false, false);
        if (isReleaseNotesEnabled()) {
            WikiRawDocument rawDocument = loadRawDocument(GreedContext.getStringProperty("base.wiki.url"), "release.notes.url",
                LocalizationManager.Language.ENGLISH.locale.getLanguage(), true, false);
            ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            String storedVersion = clientSettingsStorage.getReleaseNotesVersion();
            documentControlBean = checkWikiDocumentVersion(version, storedVersion, rawDocument);
        } else {
            LOGGER.error("\"Release notes\" URL link is not available.");
        }

        return documentControlBean;
    }

    private DocumentControlBean checkWikiDocumentVersion(String version, String storedVersion, WikiRawDocument rawDocument) {
        boolean dataExist = false;
        boolean shouldBeDisplayed = false;
        if (rawDocument != null) {
            dataExist = true;
            // Display needs all of these: a client version other than "99.99.99"; no stored
            // version, or the running version newer than it; and a non-empty document version
            // newer than any stored one. Example: running 2.1, stored 2.0, document 2.0 gives
            // dataExist true but shouldBeDisplayed false; with document 2.1 both are true.
            if (!ObjectUtils.isEqual(CommonContext.CLIENT_VERSION, "99.99.99") &&
                (ObjectUtils.isNullOrEmpty(storedVersion) || VersionComparator.INSTANCE.compare(version, storedVersion) > 0)) {
                String jsonVersion = rawDocument.getVersion();
                if (!ObjectUtils.isNullOrEmpty(jsonVersion) && (ObjectUtils.isNullOrEmpty(storedVersion) ||
                    VersionComparator.INSTANCE.compare(jsonVersion, storedVersion) > 0)) {
                    shouldBeDisplayed = true;
                }
            }
        }
        return new DocumentControlBean(dataExist, shouldBeDisplayed);
    }

    /**
     * Items are only turned on here, never off; a document that fails to load leaves its item
     * unchanged.
     */
    private void enableWikiDocumentMenuItem(boolean isWikiEnabled, String path, WikiRawDocument.Type type) {
        if (isWikiEnabled) {
            WikiRawDocument rawDocument = loadRawDocument(GreedContext.getStringProperty("base.wiki.url"), path,
                LocalizationManager.Language.ENGLISH.locale.getLanguage(), true, false);
            if (rawDocument != null) {
                enableMenuItem(type);
            }
        }
    }

    private void enableMenuItem(WikiRawDocument.Type type) {
        // The setting change is posted to the Swing event thread rather than fired on the loading
        // thread.
        SwingUtilities.invokeLater(() -> {
            if (ObjectUtils.isEqual(type, WikiRawDocument.Type.RELEASE_NOTES)) {
                GreedContext.getCustomSettingsManager().fireValueChanged(ICustomSettingsManager.RELEASE_NOTES_MENU_ITEM_VISIBLE, true);
            } else if (ObjectUtils.isEqual(type, WikiRawDocument.Type.WHATS_NEW)) {
                GreedContext.getCustomSettingsManager().fireValueChanged(ICustomSettingsManager.WHATS_NEW_MENU_ITEM_VISIBLE, true);
            }
        });
    }

    private URL generateUrl(String baseUrl, String path, String language, boolean isKey, boolean isAbsolute) throws MalformedURLException {
        URL url = null;
        // Builds base/language/path, adding a slash only where neither side supplies one. Base
        // "b", language "en" and path "x" give "b/en/x", as do base "b/" and path "/x". An
        // absolute path is used as is, and language is ignored.
        if (!ObjectUtils.isNullOrEmpty(path)) {
            StringBuilder sb = new StringBuilder();
            if (isAbsolute) {
                sb.append(path);
            } else if (StringUtils.isNotBlank(baseUrl) || PlatformServiceProvider.getInstance().getWikiDocumentsService().isBaseWikiEnabled()) {
                if (StringUtils.isBlank(baseUrl)) {
                    baseUrl = Objects.requireNonNull(GreedContext.getStringProperty("base.wiki.url"));
                }
                String wikiPath = null;
                // With isKey, path names a property holding the relative path; an unavailable
                // property leaves wikiPath null and the method returns null.
                if (isKey) {
                    if (GreedContext.isPropertyAvailable(path)) {
                        wikiPath = GreedContext.getStringProperty(path);
                    } else {
                        LOGGER.error("Authorization property \"{}\" is not available.", path);
                    }
                } else {
                    wikiPath = path;
                }
                if (!ObjectUtils.isNullOrEmpty(wikiPath)) {
                    sb.append(baseUrl);
                    if (!baseUrl.endsWith(SLASH)) {
                        sb.append(SLASH);
                    }
                    sb.append(language);
                    if (!wikiPath.startsWith(SLASH)) {
                        sb.append(SLASH);
                    }
                    sb.append(wikiPath);
                }
            }
            // An empty builder means nothing could be assembled, so null is returned.
            if (sb.length() > 0) {
                LOGGER.debug("Assembled wiki document request URL: " + sb.toString());
                url = new URL(sb.toString());
            }
        } else {
            LOGGER.error("Wiki document path not specified");
        }
        return url;
    }

    private WikiRawDocument requestWikiRawDocument(WikiRawDocument.Type type, URL url) throws Exception {
        WikiRawDocument rawDocument = null;
        URLConnection connection = getConnection(url);
        StringBuilder sb = new StringBuilder(8192);
        // read full wiki document content
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            // Lines are concatenated without separators, so line breaks in the response are
            // dropped.
            do {
                line = reader.readLine();
                if (line != null) {
                    sb.append(line);
                }
            } while (line != null);
        }
        String responseString = sb.toString().trim();
        // A blank body yields null, which loadRawDocument treats as a failed load and does not
        // cache.
        if (!ObjectUtils.isNullOrEmpty(responseString)) {
            JSONObject response = new JSONObject(responseString, false);
            JSONWikiDocumentParser parser = new JSONWikiDocumentParser(response);
            String title = parser.getTitle();
            String version = parser.getVersion();
            String content = parser.getContent();
            // Title and content are required. Version may be missing; the document then loads but
            // is never marked for display by checkWikiDocumentVersion.
            if (notNullOrEmpty(title) && notNullOrEmpty(content)) {
                rawDocument = new WikiRawDocument(type, title, version, content);
            }
        }
        return rawDocument;
    }

    private URLConnection getConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpsURLConnection
            && Boolean.getBoolean(SSL_IGNORE_ERRORS)) {
            LOGGER.debug("Ignoring SSL errors");
            ((HttpsURLConnection) connection).setHostnameVerifier(new DummyHostNameVerifier());
        }
        // GET is set only on HTTP and HTTPS connections; other URL schemes skip it.
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpURLConnection = HttpURLConnection.class.cast(connection);
            httpURLConnection.setRequestMethod("GET");
        }

        // Both timeouts are 60000 ms. Disabling caches makes each request reach the server instead
        // of the platform URL cache.
        connection.setConnectTimeout(SERVER_RESPONSE_TIMEOUT);
        connection.setReadTimeout(SERVER_RESPONSE_TIMEOUT);
        connection.setUseCaches(false);
        connection.addRequestProperty("Accept", "application/json");
        connection.addRequestProperty("Accept-Charset", "UTF-8");
        return connection;
    }

    private boolean notNullOrEmpty(String test) {
        // Text equal to "null" in any case, such as "NULL", counts as missing.
        return !ObjectUtils.isNullOrEmpty(test) && !ObjectUtils.isEqual("null", test.toLowerCase());
    }

    private WikiRawDocument.Type getTypeByWikiPathKey(String wikiPathKey) {
        // Any other path, including a literal path, maps to UNKNOWN.
        WikiRawDocument.Type type = WikiRawDocument.Type.UNKNOWN;
        if (ObjectUtils.isEqual(wikiPathKey, "whats.new.url")) {
            type = WikiRawDocument.Type.WHATS_NEW;
        } else if (ObjectUtils.isEqual(wikiPathKey, "release.notes.url")) {
            type = WikiRawDocument.Type.RELEASE_NOTES;
        }
        return type;
    }

    /**
     * Pairs whether a document loaded with whether its version is due for display; (false, false)
     * is the result for a disabled document.
     */
    private static class DocumentControlBean {

        private final boolean dataExist;
        private final boolean shouldBeDisplayed;

        public DocumentControlBean(boolean dataExist, boolean shouldBeDisplayed) {
            this.dataExist = dataExist;
            this.shouldBeDisplayed = shouldBeDisplayed;
        }

        public boolean isDataExist() {
            return dataExist;
        }

        public boolean isShouldBeDisplayed() {
            return shouldBeDisplayed;
        }
    }
}
