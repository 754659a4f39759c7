/*
 * Edits the auto-launch checkbox column by showing the strategy's current auto-launch flag and
 * returning the checkbox state as a Boolean when editing stops.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.ui.components.table.editors.CheckBoxTableCellEditor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JTable;

final class StartupCheckBoxCellEditor extends CheckBoxTableCellEditor {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Taken from the superclass once at construction, and every method below reads or writes this
   * same checkbox.
   */
  private JCheckBox chb = (JCheckBox) getComponent();

  public StartupCheckBoxCellEditor() {
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // The cell value must be the strategy bean itself, not a Boolean, and the box is reset from
    // the bean's flag each time editing starts.
    StrategyNewBean strategy = (StrategyNewBean) value;
    chb.setSelected(strategy.isAutoLaunch());
    return chb;
  }
  
  @Override
  public boolean isCellEditable(EventObject anEvent) {
    return super.isCellEditable(anEvent);
  }
  
  @Override
  public Object getCellEditorValue() {
    return chb.isSelected();
  }
  
  /**
   * Returning false keeps a click on the checkbox from changing the table's row selection.
   */
  @Override
  public boolean shouldSelectCell(EventObject anEvent){
    return false;
  }
  
}
