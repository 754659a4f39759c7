package com.dalralix.dds2.greed.gui.component.file.filter;

/**
 * Shows the WAV sound files a price alert can play.
 */
public class WAVFileFilter extends ExtensionFileFilter {

    public WAVFileFilter() {
        super("WAV sound (*.wav)", "wav");
    }
}
