/*
 * Builds the text placed on the clipboard when table rows are copied, both as space-padded,
 * tab-separated plain text and as HTML table rows. processRows first has processRow fill a string
 * grid with one row per copied table row. It then puts the header text in grid row 0, measures the
 * longest entry in each column and pads every entry to that width. Columns listed as ignored hold
 * only empty strings, so their width is 0 and they are left out of both outputs.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.ui.components.table.CommonTableBean;
import com.dalralix.ui.components.table.CommonTableTransferHandler;

import javax.swing.JTable;

import org.apache.commons.lang3.StringEscapeUtils;

public class ClientTableTransferHandler extends CommonTableTransferHandler {

    /**
     * All three are overwritten on every processRows call.
     */
    protected String[][] data;
    /**
     * Padded width of each copied column; a width of 0 drops the column from the output.
     */
    protected int[] maxs;
    protected int[] columnsToIgnore;

    /**
     * Column indexes are compared with the indexes in the cols array; with no arguments the array
     * is empty and no column is ignored.
     */
    public ClientTableTransferHandler(int... columnsToIgnore) {
        this.columnsToIgnore=columnsToIgnore;
    }

    protected void processRows(JTable table, StringBuffer plainBuf, StringBuffer htmlBuf, int[] rows, int[] cols) {
        data = new String[rows.length+1][cols.length];
        maxs = new int[cols.length];
        for (int i=0; i < rows.length; i++) {
            processRow(table,plainBuf,htmlBuf,rows,i,cols);
        }

        for (int i=0; i < cols.length; i++) {
            if (shouldIgnore(cols[i])) {
                data[0][i]="";
                continue;
            }
            data[0][i]= table.getTableHeader().getColumnModel().getColumn(cols[i]).getHeaderValue().toString();
            int max=0;
            // Grid row 0 is the header, so the width covers the header text as well as the cells.
            for (int dataIndex = 0;  dataIndex<data.length; dataIndex++) {
                max=Math.max(data[dataIndex][i].length(), max);
                maxs[i]=max;
            }
        }

        for (int i=0; i < rows.length +1; i++) {
            htmlBuf.append("<tr>\n");
            boolean cellAppended = false;
            for (int j=0; j<cols.length; j++) {
                String val = data[i][j];
                if (maxs[j]==0) {
                    continue;
                }
                StringBuilder strBuffer=new StringBuilder();
                // Example: with widths 5 and 3, cells ab and x become ab plus three spaces, a tab,
                // then x plus two spaces; the last tab of the line is cut below.
                int diffLength = maxs[j]-val.length();
                strBuffer.append(val);
                for (int k=0; k < diffLength; k++) {
                    strBuffer.append(" ");
                }
                plainBuf.append(strBuffer.toString()).append("\t");
                cellAppended = true;
                htmlBuf.append("  <td>").append(StringEscapeUtils.escapeHtml4(strBuffer.toString())).append("</td>\n");
            }
            if (cellAppended) {
                plainBuf.deleteCharAt(plainBuf.length()-1);
            }
            plainBuf.append("\n");
            htmlBuf.append("</tr>\n");
        }
    }

    protected void processRow(JTable table, StringBuffer plainBuf, StringBuffer htmlBuf, int[] rows, int idx, int[] cols) {
        for (int j=0; j<cols.length; j++) {
            int col=cols[j];
            if (shouldIgnore(col)) {
                data[idx+1][j]="";
                continue;
            }

            Object obj = table.getValueAt(rows[idx], col);
            String val;
            if (obj==null) {
                val = null;
            } else if (obj instanceof CommonTableBean) {
                // For CommonTableBean and TwoPricesBean values, the cell renderer is run first,
                // unselected and unfocused, and its returned component is discarded. Whatever the
                // renderer sets on the bean is therefore in place before its text is read.
                table.getCellRenderer(rows[idx], col).getTableCellRendererComponent(table,obj/*value*/
                    , false/*isSelected*/, false/*hasFocus*/, rows[idx], col);
                val = ((CommonTableBean)obj).getStringValue();
            } else if (obj instanceof TwoPricesBean){
                table.getCellRenderer(rows[idx], col).getTableCellRendererComponent(table,obj/*value*/
                    , false/*isSelected*/, false/*hasFocus*/, rows[idx], col);
                val=obj.toString();
            } else {
                val = obj.toString();
            }

            // Null values and null bean text become empty strings, so the width step in
            // processRows can call length on every entry.
            if (val==null) {
                val="";
            }
            data[idx+1][j]=val;
        }
    }

    protected boolean shouldIgnore(int columnId) {
        if (columnsToIgnore == null) return false;
        for (int ignoredColumnId : columnsToIgnore) {
            if (ignoredColumnId==columnId) {
                return true;
            }
        }
        return false;
    }
}
