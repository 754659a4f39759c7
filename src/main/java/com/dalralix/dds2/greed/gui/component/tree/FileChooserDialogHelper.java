package com.dalralix.dds2.greed.gui.component.tree;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageManager;
import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageSpace;
import com.dalralix.charts.data.datacache.remotestorage.data.RemoteVersion;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.tree.actions.OpenCustIndAction;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.dds2.greed.gui.storage.RemoteStorageSwingExecutor;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Files of the navigator's services: new sources in the user's strategies/plugins folders (empty
 * or from a template) and the choosers that open strategy, plugin and indicator files. A source is
 * a ".java" file, a compiled one a ".jfx" (plugins also ".jar").
 */
public final class FileChooserDialogHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileChooserDialogHelper.class);

    static final String JAVA_EXT = ".java";

    /** The downloads of remote files to open, one after another per storage space. */
    private static final Map<RemoteStorageManager, RemoteStorageSwingExecutor> DOWNLOADS = new ConcurrentHashMap<>();

    private FileChooserDialogHelper() {
    }

    /** The folder of the user's sources of a kind ("strategies", "plugins", "indicators"). */
    static File getSourcesFolder(String kind) {
        File folder = new File(PreferenceUtils.getSettingsFolder(), kind);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LOGGER.warn("Cannot create folder " + folder);
        }
        return folder;
    }

    /**
     * A new, empty source file: "str" gives Strategy&lt;n&gt;.java in the strategies folder,
     * "plg" Plugin&lt;n&gt;.java in the plugins folder, "ind" Indicator&lt;n&gt;.java in the indicators
     * folder, n the first free number.
     */
    public static File findOrCreateFileFor(String kind) {
        boolean plugin = "plg".equals(kind);
        boolean indicator = "ind".equals(kind);
        File folder = getSourcesFolder(plugin ? "plugins" : indicator ? "indicators" : "strategies");
        String prefix = plugin ? "Plugin" : indicator ? "Indicator" : "Strategy";
        File file = freeFile(folder, prefix, 1);
        try {
            Files.createFile(file.toPath());
        } catch (IOException ex) {
            LOGGER.error("Cannot create " + file, ex);
        }
        return file;
    }

    /** The shipped skeleton of a new strategy; "{0}" stands for its class name. */
    static final String STRATEGY_TEMPLATE = "res/strategies/Strategy.java.template";

    /**
     * A new strategy source from the shipped skeleton: Strategy&lt;n&gt;.java in the strategies
     * folder, n the first free number, with the skeleton's class named after the file.
     *
     * @return the file, or null when it cannot be written
     */
    public static File createStrategyFromTemplate() {
        File file = freeFile(getSourcesFolder("strategies"), "Strategy", 1);
        String className = file.getName().substring(0, file.getName().length() - JAVA_EXT.length());
        try (java.io.InputStream in = FileChooserDialogHelper.class.getClassLoader().getResourceAsStream(STRATEGY_TEMPLATE)) {
            if (in == null) {
                LOGGER.error("The strategy template " + STRATEGY_TEMPLATE + " is missing");
                return null;
            }
            String source = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{0}", className);
            Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException ex) {
            LOGGER.error("Cannot write " + file, ex);
            return null;
        }
    }

    /**
     * A new source made from a template's source: the template's class name is replaced by the new
     * one and the file is written to the plugins folder (when the source extends Plugin) or the
     * strategies folder, as &lt;className&gt;.java or &lt;className&gt;&lt;n&gt;.java when taken.
     *
     * @return the file, or null when the template has no source or it cannot be written
     */
    public static File createStrategyByTemplate(String className, String templateClassName, byte[] templateSource) {
        if (templateSource == null) {
            return null;
        }
        String source = new String(templateSource, StandardCharsets.UTF_8);
        String simpleTemplateName = templateClassName;
        if (simpleTemplateName.endsWith(JAVA_EXT)) {
            simpleTemplateName = simpleTemplateName.substring(0, simpleTemplateName.length() - JAVA_EXT.length());
        }
        simpleTemplateName = simpleTemplateName.substring(simpleTemplateName.lastIndexOf('.') + 1);
        File folder = getSourcesFolder(source.contains("extends Plugin") ? "plugins" : "strategies");
        File file = new File(folder, className + JAVA_EXT);
        String newName = className;
        if (file.exists()) {
            file = freeFile(folder, className, 1);
            newName = file.getName().substring(0, file.getName().length() - JAVA_EXT.length());
        }
        String renamed = source.replaceAll("\\b" + java.util.regex.Pattern.quote(simpleTemplateName) + "\\b", newName);
        try {
            Files.write(file.toPath(), renamed.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (IOException ex) {
            LOGGER.error("Cannot write " + file, ex);
            return null;
        }
    }

    private static File freeFile(File folder, String prefix, int first) {
        int n = first;
        File file;
        do {
            file = new File(folder, prefix + n++ + JAVA_EXT);
        } while (file.exists());
        return file;
    }

    /** True when the source of the class is on the class path (built-in indicators ship theirs). */
    public static boolean sourceExists(String className) {
        String resource = className.replace('.', '/') + JAVA_EXT;
        return FileChooserDialogHelper.class.getClassLoader().getResource(resource) != null;
    }

    /**
     * A copy of a built-in indicator's source (shipped on the class path) in the user's indicators
     * folder, as &lt;SimpleName&gt;.java; an earlier copy is kept as it is, so the user's changes stay.
     *
     * @return the file, or null when the source is not shipped or cannot be written
     */
    public static File copyIndicatorSource(String className) {
        String resource = className.replace('.', '/') + JAVA_EXT;
        File file = new File(getSourcesFolder("indicators"), className.substring(className.lastIndexOf('.') + 1) + JAVA_EXT);
        if (file.exists()) {
            return file;
        }
        try (java.io.InputStream in = FileChooserDialogHelper.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            Files.copy(in, file.toPath());
            return file;
        } catch (IOException ex) {
            LOGGER.error("Cannot write " + file, ex);
            return null;
        }
    }

    /** Asks for plugin files (.java, .jfx, .jar); null when the user cancels. */
    public static List<PluginWrapper> openPluginFileChooser() {
        File[] files = chooseFiles("plugins", "java", "jfx", "jar");
        return files == null ? null : toPluginWrappers(Arrays.asList(files));
    }

    /** Plugins of the given files; files only on the remote storage are skipped. */
    public static List<PluginWrapper> openPluginFileChooser(List<FileHolder> filesToOpen) {
        return toPluginWrappers(localFiles(filesToOpen));
    }

    /** Asks for indicator files (.java, .jfx); null when the user cancels. */
    public static List<CustIndicatorWrapper> openCustIndFileChooser() {
        File[] files = chooseFiles("indicators", "java", "jfx");
        return files == null ? null : toIndicatorWrappers(Arrays.asList(files));
    }

    /**
     * Indicators of the given local files; a file on the remote storage is downloaded into the
     * indicators folder and opened as a local one when its content came.
     */
    public static List<CustIndicatorWrapper> openCustIndFileChooser(List<FileHolder> filesToOpen) {
        List<File> files = new ArrayList<>();
        for (FileHolder holder : filesToOpen) {
            if (holder.isLocal()) {
                files.add(holder.getLocalFile());
            } else {
                downloadRemoteFile(holder, "indicators", file -> new OpenCustIndAction(new FileHolder(file)).execute(null));
            }
        }
        return toIndicatorWrappers(files);
    }

    /**
     * Downloads the stored version of a remote holder, as the remote storage's Download does, into
     * the user's folder of the kind ("strategies", "indicators") under its name, and hands that file
     * to the opener on the Swing thread.
     */
    public static void downloadRemoteFile(FileHolder holder, String kind, Consumer<File> opener) {
        RemoteVersion version = (RemoteVersion) holder.getRemoteFile();
        FeedDataProvider feed = FeedDataProvider.getDefaultInstance();
        RemoteStorageManager manager = version.getParent().getSpace() == RemoteStorageSpace.PLATFORM
                ? feed.getJForexRemoteStorageManager() : feed.getRemoteStorageManager();
        RemoteStorageSwingExecutor executor = DOWNLOADS.computeIfAbsent(manager, RemoteStorageSwingExecutor::new);
        executor.downloadContent(version, new ICallBackableWithError<byte[]>() {
            @Override
            public void callBack(byte[] content) {
                File file = new File(getSourcesFolder(kind), holder.getName());
                try {
                    Files.write(file.toPath(), content);
                } catch (IOException e) {
                    executor.handleError(e);
                    return;
                }
                opener.accept(file);
            }

            @Override
            public void handleException(Throwable e) {
                executor.handleError(e);
            }
        });
    }

    private static List<File> localFiles(List<FileHolder> holders) {
        List<File> files = new ArrayList<>();
        for (FileHolder holder : holders) {
            if (holder.isLocal()) {
                files.add(holder.getLocalFile());
            } else {
                LOGGER.warn("Remote file " + holder.getRemoteFile().getName() + " is not opened here");
            }
        }
        return files;
    }

    private static List<PluginWrapper> toPluginWrappers(List<File> files) {
        List<PluginWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            PluginWrapper wrapper = new PluginWrapper();
            setFile(wrapper, file);
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    private static List<CustIndicatorWrapper> toIndicatorWrappers(List<File> files) {
        List<CustIndicatorWrapper> wrappers = new ArrayList<>();
        for (File file : files) {
            CustIndicatorWrapper wrapper = new CustIndicatorWrapper();
            setFile(wrapper, file);
            wrappers.add(wrapper);
        }
        return wrappers;
    }

    /** A ".java" file is the source; anything else the compiled file. */
    static void setFile(ServiceWrapper wrapper, File file) {
        if (file.getName().toLowerCase(Locale.ROOT).endsWith(JAVA_EXT)) {
            wrapper.setSourceFile(file);
        } else {
            wrapper.setBinaryFile(file);
        }
    }

    private static File[] chooseFiles(String kind, String... extensions) {
        JFileChooser chooser = JLocalizableFileChooser.createFileChooser(getSourcesFolder(kind).getPath(), null);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
        Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        int result = chooser.showOpenDialog(owner);
        return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFiles() : null;
    }
}
