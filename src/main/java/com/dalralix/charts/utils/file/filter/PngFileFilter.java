package com.dalralix.charts.utils.file.filter;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and PNG images, for saving chart snapshots.
 */
public class PngFileFilter extends FileFilter {

    public static final String EXTENSION = "png";

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase(Locale.ROOT).endsWith("." + EXTENSION);
    }

    @Override
    public String getDescription() {
        return "PNG image (*.png)";
    }
}
