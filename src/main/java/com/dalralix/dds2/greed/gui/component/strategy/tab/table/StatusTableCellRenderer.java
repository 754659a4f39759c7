/*
 * Renders the status column of the strategies table and any other column that uses this renderer.
 * Text is bold whenever the row's strategy status is anything but STOPPED. Only the model status
 * column gets a running or stopped icon, recoloured for selected rows. The strategy is fetched
 * from the StrategiesTable by row, so the renderer must be installed on that table.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableStatus;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class StatusTableCellRenderer extends DefaultTableCellRenderer {
  
  /**
   * Each state has a plain icon and a variant recoloured with the CustomIcons.hoverMenu key for
   * selected rows.
   */
  private static final Icon RUNNING_ICON = new ResizableIcon("strategy_running.png");
  private static final Icon RUNNING_HOVER_ICON = new ResizableIcon("strategy_running.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");

  private static final Icon STOPPED_ICON = new ResizableIcon("strategy_stopped.png");
  private static final Icon STOPPED_HOVER_ICON = new ResizableIcon("strategy_stopped.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
  
  public StatusTableCellRenderer() {
    setHorizontalAlignment(SwingConstants.CENTER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    StrategyNewBean strategy = ((StrategiesTable) table).getStrategy(row);
    
    // Any status other than STOPPED counts as running, including starting or transitional states.
    // A null status also counts as running, because equals on the constant returns false for null.
    Boolean isRunning = !JFRunnableStatus.STOPPED.equals(strategy.getStatus());
    
    if (isRunning) {
      // DefaultTableCellRenderer returns itself as the cell, so both branches set the font to stop
      // a bold row's font from carrying over to later rows.
      cell.setFont(super.getFont().deriveFont(Font.BOLD));
    } else {
      cell.setFont(super.getFont().deriveFont(Font.PLAIN));
    }
    
    // Comparing the model index keeps the icon on the status column when columns are reordered.
    // Every other column has its icon cleared because the same label is reused across columns.
    if (table.convertColumnIndexToModel(column) == StrategiesTableModel.COLUMN_STATUS) {
      if (isRunning) {
        ((JLabel) cell).setIcon(isSelected ? RUNNING_HOVER_ICON : RUNNING_ICON);
      } else {
        ((JLabel) cell).setIcon(isSelected ? STOPPED_HOVER_ICON : STOPPED_ICON);
      }
    } else {
      ((JLabel) cell).setIcon(null);
    }
    
    return cell;
  }

}
