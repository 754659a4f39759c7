/*
 * Runs as the last posted message for a log file: it flushes the given stream and then closes it.
 * Each step has its own try block, so a failed flush is logged and the close is still attempted.
 * Both GUI hooks are left empty because nothing on screen changes.
 */
package com.dalralix.dds2.greed.tester;

import com.dalralix.dds2.greed.actions.PostMessageAction;

import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final message to flush and close log stream.
 */
public class CloseStreamEvent extends PostMessageAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(CloseStreamEvent.class);
    private final FileOutputStream stream;

    public CloseStreamEvent(Object source, FileOutputStream stream) {
        super(source, null);
        this.stream = stream;
    }

    @Override
    public void doAction() {
        try {
            stream.flush();
        } catch (IOException ex) {
            LOGGER.error("Error saving messages to file.", ex);
        }
        try {
            stream.close();
        } catch (IOException ex) {
            LOGGER.error("Error closing messages file.", ex);
        }
    }

    @Override
    public void updateGuiBefore() {
    }

    @Override
    public void updateGuiAfter() {
    }
}
