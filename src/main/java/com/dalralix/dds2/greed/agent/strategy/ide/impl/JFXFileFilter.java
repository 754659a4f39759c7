package com.dalralix.dds2.greed.agent.strategy.ide.impl;

import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceLanguage;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and compiled strategy files (.jfx) in a file chooser.
 */
public class JFXFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(ServiceSourceLanguage.JFX.getExtension());
    }

    @Override
    public String getDescription() {
        return "Compiled strategies (*" + ServiceSourceLanguage.JFX.getExtension() + ")";
    }

    /** The extension of the files shown, without the dot ("jfx"). */
    public String getExtension() {
        return ServiceSourceLanguage.JFX.getExtension().substring(1);
    }
}
