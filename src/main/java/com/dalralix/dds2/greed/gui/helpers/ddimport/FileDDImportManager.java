/*
 * Sorts dropped files by extension and, for some types, by content, then routes each kind to the
 * matching client action. processFiles walks the list once. Chart templates, workspaces and
 * workspace backups are applied immediately for each file. Strategies, plugins and indicators are
 * collected and then opened in one batch per kind. Content checks use regular expressions through
 * searchInFile, with one full read of the file for each pattern. The manager is a lazily created
 * singleton whose only fields are constants, so one instance serves every caller.
 */
package com.dalralix.dds2.greed.gui.helpers.ddimport;

import com.dalralix.api.IStrategy;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.compiler.JFXPack;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceLanguage;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.file.RemoteFileUtils;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.component.MouseController;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenCustIndAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenPluginAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenStrategyAction;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.settings.PreferencesStorage;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.IMqlDetectorService;
import com.dalralix.dds2.greed.util.NotificationUtilsProvider;
import com.dalralix.ui.l10n.LocalizationManager;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileDDImportManager
{

    private static final Logger LOGGER = LoggerFactory.getLogger(FileDDImportManager.class);

    /**
     * Lazily created in getInstance and never reset afterwards.
     */
    private static FileDDImportManager me;

    public static final String JAVA_EXTENSION = ServiceSourceLanguage.JAVA.getExtension();
    public static final String JFX_EXTENSION = ServiceSourceLanguage.JFX.getExtension();
    public static final String JAR_EXTENSION = ServiceSourceLanguage.JAR.getExtension();
    public static final String MQ4_EXTENSION = ServiceSourceLanguage.MQ4.getExtension();
    public static final String MQ5_EXTENSION = ServiceSourceLanguage.MQ5.getExtension();
    public static final String XML_EXTENSION = ServiceSourceLanguage.XML.getExtension();
    public static final String TMPL_EXTENSION = ServiceSourceLanguage.TMPL.getExtension();

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes. isLarge applies this limit to XML files as well as to
     * Java sources.
     */
    private final long MAX_JAVA_SIZE = 50 * 1024 * 1024;

    //reference to singleton
    public static FileDDImportManager getInstance()
    {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (FileDDImportManager.class)
        {
            if (me == null)
            {
                me = new FileDDImportManager();
            }
            return me;
        }
    }

    /**
     * Decides whether an XML file is a workspace export by checking for node tags by name. A file
     * with the workspace version entry must contain the client, common and jForex node names from
     * PreferencesStorage. A file without it must contain the four fixed names charts, client,
     * common and jforex. Files that are not XML, are over the size limit or cause a read error
     * return false.
     */
    public boolean isWorkspaceXMLFile(File file)
    {
        if (!isXML(file))
        {
            return false;
        }
        if (isLarge(file))
        {
            return false;
        }
        try
        {
            try (Scanner s = new Scanner(file))
            {
                s.useDelimiter("\n");
                //search for the file version entry
                Pattern versionPattern = Pattern.compile("<\\s*entry\\s+key\\s*=\\s*\"" + SettingsNode.WORKSPACE_FILE_VERSION.getTagTitle() + "\"");
                // Detecting the version entry chooses which set of node names the file must
                // contain.
                boolean hasVersion = searchInFile(file, versionPattern);

                List<Pattern> patternsInSequence = new ArrayList<Pattern>();
                if (hasVersion)
                {
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"" + PreferencesStorage.getClientNodeName() + "\"\\s*>"));
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"" + PreferencesStorage.getCommonNodeName() + "\"\\s*>"));
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"" + PreferencesStorage.getJForexNodeName() + "\"\\s*>"));
                } else
                {
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"charts\"\\s*>"));
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"client\"\\s*>"));
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"common\"\\s*>"));
                    patternsInSequence.add(Pattern.compile("<\\s*node\\s+name\\s*=\\s*\"jforex\"\\s*>"));
                }
                // if all have been found in the document -- document is workspace
                boolean foundAll = true;
                // Each pattern is searched from the start of the file on its own, so the order of
                // the nodes in the file is not checked. The loop also keeps reading the file after
                // one pattern has already failed.
                for (Pattern pattern : patternsInSequence)
                {
                    foundAll &= searchInFile(file, pattern);
                }
                return foundAll;
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }

    private boolean searchInLine(String line, Pattern pattern)
    {
        // Null or empty lines and a null pattern count as no match.
        if ((line == null) || line.equals("") || (pattern == null))
        {
            return false;
        }
        Matcher matcher = pattern.matcher(line);
        boolean ret = false;

        if (matcher.find())
        {
            ret = true;
        }

        return ret;
    }

    /**
     * Returns true at the first line containing a match. A missing file, no match or a read error,
     * which is logged, all give false.
     */
    private boolean searchInFile(File file, Pattern pattern)
    {
        if (!file.exists())
        {
            return false;
        }
        try
        {
            try (Scanner s = new Scanner(new FileReader(file)))
            {
                // Splitting on the newline character means a pattern can only match within a
                // single line. A trailing carriage return stays in the line, but none of the
                // patterns here are anchored at the end, so it does not affect matching.
                s.useDelimiter("\n");
                while (s.hasNext())
                {
                    String next = s.next();
                    boolean found = searchInLine(next, pattern);
                    if (found)
                    {
                        //first occurrence is enough for us:
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Buckets are filled across the whole list first, so that each action is created once with all
     * of its files. They then run in this order: strategies, plugins, indicators.
     */
    public void processFiles(List<File> fileList)
    {

        List<File> strategies = new ArrayList<File>();
        List<File> plugins = new ArrayList<File>();
        List<File> indicators = new ArrayList<File>();
        for (File file : fileList)
        {
            processFile(file, strategies, plugins, indicators);
        }
        if (!strategies.isEmpty())
        {
            addStrategies(strategies);
        }
        if (!plugins.isEmpty())
        {
            addPlugins(plugins);
        }
        if (!indicators.isEmpty())
        {
            addIndicators(indicators);
        }
    }

    /**
     * The order of the checks matters. Extension checks come first, and only a file matching none
     * of them is opened by the workspace XML check. A file that matches nothing is ignored without
     * any message.
     */
    private void processFile(File file, List<File> strategies, List<File> plugins, List<File> indicators)
    {
        if (file == null)
        {
            return;
        }

        if (isJFX(file))
        {
            JFXPack pack = null;
            try
            {
                pack = JFXPack.loadFromPack(file);
            } catch (Exception ex)
            {
                LOGGER.error(ex.getMessage(), ex);
            }
            if (pack == null)
            {
                return;
            }
            // Packs that contain converter files get the same MQL warning dialog and warning
            // message as MQ4/MQ5 files, and are not opened.
            if (pack.hasConverterFiles())
            {
                try
                {
                    IMqlDetectorService mqlDetectorService = PlatformServiceProvider.getInstance().getMqlDetectorService();
                    mqlDetectorService.showMqlWarningDialog();
                }
                catch (Exception e)
                {
                    LOGGER.error(e.getMessage(), e);
                }

                final String converterNotSupported = LocalizationManager.getText("converter.not.supported");
                NotificationUtilsProvider.getNotificationUtils().postWarningMessage(converterNotSupported);

                LOGGER.warn(converterNotSupported);
                return;
            }

            // Classification follows the compiled target class. Indicator is checked before
            // strategy and strategy before plugin, and a class of any other type is dropped.
            Class<?> clazz = pack.getTargetClass();
            if (IIndicator.class.isAssignableFrom(clazz))
            {
                indicators.add(file);
            } else if (IStrategy.class.isAssignableFrom(clazz))
            {
                strategies.add(file);
            } else if (Plugin.class.isAssignableFrom(clazz))
            {
                plugins.add(file);
            }
        }
        else if (isJAVA(file))
        {
            // Oversized sources are skipped without any message.
            if (isLarge(file))
            {
                return;
            }
            // Matching is textual: "class Foo implements IStrategy, IIndicator" in Foo.java fails
            // the IIndicator test, because IStrategy follows "implements", and then passes the
            // IStrategy test. Indicator is checked first, so a file matching both goes to
            // indicators.
            if (implementsInterface(file, "IIndicator"))
            {
                indicators.add(file);
            } else if (implementsInterface(file, "IStrategy"))
            {
                strategies.add(file);
            } else if (extendsClass(file, "Plugin"))
            {
                plugins.add(file);
            }
        } else if (isJAR(file))
        {
            // JAR files are always treated as plugins, and their contents are not inspected.
            plugins.add(file);
        } else if (isTMPL(file)) {
            // Templates are opened right away, outside the batched actions.
            addTemplate(file);
        } else if (isMQ4(file) || isMQ5(file))
        {
            //File from MetaTrader.
            try
            {
                IMqlDetectorService mqlDetectorService = PlatformServiceProvider.getInstance().getMqlDetectorService();
                mqlDetectorService.showMqlWarningDialog();
            }
            catch (Exception e)
            {
                LOGGER.error(e.getMessage(), e);
            }

            final String converterNotSupported = LocalizationManager.getText("converter.not.supported");
            NotificationUtilsProvider.getNotificationUtils().postWarningMessage(converterNotSupported);

            LOGGER.warn(converterNotSupported);

            return;
        } else if (isWorkspaceXMLFile(file))
        {
            applyWorkspace(file);
        } else if (isWorkspaceBackupFile(file))
        {
            applyWorkspaceBackup(file);
        }
    }

    /**
     * Compares the byte length from File.length against MAX_JAVA_SIZE.
     */
    private boolean isLarge(File file)
    {
        long size = file.length();
        return size > MAX_JAVA_SIZE;
    }

    /**
     * The class name is the file name with ".java" removed. For MyInd.java and IIndicator the
     * pattern becomes "MyInd\s+implements\s+IIndicator", which must appear on one line.
     */
    private boolean implementsInterface(File file, String interfaceName)
    {
        String className = file.getName().replace(".java", "");
        Pattern pattern = Pattern.compile(className + "\\s+implements\\s+" + interfaceName);
        return searchInFile(file, pattern);
    }

    private boolean extendsClass(File file, String parentClassName)
    {
        String className = file.getName().replace(".java", "");
        Pattern pattern = Pattern.compile(className + "\\s+extends\\s+" + parentClassName);
        return searchInFile(file, pattern);
    }

    private void applyWorkspace(File file)
    {
        MouseController.openWorkspace(file);
    }

    private void applyWorkspaceBackup(File file)
    {
        MouseController.restoreExternalBackupFile(file);
    }

    private void addStrategies(List<File> fileList)
    {
        // In contest mode dropped strategies are skipped silently.
        if (!GreedContext.isContest()) {
            try
            {
                final OpenStrategyAction action = new OpenStrategyAction(RemoteFileUtils.locaFilesToFileHolders(fileList));
                action.execute(null);
            } catch (Exception e)
            {
                LOGGER.error(e.getMessage(), e);
            }
        }

    }

    private void addPlugins(List<File> fileList)
    {
        try
        {
            final OpenPluginAction action = new OpenPluginAction(RemoteFileUtils.locaFilesToFileHolders(fileList));
            action.execute(null);
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void addIndicators(List<File> fileList)
    {
        try
        {
            final OpenCustIndAction action = new OpenCustIndAction(RemoteFileUtils.locaFilesToFileHolders(fileList));
            action.execute(null);
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void addTemplate(File file) {
        Object layoutObject = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The context entry is checked for type before being fetched again with a typed variable.
        // Only the JForex layout manager can add templates, and any other manager makes this
        // method do nothing.
        if (layoutObject != null && layoutObject instanceof ClientFormLayoutManager) {
            ClientFormLayoutManager mgr = GreedContext.get(GreedContext.LAYOUT_MANAGER);
            if (mgr instanceof JForexClientFormLayoutManager) {
                JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) mgr;
                FileHolder fileHolder = new FileHolder(file);
                // The tree node is added before the template is loaded. It therefore stays even
                // when loading returns null, but in that case no chart is opened and no recent
                // entry is recorded.
                CustomChartTemplateTreeNode chartTemplateTreeNode = layoutManager.getWorkspaceHelper().addCustomChartTemplateTreeNode(fileHolder);

                IChartTemplateSettingsStorage storage = GreedContext.getChartTemplateSettingsStorage();
                ChartBean chartBean = storage.loadChartTemplate(file);
                if (chartBean != null) {
                    // The loaded chart gets a new id from IdManager before it opens. It opens on
                    // the first instrument listed in the template.
                    chartBean.setId(IdManager.getInstance().getNextId());
                    layoutManager.getTreeActionFactory().createAction(TreeActionType.OPEN_CHART_TEMPLATE)
                            .execute(new Object[]{null, chartBean.getInstruments()[0], chartBean});
                    layoutManager.getWorkspaceHelper().addRecentChartTemplateTreeNode(chartTemplateTreeNode.getId(), fileHolder);
                }
            }
        }
    }

    public static boolean isXML(File file)
    {
        // Matching is a case-sensitive suffix test on the file name. A null file gives false. The
        // same holds for the other extension checks below.
        return file != null && file.getName() != null && file.getName().endsWith(XML_EXTENSION);
    }

    public static boolean isTMPL(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(TMPL_EXTENSION);
    }

    public static boolean isJAVA(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(JAVA_EXTENSION);
    }

    public static boolean isJFX(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(JFX_EXTENSION);
    }

    public static boolean isJAR(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(JAR_EXTENSION);
    }

    public static boolean isMQ4(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(MQ4_EXTENSION);
    }

    public static boolean isMQ5(File file)
    {
        return file != null && file.getName() != null && file.getName().endsWith(MQ5_EXTENSION);
    }

    public boolean isWorkspaceBackupFile(File f) {
        // ANY file with this substring in its name (not at the start) is considered a workspace backup:
        String name = f.getName();
        // The index must be above zero. "ws.xml.backup_1" gives 6, so it counts as a backup, while
        // ".backup_1" gives 0, so it does not.
        return (name.lastIndexOf(".backup_")) > 0;
    }
}
