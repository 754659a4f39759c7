/*
 * Turns a caller's check box into one column's header cell: the same panel, with the box centred
 * inside a themed border, is returned for every cell. Because a renderer is only painted and never
 * receives events, a mouse listener on the table header forwards clicks on that column to the box,
 * whose action listeners do the work.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Header renderer of a check column: shows a check box ("select all"); a click on that header
 * cell clicks the box (whose action listeners do the selecting). The flags say on which sides
 * (top, left, bottom, right) a grid line is drawn.
 */
public class CheckBoxTableHeaderCellRenderer extends TransparentPanel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_CHECKBOX_HEADER_COLUMN_ID = "checkbox.header.column";

    private final JCheckBox checkBox;

    public CheckBoxTableHeaderCellRenderer(final JTable table, final JCheckBox checkBox, final String columnId,
            boolean top, boolean left, boolean bottom, boolean right) {
        super(new BorderLayout());
        this.checkBox = checkBox;
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setOpaque(false);
        add(checkBox, BorderLayout.CENTER);
        Color grid = UIManager.getColor("CommonTable.gridColor");
        setBorder(BorderFactory.createMatteBorder(top ? 1 : 0, left ? 1 : 0, bottom ? 1 : 0, right ? 1 : 0,
            grid != null ? grid : Color.GRAY));
        // The header is read once here, so the table must already have it; a header set later gets
        // no listener.
        final JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int viewColumn = header.columnAtPoint(e.getPoint());
                    // columnAtPoint gives -1 for a click outside every column, and a disabled box
                    // ignores clicks.
                    if (viewColumn < 0 || !checkBox.isEnabled()) {
                        return;
                    }
                    TableColumn column = header.getColumnModel().getColumn(viewColumn);
                    // Both the identifier and this exact renderer instance must match, so with
                    // several check columns each renderer answers only for its own column.
                    if (columnId.equals(column.getIdentifier()) && column.getHeaderRenderer() == CheckBoxTableHeaderCellRenderer.this) {
                        // doClick toggles the box and runs its action listeners; the repaint is
                        // needed because the header only shows the box as it was last painted.
                        checkBox.doClick();
                        header.repaint();
                    }
                }
            });
        }
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean selected) {
        // Changes the state without running the box's action listeners, unlike a header click.
        checkBox.setSelected(selected);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        return this;
    }
}
