package com.dalralix.dds2.greed.agent.strategy.ide.api;

/**
 * The kinds of workspace files, by extension.
 */
public enum ServiceSourceLanguage {
    JAVA(".java"),
    JFX(".jfx"),
    JAR(".jar"),
    MQ4(".mq4"),
    MQ5(".mq5"),
    XML(".xml"),
    TMPL(".tmpl");

    private final String extension;

    ServiceSourceLanguage(String extension) {
        this.extension = extension;
    }

    /** The extension with its dot, e.g. ".java". */
    public String getExtension() {
        return extension;
    }
}
