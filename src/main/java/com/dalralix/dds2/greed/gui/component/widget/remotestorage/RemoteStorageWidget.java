/*
 * Builds the bottom-docked remote storage tab: it checks its fixed id, creates a remote files
 * explorer view when the store setting is enabled, and announces itself to the widget event
 * manager. An anonymous controller given to the view decides whether remote files may be deleted,
 * asking the user through confirmation dialogs and stopping any running strategy that was loaded
 * from one of those files. The same controller opens a selected file or version through an
 * indicator or strategy action chosen by its content type. The view is launched only after its
 * first asynchronous load of children succeeds.
 */
package com.dalralix.dds2.greed.gui.component.widget.remotestorage;

import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.remotestorage.data.AbstractRemoteFile;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteFileHeader;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.JStoreRemoteStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.file.RemoteFileUtils;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenCustIndAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenStrategyAction;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.dds2.greed.gui.storage.utils.JStoreSettings;
import com.dalralix.dds2.greed.gui.storage.view.AbstractRemoteFilesExplorerView;
import com.dalralix.dds2.greed.gui.storage.view.IRemoteStorageActionsController;
import com.dalralix.dds2.greed.gui.storage.view.RemoteFilesExplorerView;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.List;

public class RemoteStorageWidget extends AbstractWidget {
   /**
    * Constructor (with <code>uniqueId</code> injection).
    *
    * @param uniquieId must be the remote storage widget id (10001)
    */
   public RemoteStorageWidget(Integer uniquieId) {
       // Java requires the superclass constructor first, so the id check runs only after the base
       // widget is built; a null id fails with a NullPointerException on intValue, and any id
       // other than 10001 throws IllegalArgumentException.
       super(uniquieId, "tab.remote.storage");
       if (uniquieId.intValue() != 10001) {
           throw new IllegalArgumentException("Invalid id: " + uniquieId);
       }
       // init runs before the container type is set and before the created event fires, so
       // listeners get a widget whose content panel, when the store is enabled, already exists.
       init();
       containerType = ContainerType.BOTTOM;
       GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);
   }

   private void init() {
       // The explorer view calls back into this controller for delete checks and for opening
       // files; each delete check reads the strategies panel from the layout manager at the moment
       // of the call.
       IRemoteStorageActionsController controller = new IRemoteStorageActionsController() {
           @Override
           public boolean canDeleteRemoteFile(RemoteFileHeader remoteFile) {
               JForexClientFormLayoutManager clientFormLayoutManager =
                   (JForexClientFormLayoutManager)GreedContext.get(GreedContext.LAYOUT_MANAGER);
               StrategiesContentPane strategiesPanel = clientFormLayoutManager.getStrategiesPanel();
               List<StrategyNewBean> strategies = strategiesPanel.getStrategies();
               int result = 0;
               boolean strategyStopped = false;
               if (strategies != null) {
                   for (StrategyNewBean bean : strategies) {
                       if (bean instanceof JStoreRemoteStrategyBean) {
                           JStoreRemoteStrategyBean jstoreBean   = (JStoreRemoteStrategyBean) bean;
                           RemoteFileHeader targetRemoteFile       = jstoreBean.getRemoteVersion().getParent();
                           // A strategy counts as using the file when its remote version's parent
                           // header has the same id and its status is set and not STOPPED;
                           // strategies with a null status are skipped.
                           if (targetRemoteFile.getId().equals(remoteFile.getId()) && jstoreBean.getStatus() != null && ! JFRunnableStatus.STOPPED.equals(jstoreBean.getStatus())) {
                               // Only the first matching strategy shows the dialog; later matches
                               // reuse the stored result of 0, so with two running strategies from
                               // one file the user is asked once and both are stopped.
                               if (! strategyStopped) {
                                   result = CommonOptionPane.showConfirmationMessage(null, LocalizationManager.getTextWithArguments("joption.pane.confirmation.message.on.jstore.strategy.detached", remoteFile.getName()));
                               }
                               if (result == 0) {
                                   strategiesPanel.stopStrategy(jstoreBean.getId());
                                   strategyStopped = true;
                               } else {
                                   // A decline can only come from the first prompt, so returning
                                   // here leaves every strategy running.
                                   return false;
                               }
                           }
                       }
                   }
               }

               // The second prompt appears only when nothing was stopped, so a user who already
               // agreed to stop strategies is not asked again; a read-only file gets the detach
               // text instead of the delete text.
               if (! strategyStopped) {
                   String checkMessage = remoteFile.isReadOnly() ? "are.you.sure.you.want.to.detach.file" : "are.you.sure.you.want.to.delete.file";
                   result = CommonOptionPane.showConfirmationMessage(null, LocalizationManager.getTextWithArguments(checkMessage, remoteFile.getName()));
                   return result == 0;
               }
               // Reached after at least one strategy was stopped; the consent given at that prompt
               // stands for the deletion.
               return true;
           }

           @Override
           public boolean canDeleteRemoteFiles(List<RemoteFileHeader> remoteFiles) {
               JForexClientFormLayoutManager clientFormLayoutManager =
                   (JForexClientFormLayoutManager)GreedContext.get(GreedContext.LAYOUT_MANAGER);
               StrategiesContentPane strategiesPanel = clientFormLayoutManager.getStrategiesPanel();
               List<StrategyNewBean> strategies = strategiesPanel.getStrategies();
               int result = 0;
               boolean strategyStopped = false;
               if (strategies != null) {
                   // Files are checked one by one against every strategy; the single prompt names
                   // the first file found with a running strategy, so with files A and B each
                   // running one strategy the prompt names A, and accepting stops both and returns
                   // true.
                   for (RemoteFileHeader remoteFile : remoteFiles) {
                       for (StrategyNewBean bean : strategies) {
                           if (bean instanceof JStoreRemoteStrategyBean) {
                               JStoreRemoteStrategyBean jstoreBean   = (JStoreRemoteStrategyBean) bean;
                               RemoteFileHeader targetRemoteFile       = jstoreBean.getRemoteVersion().getParent();
                               if (targetRemoteFile.getId().equals(remoteFile.getId()) && jstoreBean.getStatus() != null && ! JFRunnableStatus.STOPPED.equals(jstoreBean.getStatus())) {
                                   if (! strategyStopped) {
                                       result = CommonOptionPane.showConfirmationMessage(null, LocalizationManager.getTextWithArguments("joption.pane.confirmation.message.on.jstore.stop.strategies.delete", remoteFile.getName()));
                                   }
                                   if (result == 0) {
                                       strategiesPanel.stopStrategy(jstoreBean.getId());
                                       strategyStopped = true;
                                       // This moves on to the next strategy, so every running
                                       // strategy from the current file is stopped.
                                       continue;
                                   } else {
                                       return false;
                                   }
                               }
                           }
                       }
                   }
               }

               // With no running strategy among the files, including when the strategy list is
               // null, one prompt shows the number of selected files, so an empty list asks about
               // 0 files.
               if (! strategyStopped) {
                   String checkMessage = "are.you.sure.you.want.to.delete.selected.files.param";
                   result = CommonOptionPane.showConfirmationMessage(null, LocalizationManager.getTextWithArguments(checkMessage, remoteFiles.size()));
                   return result == 0;
               }
               return true;
           }

           @Override
           public void addRemoteFileToTree(AbstractRemoteFile selectedRemoteFile) {
               RemoteFileHeader fileHeader;
               RemoteVersion version;
               // A header is opened at its last version and a version is opened as given, with its
               // parent header supplying the content type; any other subtype throws
               // IllegalArgumentException.
               if (selectedRemoteFile instanceof RemoteFileHeader) {
                    fileHeader = (RemoteFileHeader)selectedRemoteFile;
                    version = fileHeader.getLastVersion();
               } else if (selectedRemoteFile instanceof RemoteVersion) {
                   version = (RemoteVersion)selectedRemoteFile;
                   fileHeader = version.getParent();
               } else {
                   throw new IllegalArgumentException("Can not add selected remote file to the tree " + selectedRemoteFile);
               }
               // Indicator content, binary or source, goes to the indicator action and strategy
               // content to the strategy action; a content type matching neither does nothing.
               if (fileHeader.getContentType().isIndicatorBinary() || fileHeader.getContentType().isIndicatorSource()) {
                   new OpenCustIndAction(RemoteFileUtils.toFileHolder(version)).execute(null);
               } else if (fileHeader.getContentType().isStrategyBinary() || fileHeader.getContentType().isStrategySource())  {
                   new OpenStrategyAction(RemoteFileUtils.toFileHolder(version)).execute(null);
               }
           }
       };

       // When the store is disabled no content panel is set and no loading starts; only the
       // toolbar change at the end still applies.
       JStoreSettings storeSettings = GreedContext.getJStoreSettings();
       if (storeSettings.isJStoreEnabled()) {
           final AbstractRemoteFilesExplorerView panel = new RemoteFilesExplorerView(FeedDataProvider.getDefaultInstance().getRemoteStorageManager(),
                                                                                             FeedDataProvider.getDefaultInstance().getJForexRemoteStorageManager(),
                                                                                             controller, storeSettings);
           setContentPanel(panel);
           // The first load of children is called with a null parent, and the view is launched
           // only from the success callback; on failure the error goes to the executor's error
           // handler and launch is never called.
           panel.getRemoteFilesExplorerModel().getRemoteStorageSwingExecutor().loadChildren(null, new ICallBackableWithError<List<AbstractRemoteFile>>() {
               @Override
               public void callBack(List<AbstractRemoteFile> param) {
                   panel.launch();
               }
               @Override
               public void handleException(Throwable e) {
                   panel.getRemoteFilesExplorerModel().getRemoteStorageSwingExecutor().handleError(e);
               }
           });
       }
       // Runs in both branches, so the toolbar is hidden whether or not the store is enabled.
       toolbar.setVisible(false);
   }
}
