package com.dalralix.dds2.greed.gui.component.file.filter;

/**
 * Shows the AU sound files a price alert can play.
 */
public class AUFileFilter extends ExtensionFileFilter {

    public AUFileFilter() {
        super("AU sound (*.au)", "au");
    }
}
