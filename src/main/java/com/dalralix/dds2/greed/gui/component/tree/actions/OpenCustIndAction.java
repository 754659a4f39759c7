/*
 * Opens one or more custom indicator files and adds each one to the workspace tree. The files come
 * from the list given at construction or, when there is none, from the chooser dialog. Each
 * returned wrapper becomes a tree node that is added, selected, persisted as a settings bean keyed
 * by the node id, and opened for editing. Only wrappers that carry a binary file are enabled in
 * the indicator provider.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.CustomIndicatorBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.tree.FileChooserDialogHelper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.util.NotificationUtilsProvider;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenCustIndAction extends CustomIndicatorAction {
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenCustIndAction.class);

    /**
     * Files chosen at construction; null makes the action show the chooser dialog instead.
     */
    private final List<FileHolder> filesToOpen;


    public OpenCustIndAction() {
        this((FileHolder) null);
    }


    /**
     * A null file gives a null list rather than a singleton holding null, so this path also falls
     * back to the dialog.
     */
    public OpenCustIndAction(FileHolder fileToOpen) {
        this(fileToOpen != null ? Collections.singletonList(fileToOpen) : null);
    }


    public OpenCustIndAction(List<FileHolder> filesToOpen) {
        super();

        this.filesToOpen = filesToOpen;
    }


    protected @Override Object executeInternal(Object param) {
        List<CustIndicatorWrapper> custIndWrappers;
        if (filesToOpen != null)
            custIndWrappers = FileChooserDialogHelper.openCustIndFileChooser(filesToOpen);
        else
            custIndWrappers = FileChooserDialogHelper.openCustIndFileChooser();

        // A null result ends the action with nothing added.
        if (custIndWrappers == null)
            return null;

        for (CustIndicatorWrapper custIndWrapper: custIndWrappers) {
            CustIndTreeNode custIndTreeNode = workspaceNodeFactory.createCustIndTreeNodeFrom(custIndWrapper);
            workspaceJTree.addCustIndTreeNode(custIndTreeNode);
            workspaceJTree.selectNode(custIndTreeNode);
    
            // The bean is built after the node exists because it is keyed by the node's id.
            clientSettingsStorage.save(new CustomIndicatorBean(custIndTreeNode.getId(), custIndWrapper.getSourceFile(), custIndWrapper.getBinaryFile()));
    
            edit(custIndTreeNode, false);
    
            // A wrapper without a binary file is still listed and saved but is not enabled.
            if (custIndWrapper.getBinaryFile() != null)
                IndicatorsProvider.getInstance().enableIndicator(custIndWrapper, NotificationUtilsProvider.getNotificationUtils());
        }

        return null;
    }
}
