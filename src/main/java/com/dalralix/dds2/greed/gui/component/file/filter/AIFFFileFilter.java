package com.dalralix.dds2.greed.gui.component.file.filter;

/**
 * Shows the AIFF sound files a price alert can play.
 */
public class AIFFFileFilter extends ExtensionFileFilter {

    public AIFFFileFilter() {
        super("AIFF sound (*.aif, *.aiff)", "aif", "aiff");
    }
}
