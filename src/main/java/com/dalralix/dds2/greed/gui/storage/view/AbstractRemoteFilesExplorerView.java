package com.dalralix.dds2.greed.gui.storage.view;

import com.dalralix.dds2.greed.gui.storage.RemoteFilesExplorerModel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.LayoutManager;

/**
 * A screen of the remote storage. It is built first and launched (showing and loading its
 * folders) once the storage answered.
 */
public abstract class AbstractRemoteFilesExplorerView extends CommonPanel {

    private static final long serialVersionUID = 1L;

    protected AbstractRemoteFilesExplorerView(LayoutManager layout) {
        super(layout);
    }

    /** The model of the storage shown first. */
    public abstract RemoteFilesExplorerModel getRemoteFilesExplorerModel();

    /** Shows the storage's root folder and loads it. */
    public abstract void launch();
}
