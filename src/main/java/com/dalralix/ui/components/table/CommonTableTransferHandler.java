/*
 * Supports copy only: createTransferable takes every view column of each selected view row,
 * processRows walks the rows and processRow appends each one to both buffers. It then closes the
 * HTML and wraps both strings in a transferable that offers HTML first and plain text second.
 */
package com.dalralix.ui.components.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Copies the selected cells of a table as tab separated text and as an HTML table.
 * {@link #processRows} builds all rows (header included by subclasses), {@link #processRow} one row.
 */
public class CommonTableTransferHandler extends TransferHandler {

    private static final long serialVersionUID = 1L;

    @Override
    public int getSourceActions(JComponent c) {
        return COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        if (!(c instanceof JTable)) {
            // Returning null starts no transfer; the same happens when no row is selected.
            return null;
        }
        JTable table = (JTable) c;
        int[] rows = table.getSelectedRows();
        if (rows.length == 0) {
            return null;
        }
        // These are view column indices 0 to n-1, so cells come out in on-screen column order,
        // including columns shrunk to width 0.
        int[] cols = new int[table.getColumnCount()];
        for (int i = 0; i < cols.length; i++) {
            cols[i] = i;
        }
        StringBuffer plainBuf = new StringBuffer();
        StringBuffer htmlBuf = new StringBuffer("<html>\n<body>\n<table>\n");
        processRows(table, plainBuf, htmlBuf, rows, cols);
        htmlBuf.append("</table>\n</body>\n</html>");
        // Drops the newline after the last row: rows a,b and c,d give "a\tb\nc\td" rather than
        // ending in a newline.
        if (plainBuf.length() > 0 && plainBuf.charAt(plainBuf.length() - 1) == '\n') {
            plainBuf.deleteCharAt(plainBuf.length() - 1);
        }
        return new TableTransferable(plainBuf.toString(), htmlBuf.toString());
    }

    /**
     * The idx handed to processRow is a position in rows, not a row number; rows themselves holds
     * view row indices.
     */
    protected void processRows(JTable table, StringBuffer plainBuf, StringBuffer htmlBuf, int[] rows, int[] cols) {
        for (int i = 0; i < rows.length; i++) {
            processRow(table, plainBuf, htmlBuf, rows, i, cols);
        }
    }

    protected void processRow(JTable table, StringBuffer plainBuf, StringBuffer htmlBuf, int[] rows, int idx, int[] cols) {
        htmlBuf.append("<tr>\n");
        for (int j = 0; j < cols.length; j++) {
            Object value = table.getValueAt(rows[idx], cols[j]);
            String text = value == null ? "" : value.toString();
            plainBuf.append(text).append(j < cols.length - 1 ? "\t" : "\n");
            // Only the HTML copy is escaped, so a < in a cell becomes &lt; there, while the plain
            // text keeps the value as it is.
            htmlBuf.append("  <td>").append(StringEscapeUtils.escapeHtml4(text)).append("</td>\n");
        }
        htmlBuf.append("</tr>\n");
    }

    /**
     * The copied cells as plain text and HTML.
     */
    private static class TableTransferable implements Transferable {

        private static final DataFlavor HTML_FLAVOR = createHtmlFlavor();

        private final String plain;
        private final String html;

        TableTransferable(String plain, String html) {
            this.plain = plain;
            this.html = html;
        }

        private static DataFlavor createHtmlFlavor() {
            try {
                // The checked ClassNotFoundException is rethrown unchecked so the method can
                // initialise a static field.
                return new DataFlavor("text/html;class=java.lang.String");
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // HTML is listed first, as the richer flavor that a receiving application may prefer.
            return new DataFlavor[] {HTML_FLAVOR, DataFlavor.stringFlavor};
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return HTML_FLAVOR.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (HTML_FLAVOR.equals(flavor)) {
                return html;
            }
            if (DataFlavor.stringFlavor.equals(flavor)) {
                return plain;
            }
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
