/*
 * Filters a Swing file chooser by extension: folders always pass, and a file passes when its
 * lower-cased name ends with a dot followed by one of the given extensions.
 */
package com.dalralix.dds2.greed.gui.component.file.filter;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one of the given extensions (any case).
 */
abstract class ExtensionFileFilter extends FileFilter {

    private final String description;

    private final String[] extensions;

    ExtensionFileFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Lower-cases with the root locale, so "SONG.AIFF" matches "aiff"; this only works for
        // extensions given in lower case, as the subclasses pass them.
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
