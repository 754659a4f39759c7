package com.dalralix.dds2.greed.gui.component.dowjones;

import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Model of a news table. It keeps every message it was given ({@link #allRowData}, one per id) and
 * shows those whose text in some column contains the search pattern (case-insensitive); with no
 * pattern it shows all of them.
 */
public class DJNewsTableModelFilter<ColumnBean extends Enum<ColumnBean> & IColumn<Info>, Info extends INewsMessage>
        extends JLocalizableAnnotatedTableModel<ColumnBean, Info> {

    private static final long serialVersionUID = 1L;

    protected final List<Info> allRowData = new ArrayList<Info>();

    protected DJNewsTable<ColumnBean, Info> table;

    private String pattern;

    public DJNewsTableModelFilter(Class<ColumnBean> columnBeanClass, Class<Info> infoClass) {
        super(columnBeanClass, infoClass, null);
    }

    public void setTable(DJNewsTable<ColumnBean, Info> table) {
        this.table = table;
    }

    public DJNewsTable<ColumnBean, Info> getTable() {
        return table;
    }

    /**
     * Adds the message, or replaces the one with the same id; a DELETE action removes it instead.
     */
    public void insert(Info info) {
        if (info.getAction() == INewsMessage.Action.DELETE) {
            remove(info.getId());
            return;
        }
        int index = indexOf(info.getId());
        if (index >= 0) {
            allRowData.set(index, info);
        } else {
            allRowData.add(info);
        }
        refilter();
    }

    public void remove(String id) {
        int index = indexOf(id);
        if (index >= 0) {
            allRowData.remove(index);
            refilter();
        }
    }

    public void clearAll() {
        allRowData.clear();
        refilter();
    }

    /**
     * @return the message shown at the given model row
     */
    public Info get(int row) {
        return getRowData(row);
    }

    public void setPattern(String pattern) {
        this.pattern = pattern == null || pattern.trim().isEmpty() ? null : pattern.trim().toLowerCase(Locale.ROOT);
        refilter();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return getColumnBean(column).getValue(getRowData(row));
    }

    private void refilter() {
        List<Info> shown = new ArrayList<Info>();
        for (Info info : allRowData) {
            if (matches(info)) {
                shown.add(info);
            }
        }
        setData(shown);
    }

    private boolean matches(Info info) {
        if (pattern == null) {
            return true;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            Object value = getColumnBean(i).getValue(info);
            // dates are drawn formatted, so their raw text is not searched
            if (value != null && !(value instanceof Date)
                    && value.toString().toLowerCase(Locale.ROOT).contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    private int indexOf(String id) {
        for (int i = 0; i < allRowData.size(); i++) {
            if (id != null && id.equals(allRowData.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }
}
