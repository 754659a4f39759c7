package com.dalralix.dds2.greed.gui.component.widget.editor;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.ide.EditorFactory;
import com.dalralix.dds2.greed.agent.strategy.ide.api.Editor;
import com.dalralix.dds2.greed.agent.strategy.ide.api.FileChangeListener;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.util.ImageFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Source editor of a strategy, plugin or indicator in the top (chart) area. The edited file and the
 * kind of service are kept in the widget properties ("path", "type"), so the editor reopens on the
 * same file when the workspace is restored.
 */
public class EditorWidget extends AbstractWidget {

    private static final Logger LOGGER = LoggerFactory.getLogger(EditorWidget.class);

    private static final String PATH = "path";

    private static final String TYPE = "type";

    /** The hotkey (in the hotkey settings) that saves the source. */
    private static final String SAVE_HOTKEY = "hotkey.editor.save";

    private ServiceWrapper serviceWrapper;

    private ServiceSourceType sourceType;

    private Editor editor;

    private ClientDockableHeader dockableHeader;

    /** Restore path: {@link #load(Properties)} opens the stored file. */
    public EditorWidget(Integer panelId) {
        super(panelId, "tab.editor");
        containerType = ContainerType.TOP;
    }

    /** An editor of the service's source file. */
    public EditorWidget(Integer panelId, ServiceWrapper serviceWrapper) {
        this(panelId);
        this.serviceWrapper = serviceWrapper;
        this.sourceType = typeOf(serviceWrapper);
        open();
    }

    private static ServiceSourceType typeOf(ServiceWrapper wrapper) {
        if (wrapper instanceof PluginWrapper) {
            return ServiceSourceType.PLUGIN;
        }
        if (wrapper instanceof CustIndicatorWrapper) {
            return ServiceSourceType.INDICATOR;
        }
        return ServiceSourceType.STRATEGY;
    }

    private void open() {
        File file = serviceWrapper.getSourceFile();
        editor = EditorFactory.getRegistry().openEditor(getPanelId(), file, null, null, sourceType, "text/java");
        editor.setEditable(serviceWrapper.isEditable());
        setContentPanel(editor.getGUIComponent());
        setTitle(serviceWrapper.getName() != null ? serviceWrapper.getName() : file == null ? "" : file.getName());
        if (serviceWrapper.isEditable()) {
            installSaveAction();
        }
    }

    /** The toolbar's Save button and the editor's save hotkey save the source. */
    private void installSaveAction() {
        Action saveAction = new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                saveByUser();
            }
        };
        CommonToolbarButton saveButton = new CommonToolbarButton("button.save.source");
        saveButton.addActionListener(saveAction);
        setButtonsPanel(saveButton);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        KeyStroke keyStroke = storage == null ? null : storage.getHotkeyFor(SAVE_HOTKEY);
        if (keyStroke != null) {
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, SAVE_HOTKEY);
            getActionMap().put(SAVE_HOTKEY, saveAction);
        }
    }

    /** Saves, reports a failure, and shows the saved name in the navigator. */
    private void saveByUser() {
        if (!save()) {
            NotificationUtils.getInstance().postErrorMessage("Cannot save " + serviceWrapper.getName());
            return;
        }
        Object layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (layoutManager instanceof JForexClientFormLayoutManager) {
            ((JForexClientFormLayoutManager) layoutManager).getWorkspaceJTree().repaint();
        }
    }

    @Override
    public void load(Properties properties) {
        super.load(properties);
        String path = properties.getProperty(PATH);
        String type = properties.getProperty(TYPE, ServiceSourceType.STRATEGY.name());
        sourceType = ServiceSourceType.valueOf(type);
        switch (sourceType) {
            case PLUGIN:
                serviceWrapper = new PluginWrapper();
                break;
            case INDICATOR:
                serviceWrapper = new CustIndicatorWrapper();
                break;
            default:
                serviceWrapper = new StrategyWrapper();
                break;
        }
        if (path != null) {
            serviceWrapper.setSourceFile(new File(path));
        }
        open();
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        File file = editor != null && editor.getFile() != null ? editor.getFile() : serviceWrapper == null ? null : serviceWrapper.getSourceFile();
        if (file != null) {
            properties.put(PATH, file.getPath());
        }
        if (sourceType != null) {
            properties.put(TYPE, sourceType.name());
        }
    }

    public Editor getEditor() {
        return editor;
    }

    public ServiceWrapper getServiceWrapper() {
        return serviceWrapper;
    }

    /**
     * Saves the source to its file; true when it is saved (or there was nothing to save). A source
     * without a file (a downloaded one) cannot be saved here.
     */
    public boolean save() {
        if (editor == null || !editor.contentWasModified()) {
            // a new source left as it was made is saved already: its file holds it
            if (editor != null && editor.getFile() != null && serviceWrapper.isNewUnsaved()) {
                serviceWrapper.setNewUnsaved(false);
                setTitle(serviceWrapper.getName());
            }
            return true;
        }
        if (editor.getFile() == null) {
            return false;
        }
        try {
            editor.save();
            serviceWrapper.setModified(false);
            serviceWrapper.setNewUnsaved(false);
            setTitle(serviceWrapper.getName());
            return true;
        } catch (IOException e) {
            LOGGER.error("Cannot save " + editor.getFile() + ": " + e.getMessage(), e);
            return false;
        }
    }

    /** Told whenever the source is saved. */
    public void addFileChangeListener(FileChangeListener listener) {
        if (editor != null) {
            editor.addFileChangeListener(listener);
        }
    }

    public void setDockableHeader(ClientDockableHeader dockableHeader) {
        this.dockableHeader = dockableHeader;
        if (dockableHeader != null) {
            dockableHeader.setIconLabelIcon(getTitleImageIcon());
        }
    }

    /** Strategies, plugins and indicators show their own title bar icon. */
    @Override
    public ImageIcon getTitleImageIcon() {
        return ImageFactory.getResizedIcon(getTitleImageName(), ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
    }

    @Override
    public String getTitleImageName() {
        if (sourceType == ServiceSourceType.INDICATOR) {
            return "titlebar_indicator.png";
        }
        return sourceType == ServiceSourceType.PLUGIN ? "titlebar_plugin.png" : "titlebar_strategy.png";
    }

    /** The title is the service's name, not a localization key. */
    @Override
    public void localizeTitle() {
    }

    @Override
    public void dispose() {
        EditorFactory.getRegistry().closeEditor(getPanelId());
        super.dispose();
    }
}
