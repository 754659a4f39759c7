/*
 * Renders the strategy name column of the strategies table as a left-aligned label. Its icon shows
 * how the strategy is stored, and bold text marks a strategy that is starting or running. The
 * row's strategy is read from the table rather than from the cell value, so the table passed in
 * must be a StrategiesTable. Each icon has a recoloured twin that replaces it while the row is
 * selected.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.table;

import com.dalralix.dds2.greed.agent.strategy.bean.JStoreRemoteStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

final class NameTableCellRenderer extends CommonTableCellRenderer {
  
  /**
   * Each pair below holds a plain icon and a variant built from the same image with all colours
   * replaced by the CustomIcons.hoverMenu colour; the variant is used for selected rows.
   */
  private static final Icon STRATEGY_SOURCE_ICON = new ResizableIcon("tree_strategy_source_java.png");
  private static final Icon STRATEGY_SOURCE_HOVER_ICON = new ResizableIcon("tree_strategy_source_java.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
  
  private static final Icon STRATEGY_BINARY_ICON = new ResizableIcon("tree_strategy_binary.png");
  private static final Icon STRATEGY_BINARY_HOVER_ICON = new ResizableIcon("tree_strategy_binary.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
  
  private static final Icon STRATEGY_VF_ICON = new ResizableIcon("tree_vf_strategy.png");
  private static final Icon STRATEGY_VF_HOVER_ICON = new ResizableIcon("tree_vf_strategy.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
  
  private static final Icon STRATEGY_VF_PRODUCT_ICON = new ResizableIcon("titlebar_visual_strategy.png");
  private static final Icon STRATEGY_VF_PRODUCT_HOVER_ICON = new ResizableIcon("titlebar_visual_strategy.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
  
  public NameTableCellRenderer() {
    setHorizontalAlignment(SwingConstants.LEFT);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
      int column) {
    JLabel cell = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The view row index is passed unchanged to the table, and the cast throws ClassCastException
    // if this renderer is installed on any other JTable.
    StrategyNewBean strategy = ((StrategiesTable) table).getStrategy(row);
    // A remote store strategy is checked first: a remote version name such as Trend.java gets the
    // source icon, and any name not ending in .java gets the binary icon.
    if (strategy instanceof JStoreRemoteStrategyBean) {
      JStoreRemoteStrategyBean jstoreRemoteStrategyBean = (JStoreRemoteStrategyBean) strategy;
      if (jstoreRemoteStrategyBean.getRemoteVersion().getName().endsWith(".java")) {
        cell.setIcon(isSelected ? STRATEGY_SOURCE_HOVER_ICON : STRATEGY_SOURCE_ICON);
      } else {
        cell.setIcon(isSelected ? STRATEGY_BINARY_HOVER_ICON : STRATEGY_BINARY_ICON);
      }
    } else if (strategy.getSourceFile() != null && !(strategy instanceof VJFStrategyBean)) {
      cell.setIcon(isSelected ? STRATEGY_SOURCE_HOVER_ICON : STRATEGY_SOURCE_ICON);
    } else if (strategy instanceof VJFStrategyBean) {
      VJFStrategyBean bean = (VJFStrategyBean) strategy;
      // User-made visual strategies and the remaining visual strategies get different icons.
      if (bean.isUserStrategy()) {
        cell.setIcon(isSelected ? STRATEGY_VF_HOVER_ICON : STRATEGY_VF_ICON);
      } else {
        cell.setIcon(isSelected ? STRATEGY_VF_PRODUCT_HOVER_ICON : STRATEGY_VF_PRODUCT_ICON);
      }
    } else {
      // Beans that are neither remote nor VJF and have no source file fall back to the binary
      // icon.
      cell.setIcon(isSelected ? STRATEGY_BINARY_HOVER_ICON : STRATEGY_BINARY_ICON);
    }
    // Both branches set the font because the returned label may be shared between cells; without
    // the PLAIN reset a bold running row could leave its font on later rows.
    if (strategy.isStartingOrRunning()) {
      cell.setFont(cell.getFont().deriveFont(Font.BOLD));
    } else {
      cell.setFont(cell.getFont().deriveFont(Font.PLAIN));
    }
    return cell;
  }
 
}
