/*
 * Checks two things about CommonTable. It can save its selection, let the model replace its rows,
 * then select the rows with the same ids again, lead and anchor included. A checkbox editor also
 * keeps its value when a press is released off the box. The test model holds id and amount strings
 * and fires a whole-table change on each reload.
 */
package com.dalralix.ui.components.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import com.dalralix.ui.components.table.editors.CheckBoxTableCellEditor;

/**
 * The table keeps its selection (by the id column) when its rows are reloaded in another order.
 */
public class CommonTableTest {

    /** Rows of (id, amount). */
    private static class OrdersModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        List<String[]> rows = new ArrayList<>();

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return rows.get(row)[column];
        }

        /**
         * Every row gets the same amount, so only the id tells rows apart.
         */
        void reload(String... ids) {
            rows.clear();
            for (String id : ids) {
                rows.add(new String[] {id, "100"});
            }
            // A whole-table change makes JTable clear its selection. That is why the tests cache
            // the selection before a reload and restore it after.
            fireTableDataChanged();
        }
    }

    private static String[] selectedIds(CommonTable table) {
        return Arrays.stream(table.getSelectedRows()).mapToObj(r -> (String) table.getValueAt(r, 0)).toArray(String[]::new);
    }

    @Test
    public void selectionSurvivesReload() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OrdersModel model = new OrdersModel();
            model.reload("A", "B", "C", "D");
            CommonTable table = new CommonTable(model);
            // Rows 1 and 2, ids B and C, with the anchor at 1 on B and the lead at 2 on C.
            table.getSelectionModel().setSelectionInterval(1, 2);

            table.cacheTableSelection();
            // After this reload C sits at row 1 and B at row 3, with the new X between them.
            model.reload("D", "C", "X", "B", "A");
            table.restoreTableSelection();

            assertArrayEquals(new String[] {"C", "B"}, selectedIds(table));
            // Lead and anchor follow their ids: the lead C moves from row 2 to row 1, and the
            // anchor B from row 1 to row 3.
            assertEquals(1, table.getSelectionModel().getLeadSelectionIndex());
            assertEquals(3, table.getSelectionModel().getAnchorSelectionIndex());
        });
    }

    @Test
    public void rowsThatAreGoneLeaveNothingSelected() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            OrdersModel model = new OrdersModel();
            model.reload("A", "B");
            CommonTable table = new CommonTable(model);
            table.getSelectionModel().setSelectionInterval(0, 0);

            table.cacheTableSelection();
            // Neither A nor B is left, so nothing may be selected.
            model.reload("C");
            table.restoreTableSelection();

            assertEquals(0, table.getSelectedRowCount());
        });
    }

    @Test
    public void pressingACheckedBoxAndDraggingOffLeavesItChecked() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultTableModel model = new DefaultTableModel(new Object[][] {{Boolean.TRUE}}, new Object[] {"Check"});
            CommonTable table = new CommonTable(model);
            table.getColumnModel().getColumn(0).setCellEditor(new CheckBoxTableCellEditor());
            table.editCellAt(0, 0);

            // As the button's mouse listener does: press, then leave the box, then release.
            ButtonModel box = ((AbstractButton) table.getEditorComponent()).getModel();
            box.setArmed(true);
            box.setPressed(true);
            // DefaultButtonModel fires its action only when released while armed, so this release
            // does not toggle the box.
            box.setArmed(false);
            box.setPressed(false);

            // Editing still ends, and the stored value remains TRUE.
            assertFalse(table.isEditing());
            assertEquals(Boolean.TRUE, model.getValueAt(0, 0));
        });
    }
}
