/*
 * Builds the news panel, stores it in the ClientForm, subscribes it and shows it as the content of
 * a bottom-docked widget with its toolbar hidden, then fires a widget-created event. Any failure
 * during this is wrapped in a NewsException and logged rather than thrown. The constructor still
 * completes then, possibly with no content set. dispose saves the panel's settings, disposes and
 * unsubscribes it, and removes it from the form. setActive and dispose look the panel up through
 * the form each time, rather than keeping their own reference.
 */
package com.dalralix.dds2.greed.gui.component.widget.news;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.news.NewsException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
    Widget that initializes and modifies the DowJonesNewsPanel which is stored in ClientForm
*/

public class NewsWidget extends AbstractWidget {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(NewsWidget.class);

    public NewsWidget(Integer panelId) {
        super(panelId, "tab.dowjones.news");
        // Only panel id 6 is accepted; this check throws, unlike the steps inside the try below.
        if (panelId != 6) {
            throw new IllegalArgumentException("Invalid id: " + panelId);
        }
        try {
            // The form already holds the new panel before subscribe runs. If a later step throws,
            // the form keeps that reference while this widget has no content.
            DowJonesNewsPanel newsPanel = createAndGetNewsPanel();
            newsPanel.subscribe();
            setContentPanel(newsPanel);
            containerType = ContainerType.BOTTOM;

            // Hidden only on success; after a caught failure the toolbar keeps its default
            // visibility.
            toolbar.setVisible(false);
            GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);

        } catch (Exception e) {
            NewsException newsException = new NewsException(e.getMessage(), e);
            LOGGER.error("Unable to create NewsWidget. " + newsException.getMessage(), newsException);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        DowJonesNewsPanel newsPanel = getNewsPanel();
        if (newsPanel != null) {
            // Any Throwable from saving settings is logged only, so disposal still goes ahead.
            try {
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                newsPanel.getNewsWidgetController().saveSettings(clientSettingsStorage);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage());
            }
            // If dispose throws, unsubscribe is skipped, but the form reference is still cleared
            // below.
            try {
                newsPanel.dispose();
                newsPanel.unsubscribe(false);
            } catch (Exception e) {
                LOGGER.error(e.getMessage());
            }
            ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
            if (clientForm != null) {
                clientForm.setNewsPanel(null);
            }
        }
    }

    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Only activation is passed on. Unlike getNewsPanel, this assumes the form and its panel
        // are present.
        if (isActive) {
            ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
            DowJonesNewsPanel newsPanel = clientForm.getNewsPanel();
            newsPanel.setActive();
        }
    }

    private DowJonesNewsPanel createAndGetNewsPanel() {
        DowJonesNewsPanel newsPanel = new DowJonesNewsPanel();
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        clientForm.setNewsPanel(newsPanel);
        return newsPanel;
    }

    /**
     * Returns null, after logging an error, when either the ClientForm or its news panel is
     * absent; dispose then skips all cleanup.
     */
    private DowJonesNewsPanel getNewsPanel() {
        DowJonesNewsPanel newsPanel = null;
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        if (clientForm != null) {
            newsPanel = clientForm.getNewsPanel();
        }
        if (newsPanel == null) {
            LOGGER.error("Unable to get DowJonesNewsPanel");
        }
        return newsPanel;
    }
}
