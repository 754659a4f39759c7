/*
 * Wraps the strategies panel, which it takes from the layout manager, as a bottom-docked widget.
 * It refuses to build for a contest account or for any panel id other than 5. The constructor
 * restores the filter text from settings storage, subscribes a listener that selects a strategy in
 * the panel whenever an editor widget is selected, announces the widget's creation, and finally
 * reinitialises the panel. The filter text is written back to settings storage on save and again
 * on dispose; dispose also removes the listener and disposes the panel.
 */
package com.dalralix.dds2.greed.gui.component.widget.strategies;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds2.greed.gui.component.strategy.tab.toolbar.StrategiesToolbar;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.handler.widget.WidgetEventAdapter;
import com.dalralix.ui.components.textfield.CommonTextField;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrategiesWidget extends AbstractWidget {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategiesWidget.class);

    /**
     * Kept in a field so that dispose can remove the same listener instance that subscribe
     * registered.
     */
    private WidgetEventAdapter widgetSelectionListener;

    /**
     * Fetched from the layout manager rather than created here, yet dispose disposes it.
     */
    private StrategiesContentPane contentPane;


    public StrategiesWidget(Integer panelId) {
        super(panelId, "tab.strategies");
        if (GreedContext.isContest()) {
            throw new IllegalStateException("Cannot load strategies widget for Contest account");
        }
        if (panelId.intValue() != 5) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }

        final JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        this.contentPane = layoutManager.getStrategiesPanel();
        setContentPanel(this.contentPane);

        // The inherited toolbar is hidden; the filter field read and written below belongs to the
        // content pane's own toolbar.
        toolbar.setVisible(false);
        this.containerType = ContainerType.BOTTOM;

        // Must run after contentPane is assigned, because it reaches the filter field through the
        // pane's toolbar.
        restoreStrategiesFilterKey();
        subscribe();
        GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);
        this.contentPane.reinit();
    }

    private void subscribe() {
        widgetSelectionListener = new WidgetEventAdapter() {
            @Override
            public void onWidgetSelected(final IWidget widget) {
                // A null selection and any widget that is not an editor are ignored; for an
                // editor, its panel id is passed as the strategy to select.
                if (widget == null) {
                    return;
                }
                if (widget instanceof EditorWidget) {
                    contentPane.selectStrategy(widget.getPanelId());
                }
            }
        };
        GreedContext.getWidgetEventManager().addWidgetEventListener(widgetSelectionListener);
    }

    @Override
    public void dispose() {
        final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The filter text is persisted before contentPane is disposed further down, while its
        // field can still be read.
        saveStrategiesFilterKey(settingsStorage);

        super.dispose();

        GreedContext.getWidgetEventManager().removeWidgetEventListener(widgetSelectionListener);
        contentPane.dispose();
    }

    @Override
    public void save(Properties properties) {
        super.save(properties);
        final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        saveStrategiesFilterKey(settingsStorage);
    }

    private void restoreStrategiesFilterKey() {
        try {
            final ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            String restoredFilterKey = settingsStorage.getStrategiesFilterKey();
            final StrategiesToolbar strategiesToolbar = contentPane.getToolbar();
            CommonTextField filterTextField = strategiesToolbar.getFilterTextField();
            filterTextField.setText(restoredFilterKey);
        } catch (Exception e) {
            LOGGER.error("Cannot restore strategies filter key. ", e);
        }
    }

    /**
     * Errors are logged rather than thrown, so neither save nor dispose is interrupted by a
     * storage or toolbar failure.
     */
    private void saveStrategiesFilterKey(ClientSettingsStorage settingsStorage) {
        try {
            final StrategiesToolbar strategiesToolbar = contentPane.getToolbar();
            CommonTextField filterTextField = strategiesToolbar.getFilterTextField();
            String filterKey = filterTextField.getText();
            settingsStorage.saveStrategiesFilterKey(filterKey);
        } catch (Exception e) {
            LOGGER.error("Cannot save strategies filter key. ", e);
        }
    }
}
