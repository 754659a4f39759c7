/*
 * Keeps a bottom-panel title in step with a table's row count: on qualifying events it fetches the
 * layout manager from GreedContext, localizes the stored key, adds the row count when positive,
 * and sets the result as the title of the stored panel id.
 */
package com.dalralix.dds2.greed.gui.l10n.components;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class JLocalizableTableModelListener implements TableModelListener {

    private final int panelId;
    private final String localizationKey;

    public JLocalizableTableModelListener(int panelId, String localizationKey) {
        this.panelId = panelId;
        this.localizationKey = localizationKey;
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Only UPDATE events whose lastRow is Integer.MAX_VALUE, which is what
        // fireTableDataChanged sends, get past here; any narrower update is skipped, while INSERT
        // and DELETE always pass.
        if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE) {
            return;
        }
        ClientFormLayoutManager layoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
        if (!(layoutManager instanceof JForexClientFormLayoutManager)) {
            return;
        }
        BottomContainerController bottomContainerController = layoutManager.getBottomContainerController();
        if (bottomContainerController == null) {
            return;
        }
        String localizedTitle = LocalizationManager.getText(localizationKey);
        // The event source must be a TableModel or this cast throws; for example, 3 rows give
        // "Title (3)" while 0 rows leave the bare localized title.
        int rowCount = ((TableModel)e.getSource()).getRowCount();
        if (rowCount > 0) {
            localizedTitle = localizedTitle + " (" + rowCount + ")";
        }
        bottomContainerController.setTitleForPanelId(panelId, localizedTitle);
    }
}
