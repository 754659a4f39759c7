/*
 * Holds one disclaimer as mutable properties with getters and setters, plus the fixed set of known
 * type ids and the language codes disclaimers come in. The accepted flag is volatile, so a value
 * set on one thread is seen by readers on others; the other fields have no such guarantee. The
 * available language codes are never null: they start empty, and a null passed to the setter
 * becomes an empty set.
 */
package com.dalralix.dds2.greed.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A disclaimer the user must accept, in one language: its type (1 strategies ... 15), id,
 * revision, texts, and whether the account accepted it.
 */
public class PlatformDisclaimer {

    /** The disclaimer types the platform knows. */
    public static final Set<Long> ALL_TYPE_IDS = Collections.unmodifiableSet(new LinkedHashSet<Long>(
            Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L)));

    /** The languages disclaimers are kept in. */
    public enum LANGUAGE_CODE {
        /**
         * Each constant carries a three-letter language code; DEFAULT is the one with code "eng".
         */
        DEFAULT("eng"),
        JAPANESE("jpn"),
        LATVIAN("lav"),
        RUSSIAN("rus");

        private final String code;

        LANGUAGE_CODE(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /** The language of a disclaimer text. */
    public static class PlatformDisclaimerLanguage {
        private final String code;
        private final String name;
        /**
         * All three fields are final and set only in the constructor, so an instance never changes
         * after it is made.
         */
        private final boolean defaultLanguage;

        public PlatformDisclaimerLanguage(String code, String name, boolean defaultLanguage) {
            this.code = code;
            this.name = name;
            this.defaultLanguage = defaultLanguage;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public boolean isDefaultLanguage() {
            return defaultLanguage;
        }
    }

    private Long id;
    private Long typeId;
    private String typeName;
    private String revision;
    private String text;
    private String details;
    private PlatformDisclaimerLanguage language;
    /**
     * Starts as the shared immutable empty set, so callers must not add to the set returned before
     * a setter replaces it.
     */
    private Set<String> availableLanguageCodes = Collections.emptySet();
    /**
     * Volatile because acceptance can be read on a thread other than the one that sets it.
     */
    private volatile boolean accepted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public PlatformDisclaimerLanguage getLanguage() {
        return language;
    }

    public void setLanguage(PlatformDisclaimerLanguage language) {
        this.language = language;
    }

    /** The languages the server has this disclaimer in. */
    public Set<String> getAvailableLanguageCodes() {
        return availableLanguageCodes;
    }

    public void setAvailableLanguageCodes(Set<String> availableLanguageCodes) {
        // A non-null set is stored as given, not copied, so later changes the caller makes to it
        // show through here.
        this.availableLanguageCodes = availableLanguageCodes == null ? Collections.<String>emptySet() : availableLanguageCodes;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    @Override
    public String toString() {
        // Text, details, language and available languages are left out; only identity, revision
        // and acceptance are shown.
        return "PlatformDisclaimer[type=" + typeId + " " + typeName + ", id=" + id + ", revision=" + revision
                + ", accepted=" + accepted + "]";
    }
}
