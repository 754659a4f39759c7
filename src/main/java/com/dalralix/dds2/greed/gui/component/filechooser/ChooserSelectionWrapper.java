package com.dalralix.dds2.greed.gui.component.filechooser;

import com.dalralix.transport.common.msg.strategy.FileItem;

/**
 * What the user picked in a save or open dialog: the chosen file as a {@link FileItem} (for a
 * local file its full path as name).
 */
public class ChooserSelectionWrapper {

    private final FileItem fileItem;

    public ChooserSelectionWrapper(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public FileItem getFileItem() {
        return fileItem;
    }
}
