/*
 * Shows an instant-order widget through the plugin context and keeps it in step with two
 * configurable settings. onStart builds the widget on the Swing event thread, creating a mediator
 * that holds this plugin, the context and group 0; the content panel and the decorator are then
 * built from that mediator. onStop tears the widget down and unregisters the configuration
 * listeners. A change to position rebuilds the whole widget, while a change to isAutoColumnWidth
 * goes to the mediator's market-depth panel. Closing the widget stops the plugin through the
 * context.
 */
package com.dalralix.dds2.greed.gui.plugins.instant;

import com.dalralix.api.Configurable;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.api.plugins.widget.PluginWidgetListener;
import com.dalralix.api.plugins.widget.WidgetProperties;
import com.dalralix.dds2.greed.gui.component.widget.instant.builder.InstantOrderWidgetBuilder;
import com.dalralix.dds2.greed.gui.plugins.instant.decorator.InstantOrderPluginDecorator;
import com.dalralix.dds2.greed.gui.plugins.instant.mediator.InstantOrderPluginMediator;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstantOrderPlugin extends Plugin implements PropertyChangeListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(InstantOrderPlugin.class);
    private InstantOrderPluginDecorator decorator;
    private InstantOrderPluginMediator mediator;

    /**
     * Hidden configurable holding the selected instrument; setInstrument never stores null or an
     * unchanged value here.
     */
    @Configurable(value = "Selected Instrument", hidden = true)
    public Instrument instrument = Instrument.EURUSD;

    private IPluginContext context;

    private IPluginWidget widget;
    private PluginWidgetListener widgetListener;
    /**
     * Localization key, turned into the visible title by LocalizationManager when the widget is
     * added.
     */
    private final String widgetTitle = "tab.header.instant.order";

    @Configurable("Automatic column width for table")
    public boolean isAutoColumnWidth = true;

    @Configurable("Position")
    public WidgetProperties.Position position = WidgetProperties.Position.LEFT;

    @Override
    public void onStart(IPluginContext context) throws JFException {
        // Must be stored before placeControlsOnTab, because its Runnable reads context to add the
        // widget and set up the mediator.
        this.context = context;
        placeControlsOnTab();
        // Registered after the widget is built, because propertyChange reaches the widget through
        // mediator.
        context.addConfigurationChangeListener("isAutoColumnWidth", this);
        context.addConfigurationChangeListener("position", this);
    }

    private void placeControlsOnTab() {
        invokeAndWait(new Runnable() {
            public void run() {
                // The current position value is read only here, so a new position takes effect
                // only when the widget is added again.
                widget = context.addWidget(LocalizationManager.getText(widgetTitle), WidgetProperties.newInstance().position(position));
                // The mediator is created first because buildContentPanel and decorator.decorate
                // both take it.
                mediator = new InstantOrderPluginMediator();
                mediator.setPlugin(InstantOrderPlugin.this);
                mediator.setContext(context);
                mediator.setGroupId(0);
                JComponent mainPanel = widget.getContentPanel();
                mainPanel.setLayout(new BorderLayout());

                JComponent contentPanel = buildContentPanel();
                JComponent wrapperPanel = new TransparentPanel();
                wrapperPanel.setLayout(new GridBagLayout());
                final GridBagConstraints gbc = new GridBagConstraints();

                // The content panel sits between two horizontal glue components, which absorb the
                // spare width on either side.
                GridBagLayoutHelper.add(0, 0, 1, 0.1, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, gbc, wrapperPanel, Box.createHorizontalGlue());
                GridBagLayoutHelper.add(1, 0, 0, 0.1, 1, 1, 0, 0, 0, 0, GridBagConstraints.VERTICAL, GridBagConstraints.NORTH, gbc, wrapperPanel, contentPanel);
                GridBagLayoutHelper.add(2, 0, 1, 0.1, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, gbc, wrapperPanel, Box.createHorizontalGlue());
                mainPanel.add(wrapperPanel, BorderLayout.CENTER);

                decorator = new InstantOrderPluginDecorator();
                decorator.decorate(mediator);

                widgetListener = new PluginWidgetListener() {
                    @Override
                    public void onWidgetClose() {
                        // The references are cleared before the context is stopped, so removeTab
                        // skips its widget block if it runs afterwards.
                        widget = null;
                        widgetListener = null;
                        context.stop();
                    }
                };
                widget.addPluginWidgetListener(widgetListener);
            }
        });
    }

    private void invokeAndWait(final Runnable r) {
        // On the event dispatch thread the task runs directly, because
        // SwingUtilities.invokeAndWait throws when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception e) {
                // The exception is logged and not rethrown, so the caller goes on as if the task
                // had finished.
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    private JComponent buildContentPanel() {
        InstantOrderWidgetBuilder builder = new InstantOrderWidgetBuilder();
        return builder.build(mediator);
    }

    public void setInstrument(Instrument instrument) {
        // Returns early for null or for an instrument equal to the current one; for example,
        // passing EURUSD while EURUSD is selected changes nothing.
        if (instrument != null && instrument.equals(this.instrument) || instrument == null) {
            return;
        }
        this.instrument = instrument;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    @Override
    public void onStop() throws JFException {
        // Every block in removeTab is null-guarded, so parts already cleared, for example after
        // the widget was closed, are skipped.
        removeTab();
        context.removeConfigurationChangeListener("isAutoColumnWidth", this);
        context.removeConfigurationChangeListener("position", this);
    }

    /**
     * Removes the widget if any and disposes the decorator and mediator.
     */
    private void removeTab() {
        invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    widget.removePluginWidgetListener(widgetListener);
                    context.removeWidget(widget);
                    widget = null;
                    widgetListener = null;
                }
                if (decorator != null) {
                    decorator.dispose();
                    decorator = null;
                }
                if (mediator != null) {
                    // Clears the mediator's link back to this plugin before the reference is
                    // dropped.
                    mediator.setPlugin(null);
                    mediator = null;
                }
            }
        });
    }

    public boolean isAutoColumnWidth() {
        return isAutoColumnWidth;
    }

    public void setAutoColumnWidth(boolean autoColumnWidth) {
        isAutoColumnWidth = autoColumnWidth;
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The auto-width flag is negated: true means the width is not set by the user, so
        // setWidthAdjustedByUser receives false. The mediator check skips the update after
        // removeTab has cleared it.
        if (evt.getPropertyName().equals("isAutoColumnWidth")) {
            if (mediator != null) {
                mediator.getMarketDepthPanel().setWidthAdjustedByUser(!(Boolean) evt.getNewValue());
            }
        } else if (evt.getPropertyName().equals("position")) {
            // Position is applied only when the widget is added, so the widget is torn down and
            // built again at the new position.
            removeTab();
            placeControlsOnTab();
        }
    }
}
