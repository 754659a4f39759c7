/*
 * Saves a chart as a template file, opens template files and stores the open charts in the
 * settings. The constructor builds one set of preference helpers that the loader, the saver and
 * the chart saving all share, so templates and saved charts use the same node layout. A template
 * save goes through a file chooser, then the saver, which puts the chart into the template scratch
 * node; that node is cleared and flushed afterwards. Template loads from a file, URL or file
 * holder end in the loader, which returns null when nothing usable was read. Saving open charts
 * writes one node per chart, and a full save also removes nodes for charts that are no longer
 * open.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChartObject;
import com.dalralix.api.Instrument;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IndicatorBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceLanguage;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.storage.utils.ICallBackableWithError;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chart templates (.tmpl files) of the platform: saved from a chart and opened onto charts through
 * a file chooser, read through {@link ChartTemplateLoader} and written through
 * {@link ChartTemplateSaver}. Also stores the open charts into the workspace (Charts/&lt;id&gt;).
 */
public class ChartTemplateSettingsStorage implements IChartTemplateSettingsStorage {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartTemplateSettingsStorage.class);

    /**
     * templateFilter drops the first character of this constant to get the bare extension for the
     * filter, and the save check compares it against a lowercased file name.
     */
    private static final String TEMPLATE_EXTENSION = ServiceSourceLanguage.TMPL.getExtension();
    private static final String TEMPLATES_FOLDER = "templates";

    private final ChartBeanPreferences chartBeanPreferences;
    private final IndicatorPreferences indicatorPreferences;
    private final DrawingsPreferences drawingsPreferences;
    private final ChartTemplateLoader chartTemplateLoader;
    private final ChartTemplateSaver chartTemplateSaver;

    /**
     * The drawings helper is built first because the indicator helper takes it. One
     * ThemePreferences instance is shared by the chart bean reader and the saver.
     */
    public ChartTemplateSettingsStorage() {
        ThemePreferences themePreferences = new ThemePreferences();
        drawingsPreferences = new DrawingsPreferences(new ChartDrawingsFactory());
        chartBeanPreferences = new ChartBeanPreferences(themePreferences);
        indicatorPreferences = new IndicatorPreferences(drawingsPreferences);
        chartTemplateLoader = new ChartTemplateLoader(chartBeanPreferences, indicatorPreferences, drawingsPreferences);
        chartTemplateSaver = new ChartTemplateSaver(chartBeanPreferences, indicatorPreferences, drawingsPreferences, themePreferences);
    }

    @Override
    public void saveChartTemplate(File file, int chartId) {
        // A null file returns before anything is written or cleaned up.
        if (file == null) {
            return;
        }
        // The controller is looked up on every save, so the saver always gets the one the context
        // holds at that moment, which may be null.
        chartTemplateSaver.setDDSChartsController(chartsController());
        try (FileOutputStream os = new FileOutputStream(file)) {
            chartTemplateSaver.saveChartTemplate(chartId, os);
        } catch (FileNotFoundException e) {
            LOGGER.error("Failed to create File Output Stream - " + file.getPath(), e);
        } catch (IOException e) {
            // Any other write failure deletes the partly written file when possible, so a broken
            // template is not left in the folder.
            LOGGER.error("Failed to write template file - " + file.getPath(), e);
            if (file.exists() && !file.delete()) {
                LOGGER.error("Failed to delete incomplete template file - " + file.getPath());
            }
        } finally {
            // the template was put together in the settings only to be written out
            cleanUpChartTemplateRootNode();
        }
    }

    /** Asks where to save the chart's template; the file, or null when the user cancelled. */
    @Override
    public FileHolder saveChartTemplate(int chartId) {
        // The chooser opens over the client GUI in the templates folder, with a default name taken
        // from the chart's first instrument; each getTemplatesFolder call creates the folder if it
        // is missing.
        File file = JLocalizableFileChooser.saveFileWithReplacementConfirmation(GreedContext.get(GreedContext.CLIENT_GUI),
                getTemplatesFolder().getAbsolutePath(), new File(getTemplatesFolder(), defaultTemplateName(chartId)), templateFilter());
        if (file == null) {
            return null;
        }
        // The extension is added when missing, so a name typed as "eur" is saved as "eur" followed
        // by the extension; the lowercased check also accepts upper-case extensions as they are.
        if (!file.getName().toLowerCase().endsWith(TEMPLATE_EXTENSION)) {
            file = new File(file.getParentFile(), file.getName() + TEMPLATE_EXTENSION);
        }
        saveChartTemplate(file, chartId);
        // Success is judged only by the file existing afterwards, because write failures are
        // logged rather than thrown.
        return file.isFile() ? new FileHolder(file) : null;
    }

    @Override
    public FileHolder openChartTemplate(Frame frame) {
        File file = openLocalChartTemplate(frame);
        return file == null ? null : new FileHolder(file);
    }

    @Override
    public File openLocalChartTemplate(Frame frame) {
        // The null second argument is passed through to the chooser as it stands.
        JLocalizableFileChooser chooser = JLocalizableFileChooser.createFileChooser(getTemplatesFolder().getAbsolutePath(), null);
        chooser.setFileFilter(templateFilter());
        chooser.setMultiSelectionEnabled(false);
        // With no frame given, the client GUI is the dialog's owner; cancel and error both give
        // null.
        if (chooser.showOpenDialog(frame != null ? frame : GreedContext.get(GreedContext.CLIENT_GUI)) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // A selection that is not an existing regular file, such as a typed name, also gives null.
        return file != null && file.isFile() ? file : null;
    }

    @Override
    public ChartBean loadChartTemplate(File file) {
        if (file == null || !file.exists()) {
            LOGGER.error("Template file not found - " + (file != null ? file.getPath() : null));
            return null;
        }
        // The stream is closed by try-with-resources after the loader returns, and the loader's
        // null result is passed on unchanged.
        try (InputStream is = new FileInputStream(file)) {
            return chartTemplateLoader.loadChartTemplate(is);
        } catch (IOException e) {
            LOGGER.error("Failed to read template file - " + file.getPath(), e);
            return null;
        }
    }

    @Override
    public ChartBean loadChartTemplate(URL url) {
        if (url == null) {
            return null;
        }
        try (InputStream is = url.openStream()) {
            return chartTemplateLoader.loadChartTemplate(is);
        } catch (IOException e) {
            LOGGER.error("Failed to read template - " + url, e);
            return null;
        }
    }

    /**
     * Loads a local template file and hands the chart to the callback; a file that can't be read, or
     * a template on the remote storage, goes to the callback's error handler.
     */
    @Override
    public void loadChartTemplate(FileHolder fileHolder, ICallBackableWithError<ChartBean> callbacker, Frame frame) {
        // The callback must not be null. A null holder is still reported through it, with "null"
        // in the message.
        if (fileHolder == null || !fileHolder.isLocal()) {
            callbacker.handleException(new IOException("Only local chart templates can be opened: " + fileHolder));
            return;
        }
        // Read failures are already logged by the file loader; here they only become an exception
        // for the callback.
        ChartBean chartBean = loadChartTemplate(fileHolder.getLocalFile());
        if (chartBean == null) {
            callbacker.handleException(new IOException("Failed to load chart template " + fileHolder.getLocalFile()));
            return;
        }
        callbacker.callBack(chartBean);
    }

    /** Deletes a local template file; templates on the remote storage are not removed from here. */
    @Override
    public void removeChartTemplate(FileHolder fileHolder) {
        if (fileHolder == null || !fileHolder.isLocal()) {
            LOGGER.warn("Only local chart templates can be removed: " + fileHolder);
            return;
        }
        File file = fileHolder.getLocalFile();
        if (file.exists() && !file.delete()) {
            LOGGER.error("Failed to delete template file - " + file.getPath());
        }
    }

    @Override
    public void cleanUpChartTemplateRootNode() {
        // Flushing makes the emptied scratch node persistent as well, not just empty in memory.
        Preferences rootNode = MainPreferenceNodes.getChartTemplateRootNode();
        PreferenceUtils.clearNode(rootNode);
        PreferenceUtils.flush(rootNode);
    }

    /** Stores every open chart with its indicators and drawings, and forgets charts no longer open. */
    @Override
    public void saveFullChartData() {
        saveOpenCharts(true);
    }

    /** Stores the settings of every open chart (not its indicators and drawings). */
    @Override
    public void saveBasicChartData() {
        saveOpenCharts(false);
    }

    /**
     * In full mode, drawings and indicators are written too, and nodes for charts that are no
     * longer open are removed.
     */
    private void saveOpenCharts(boolean full) {
        DDSChartsController controller = chartsController();
        // With no controller, nothing is written, removed or flushed.
        if (controller == null) {
            return;
        }
        Preferences chartsNode = MainPreferenceNodes.getChartsNode();
        Set<String> openCharts = new HashSet<>();
        for (IDockable dockable : GreedContext.getFramesController().getAllDockables()) {
            if (!(dockable.getContent() instanceof ChartWidget)) {
                continue;
            }
            int chartId = ((ChartWidget) dockable.getContent()).getPanelId();
            // Historical tester charts are skipped and never added to openCharts, so a full save
            // removes any node stored for them.
            ChartBean chartBean = controller.synchronizeAndGetChartBean(chartId);
            if (chartBean == null || chartBean.isHistoricalTesterChart()) {
                continue;
            }
            // Ids are kept as strings so they can be compared with the child node names below.
            openCharts.add(String.valueOf(chartId));
            Preferences chartNode = MainPreferenceNodes.getChartNode(chartId);
            chartBeanPreferences.saveChartBean(chartBean, chartNode);
            if (full) {
                // The old drawings node is emptied before writing so deleted drawings do not
                // linger. The existence check comes first because node() would create the node if
                // it were missing.
                if (PreferenceUtils.nodeExists(chartNode, MainPreferenceNodes.DRAWINGS)) {
                    PreferenceUtils.clearNode(chartNode.node(MainPreferenceNodes.DRAWINGS));
                }
                drawingsPreferences.saveChartObjects(controller.getMainChartDrawings(chartId), chartNode);
                indicatorPreferences.saveIndicatorBeans(indicatorBeans(controller, chartId), chartNode);
            }
        }
        // A basic save keeps the nodes of closed charts; only a full save prunes them.
        if (full) {
            for (String child : PreferenceUtils.getChildrenNames(chartsNode)) {
                if (!openCharts.contains(child)) {
                    PreferenceUtils.removeNode(chartsNode.node(child));
                }
            }
        }
        // Both modes flush, so the chart nodes written above are persisted.
        PreferenceUtils.flush(chartsNode);
    }

    /**
     * Converts the chart's indicators to beans and gives each bean the drawings of its own
     * sub-panel, looked up by sub-panel id and indicator id. A null indicator list gives an empty
     * list.
     */
    private static List<IndicatorBean> indicatorBeans(DDSChartsController controller, int chartId) {
        List<IndicatorWrapper> indicators = controller.getIndicators(chartId);
        if (indicators == null) {
            return new ArrayList<>();
        }
        List<IndicatorBean> beans = indicators.stream().map(IndicatorBean::new).collect(Collectors.toList());
        for (IndicatorBean bean : beans) {
            List<IChartObject> drawings = controller.getSubChartDrawings(chartId, bean.getSubPanelId(), bean.getId());
            bean.setChartObjects(drawings);
        }
        return beans;
    }

    private static DDSChartsController chartsController() {
        return GreedContext.get(GreedContext.CHARTS_CONTROLLER);
    }

    /** The settings folder's templates folder, made when missing. */
    private static File getTemplatesFolder() {
        // A folder that cannot be created is only logged; the path is still returned, and the
        // chooser falls back on whatever it does with it.
        File folder = new File(PreferenceUtils.getSettingsFolder(), TEMPLATES_FOLDER);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            LOGGER.warn("Cannot create chart templates folder " + folder);
        }
        return folder;
    }

    private static FileNameExtensionFilter templateFilter() {
        // The description shows the pattern with a leading asterisk, while the filter itself
        // matches the extension without its first character.
        return new FileNameExtensionFilter("*" + TEMPLATE_EXTENSION, TEMPLATE_EXTENSION.substring(1));
    }

    /** "EURUSD.tmpl" after the chart's first instrument. */
    private static String defaultTemplateName(int chartId) {
        DDSChartsController controller = chartsController();
        // With no controller, no chart bean or no instruments, the name falls back to "chart".
        ChartBean chartBean = controller == null ? null : controller.synchronizeAndGetChartBean(chartId);
        Instrument instrument = chartBean == null || chartBean.getInstruments() == null || chartBean.getInstruments().length == 0
                ? null : chartBean.getInstruments()[0];
        // Slashes are removed so the instrument name is a valid file name, for example "EUR/USD"
        // becomes "EURUSD".
        String name = instrument == null ? "chart" : instrument.toString().replace("/", "");
        return name + TEMPLATE_EXTENSION;
    }
}
