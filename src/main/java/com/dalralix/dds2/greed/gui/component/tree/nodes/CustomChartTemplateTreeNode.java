/*
 * Tree node for a user chart-template file, named after the local or remote file its FileHolder
 * points to.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

import com.dalralix.dds2.greed.file.FileHolder;

public class CustomChartTemplateTreeNode extends AbstractChartTemplateTreeNode {

    private final FileHolder fileHolder;


    public CustomChartTemplateTreeNode(int id, FileHolder fileHolder, ChartTemplatesGroupNode<? extends AbstractChartTemplateTreeNode> parent) {
        super(id, parent);

        this.fileHolder = fileHolder;
    }


    @Override
    public String getName() {
        String name;
        if (fileHolder.isLocal()) {
            name = fileHolder.getLocalFile().getName();
        } else {
            name = fileHolder.getRemoteFile().getName();
        }

        // For "a.b.tmpl" only the last segment goes, giving "a.b"; a name whose only dot is its
        // first character, such as ".tmpl", becomes empty.
        if (name.contains(".")) {
            //remove file extension
            name = name.substring(0, name.lastIndexOf("."));
        }
        return name;
    }


    @Override
    public String getToolTipText() {
        String text;
        // Local templates show their full path, while remote ones show only the file name.
        if (fileHolder.isLocal()) {
            text = fileHolder.getLocalFile().getPath();
        } else {
            text = fileHolder.getRemoteFile().getName();
        }

        return text;
    }


    public FileHolder getFileHolder() {
        return fileHolder;
    }

}
