/*
 * Accepts files dropped onto the client form and hands them to the FileDDImportManager singleton.
 * canImport gates each transfer, and importData runs that same gate before reading the file list,
 * so only real file drops reach the manager. A single workspace XML or workspace backup file in
 * the drop takes precedence over everything else. Otherwise every dropped file except rejected XML
 * files is processed as one batch.
 */
package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.TransferHandler;

public class ClientFormTransferHandler extends TransferHandler
{

    private static final long serialVersionUID = -408353451477593441L;

    @Override
    public boolean canImport(TransferSupport supp)
    {

        // Only drag-and-drop is accepted. A clipboard paste returns false here, and so also from
        // importData.
        if (!supp.isDrop())
        {
            return false;
        }
        boolean supported = supp.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
        if (!supported)
        {
            return false;
        }

        // Drops are refused while the client form is still loading.
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        if (clientForm.isLoadingInProgress())
        {
            return false;
        }

        // Requests a copy action instead of whatever action the drag source proposed.
        supp.setDropAction(TransferHandler.COPY);
        return supported;
    }

    @Override
    public boolean importData(TransferSupport supp)
    {
        // Checked again because Swing can call importData without calling canImport first.
        if (!canImport(supp))
        {
            return false;
        }

        Transferable transferable = supp.getTransferable();
        try
        {
            Object data = transferable.getTransferData(DataFlavor.javaFileListFlavor);
            if (data == null)
            {

                return false;
            }
            @SuppressWarnings("unchecked")
            List<File> fileListOriginal = (List<File>)data;
            //create a copy,
            //so the original list can be safely manipulated
            List<File> fileList = new ArrayList<File>();
            fileList.addAll(fileListOriginal);

            //filter the list and pick at most one valid workspace file
            FileDDImportManager manager = FileDDImportManager.getInstance();

            List<File> fakeXMLList = new ArrayList<File>(); //list of fake XMLs
            File firstXML = null; //pointer for the 1st real good XML
            // The loop stops at the first workspace XML or backup file. For example, dropping
            // [a.java, bad.xml, ws.xml, b.jar] reports bad.xml, selects ws.xml and never looks at
            // b.jar.
            for (File f : fileList)
            {
                if (FileDDImportManager.isXML(f))
                {
                    boolean isWorkspaceXML = manager.isWorkspaceXMLFile(f);
                    if (!isWorkspaceXML)
                    {
                        Toolkit.getDefaultToolkit().beep();
                        NotificationUtils.getInstance().postErrorMessage(f.getName() + " " + LocalizationManager.getText("is.empty.or.invalid.format"));
                        fakeXMLList.add(f);
                    }
                    else
                    {
                        firstXML = f;
                        break;
                    }
                } else if (manager.isWorkspaceBackupFile(f)) {
                    firstXML = f;
                    break;
                }
            }

            // Only the rejected XML files met before the break are in fakeXMLList, and these are
            // kept out of processFiles.
            for (File f : fakeXMLList)
            {
                // delete all fake XMLs from the copied list
                // so the remaining files can still be processed
                fileList.remove(f);
            }

            // When a workspace file was found it replaces the whole drop, so every other dropped
            // file is ignored.
            if (firstXML != null)
            {
                //and replace the whole file list with the only XML found
                manager.processFiles(Collections.singletonList(firstXML));
                return true;
            }

            //finally process the remaining files:
            manager.processFiles(fileList);

            return true;
        }
        catch (UnsupportedFlavorException e)
        {
            // A failure while reading the transfer is reported to Swing as a rejected import, and
            // the user gets no message.
            return false;
        }
        catch (IOException e)
        {
            return false;
        }
    }
}
