/*
 * Holds the location chosen for tester messages and how it will be written. A directory gets a new
 * file for each name, while a single file is appended to or overwritten once a mode is picked. The
 * mode starts as FILE_DIRECTORY for a directory and NOT_SELECTED otherwise, and a caller sets
 * append or overwrite before asking getFileForWriting for the target.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import java.io.File;
import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessagesFileContainer implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessagesFileContainer.class);

    private File messagesFileLocation;
    private WriteMode writeMode = WriteMode.NOT_SELECTED;

    enum WriteMode {
        FILE_DIRECTORY, APPEND, OVERWRITE, NOT_SELECTED
    }

    /**
     * The location must be non-null. Its directory state is read only once, here, so a location
     * that becomes a directory later stays NOT_SELECTED.
     */
    public MessagesFileContainer(File messagesFileLocation) {
        this.messagesFileLocation = messagesFileLocation;

        if (messagesFileLocation.isDirectory()) {
            writeMode = WriteMode.FILE_DIRECTORY;
        }
    }

    public File getMessagesFileLocation() {
        return messagesFileLocation;
    }

    public boolean isAppend() {
        return writeMode == WriteMode.APPEND;
    }

    public File getFileForWriting(String fileName) {
        File file = null;
        // For a name such as "run.csv", a directory location yields location/run.csv, while append
        // and overwrite ignore the name and return the location itself. NOT_SELECTED logs the
        // location and an error with a stack trace, then falls through to default and returns
        // null.
        switch (writeMode) {
            case FILE_DIRECTORY:
                file = createNewCsvFile(fileName);
                break;
            case OVERWRITE:
            case APPEND:
                file = this.messagesFileLocation;
                break;
            case NOT_SELECTED:
                LOGGER.info("Message File location: {}, fileName: {}", messagesFileLocation, fileName);
                LOGGER.error("Cannot retrieve file for NOT_SELECTED mode", new IllegalStateException());
            default:
                break;
        }

        return file;
    }

    public File createNewCsvFile(String fileName) {
        // Rechecked at call time, so a location that is no longer a directory yields null.
        if (isDirectory()) {
            return new File(messagesFileLocation, fileName);
        }

        return null;
    }

    public boolean isDirectory() {
        return messagesFileLocation.isDirectory();
    }

    public void setAppendWriteMode() {
        writeMode = WriteMode.APPEND;
    }

    public void setOverwriteWriteMode() {
        writeMode = WriteMode.OVERWRITE;
    }

    public boolean isWritingModeSpecified() {
        return writeMode != WriteMode.NOT_SELECTED;
    }
}
