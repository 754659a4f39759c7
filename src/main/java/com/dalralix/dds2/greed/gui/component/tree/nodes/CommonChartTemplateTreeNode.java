package com.dalralix.dds2.greed.gui.component.tree.nodes;

import java.net.URL;

/**
 * A chart template shipped with the platform, loaded from its resource URL.
 */
public class CommonChartTemplateTreeNode extends AbstractChartTemplateTreeNode {

    private final URL url;

    public CommonChartTemplateTreeNode(int id, String name, URL url, CommonChartTemplatesNode parent) {
        super(id, parent);
        setName(name);
        this.url = url;
    }

    public URL getURL() {
        return url;
    }

    @Override
    public String getToolTipText() {
        return url.toString();
    }
}
