/*
 * Draws the auto-launch checkbox, ticked from the strategy bean's flag. The box is disabled unless
 * the strategy is local and its binary file exists on disk.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.ui.components.table.renderers.CheckBoxCellRenderer;

import java.awt.Component;
import java.io.File;

import javax.swing.JTable;

final class StartupCheckBoxCellRenderer extends CheckBoxCellRenderer<Boolean> {
  
  private static final long serialVersionUID = 1L;
  
  public StartupCheckBoxCellRenderer() {
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The selection flag is passed where the cell value would go, and for model column 10 the tick
    // is then reset from the bean below.
    super.getTableCellRendererComponent(table, isSelected, isSelected, hasFocus, row, column);
    // model column 10 holds the auto-launch flag
    if (table.convertColumnIndexToModel(column) == 10) {
      StrategyNewBean strategy = (StrategyNewBean) value;
      setSelected(strategy.isAutoLaunch());
      getComponent(strategy.isAutoLaunch(), isSelected);
      
      boolean binaryFileExists = false;
      File binaryFile = strategy.getBinaryFile();
      if ((binaryFile != null) && binaryFile.exists()) {
        binaryFileExists = true;
      }
      // For example, a local strategy whose binary file has been deleted renders disabled. The
      // enabled state only changes for model column 10, so other columns keep whatever state the
      // last rendered cell set.
      if (strategy.isLocal() && binaryFileExists) {
        setEnabled(true);
      } else {
        setEnabled(false);
      }
    }
    return this;
  }
  
  @Override
  protected void setValue(Object value) {
    // A value is applied only while the box is enabled, so a disabled cell keeps the tick taken
    // from the bean.
    if (value instanceof Boolean && isEnabled()) {
      setSelected((Boolean) value);
    }
  }
}
