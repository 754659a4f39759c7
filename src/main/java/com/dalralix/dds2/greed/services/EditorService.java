/*
 * Closes the editor shown in a docked panel. The panel is found by id through the layout manager's
 * chart tabs controller, and if its content is an EditorWidget, the frames controller is asked to
 * close that widget by its UUID. A panel with other content is left alone.
 */
package com.dalralix.dds2.greed.services;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.service.IEditorService;
import com.dalralix.docking.framework.dockable.IDockable;

import java.awt.Component;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorService implements IEditorService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EditorService.class);


    @Override
    public void closeEditor(final int panelId) {

        try {
            final IChartTabsAndFramesController chartTabsAndFramesController =
                    GreedContext.get(GreedContext.LAYOUT_MANAGER).getChartTabsController();
            final IDockable dockable = chartTabsAndFramesController.getDockable(panelId);
            if (dockable != null) {
                final Component component = dockable.getContent();
                // instanceof is already false for null, so panels with no content or non-editor
                // content fall through and nothing is closed.
                if (component != null && component instanceof EditorWidget) {
                    EditorWidget editorWidget = (EditorWidget) dockable.getContent();
                    final UUID uuid = editorWidget.getUUID();
                    GreedContext.getFramesController().closeWidget(uuid);
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so no exception reaches the caller and this log entry is the
            // only sign of failure.
            LOGGER.error("Cannot close editor. " + e.getMessage(), e);
        }
    }

}
