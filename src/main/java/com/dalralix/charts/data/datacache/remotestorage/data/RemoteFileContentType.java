package com.dalralix.charts.data.datacache.remotestorage.data;

import java.util.Locale;

/**
 * What a file of the remote storage holds; it decides how the platform opens the file and which
 * icon shows it.
 */
public enum RemoteFileContentType {
    STRATEGY_SOURCE,
    STRATEGY_BINARY,
    INDICATOR_SOURCE,
    INDICATOR_BINARY,
    PLUGIN,
    CHART_TEMPLATE,
    WORKSPACE,
    OTHER;

    public boolean isStrategySource() {
        return this == STRATEGY_SOURCE;
    }

    public boolean isStrategyBinary() {
        return this == STRATEGY_BINARY;
    }

    public boolean isIndicatorSource() {
        return this == INDICATOR_SOURCE;
    }

    public boolean isIndicatorBinary() {
        return this == INDICATOR_BINARY;
    }

    /** The type by its name on the wire; an unknown or missing name gives OTHER. */
    public static RemoteFileContentType fromName(String name) {
        if (name != null) {
            for (RemoteFileContentType type : values()) {
                if (type.name().equalsIgnoreCase(name.trim())) {
                    return type;
                }
            }
        }
        return OTHER;
    }

    /**
     * The type a local file is uploaded as, from its name: sources (.java) and compiled files
     * (.jfx) are strategies unless the caller says they are indicators.
     */
    public static RemoteFileContentType fromFileName(String fileName, boolean indicator) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".java")) {
            return indicator ? INDICATOR_SOURCE : STRATEGY_SOURCE;
        } else if (name.endsWith(".jfx")) {
            return indicator ? INDICATOR_BINARY : STRATEGY_BINARY;
        } else if (name.endsWith(".tmpl")) {
            return CHART_TEMPLATE;
        } else if (name.endsWith(".xml") || name.endsWith(".wsp")) {
            return WORKSPACE;
        }
        return OTHER;
    }
}
