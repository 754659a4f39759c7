package com.dalralix.dds2.greed.gui.storage.tree;

/**
 * The root of one storage space's folders. Its name is the space's caption until the user's
 * storage account name is known.
 */
public class RemoteFileRootTreeNode extends RemoteFileTreeNode {

    private static final long serialVersionUID = 1L;

    private final boolean visualPlatform;
    private String name;

    public RemoteFileRootTreeNode(String name, boolean visualPlatform) {
        super(null);
        this.name = name;
        this.visualPlatform = visualPlatform;
    }

    /** True for the root of the visual strategy designer's space. */
    public boolean isVisualJForexRootNode() {
        return visualPlatform;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
