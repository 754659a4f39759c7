/*
 * Serves one instrument group at a time from rows built once at construction. init loads every
 * available instrument, files all forex instruments under the first forex group met, sorts each
 * group by name and wraps each instrument in an InstrumentRow. setCurrentInstrumentGroup must run
 * before the table asks for rows, since each row lookup goes through the current group. Each
 * checkbox edit updates the row and then sends the ActionListener a command string saying whether
 * any selected row is ready. A pattern from setHighlightPattern makes text come back as HTML with
 * its matches marked.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.AvailableInstrumentProvider;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

public class InstrumentTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 3489622782769744106L;

    /**
     * InstrumentTable uses these model indexes as view indexes too; getColumnCount's 5 matches
     * them.
     */
    static final int COLUMN_SELECTED = 0;
    static final int COLUMN_INSTRUMENT = 1;
    static final int COLUMN_INSTRUMENT_NAME = 2;
    static final int COLUMN_BID = 3;
    static final int COLUMN_ASK = 4;

    /**
     * Filled only by init; it holds at most one forex key, the forex group met first.
     */
    private Map<IInstrumentGroup, List<InstrumentRow>> groupsMap;

    private IInstrumentGroup currentInstrumentGroup;

    private ActionListener actionListener;

    /**
     * When false, ticking Selected sets Bid and Ask to false, and a Selected row alone is enough
     * for the enable command.
     */
    private boolean allowAskBid = true;
    
    private String pattern = "";

    public InstrumentTableModel(ActionListener actionListener) {
        this.actionListener = actionListener;
        this.groupsMap = new HashMap<IInstrumentGroup, List<InstrumentRow>>();
        init();
    }

    private void init() {
        Map<IInstrumentGroup, List<Instrument>> groupInstruments = new HashMap<IInstrumentGroup, List<Instrument>>();
        IInstrumentGroup forexGroup = null;
        for (Instrument instrument : AvailableInstrumentProvider.INSTANCE.getInstruments()) {
            IInstrumentGroup groupType = instrument.getGroup();
            if (groupType.isForex()) {
                // The first forex group met becomes the key for every forex instrument: with forex
                // groups A then B, all their instruments go into one list under A.
                if (forexGroup == null) {
                    forexGroup = groupType;
                }
                groupType = forexGroup;
            }
            List<Instrument> list = groupInstruments.get(groupType);
            if (list == null) {
                list = new ArrayList<Instrument>();
                groupInstruments.put(groupType, list);
            }
            list.add(instrument);
        }
        for (Map.Entry<IInstrumentGroup, List<Instrument>> groupEntry : groupInstruments.entrySet()) {
            // String.compareTo is case-sensitive, so names starting with uppercase letters sort
            // before those starting with lowercase ones.
            Collections.sort(groupEntry.getValue(), new Comparator<Instrument>() {

                public int compare(final Instrument o1, final Instrument o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            List<InstrumentRow> rowList = new ArrayList<InstrumentRow>();
            groupsMap.put(groupEntry.getKey(), rowList);
            for (Instrument i : groupEntry.getValue()) {
                rowList.add(new InstrumentRow(i));
            }
        }
    }

    synchronized IInstrumentGroup getCurrentInstrumentGroup() {
        return currentInstrumentGroup;
    }

    synchronized void setCurrentInstrumentGroup(IInstrumentGroup currentInstrumentGroup) {
        // A forex argument is swapped for the forex key that init stored, since no other forex
        // group has a list in groupsMap; other groups are used as given and must not be null.
        if (currentInstrumentGroup.isForex()) {
            for (Map.Entry<IInstrumentGroup, List<InstrumentRow>> entry : groupsMap.entrySet()) {
                if (entry.getKey().isForex()) {
                    currentInstrumentGroup = entry.getKey();
                    break;
                }
            }
        }
        this.currentInstrumentGroup = currentInstrumentGroup;
        fireTableDataChanged();
    }

    /**
     * Bid and Ask are editable only while that row's Selected flag is true; Selected is always
     * editable, Instrument and Description never.
     */
    public boolean isCellEditable(int row, int column) {
        if (column == COLUMN_ASK || column == COLUMN_BID) {
            return (Boolean)getValueAt(row, COLUMN_SELECTED);
        }
        return column == COLUMN_SELECTED;
    }

    public Object getValueAt(int row, int column) {
        List<InstrumentRow> rows = groupsMap.get(getCurrentInstrumentGroup());
        InstrumentRow dataRow = rows.get(row);
        switch (column) {
            case COLUMN_INSTRUMENT:
                return dataRow.getInstrument();
            case COLUMN_INSTRUMENT_NAME:
                // Description comes back already highlighted, whereas the Instrument column
                // returns the object and leaves highlighting to the table's renderer.
                return createHighlightedText(dataRow.getInstrument().getDescription());
            case COLUMN_SELECTED:
                return dataRow.getSelected();
            case COLUMN_BID:
                return dataRow.getBidSelected();
            case COLUMN_ASK:
                return dataRow.getAskSelected();
            default:
                return null;
        }
    }

    public void setValueAt(Object aValue, int row, int column) {
        List<InstrumentRow> rows = groupsMap.get(getCurrentInstrumentGroup());
        InstrumentRow dataRow = rows.get(row);
        switch (column) {
            case COLUMN_SELECTED:
                // aValue must be a Boolean. Selected sets Bid and Ask through recursive calls with
                // selected & allowAskBid, so unticking clears both and ticking with allowAskBid
                // false leaves both false; each call fires its own row update and action, three of
                // each per Selected edit.
                Boolean selected = (Boolean)aValue;
                dataRow.setSelected(selected);
                setValueAt(selected & isAllowAskBid(), row, InstrumentTableModel.COLUMN_BID);
                setValueAt(selected & isAllowAskBid(), row, InstrumentTableModel.COLUMN_ASK);
                break;
            case COLUMN_BID:
                dataRow.setBidSelected((Boolean)aValue);
                break;
            case COLUMN_ASK:
                dataRow.setAskSelected((Boolean)aValue);
                break;
        }
        fireTableRowsUpdated(row, row);
        fireActionRowSelected();
    }

    /**
     * Sends the enable command when some row in the current group is Selected and either
     * allowAskBid is off or that row has Bid or Ask ticked. Example: one selected row with both
     * unticked and allowAskBid true yields the disable command.
     */
    void fireActionRowSelected() {
        List<InstrumentRow> rows = groupsMap.get(getCurrentInstrumentGroup());
        String action = "action_disable_start_button";
        for (InstrumentRow row : rows) {
            if (row.getSelected() && (!isAllowAskBid() || (row.getAskSelected() || row.getBidSelected()))) {
                action = "action_enable_start_button";
                break;
            }
        }

        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, action));
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_INSTRUMENT:
                return IFinancialInstrument.class;
            case COLUMN_INSTRUMENT_NAME:
                return String.class;
        }
        return Boolean.class;
    }

    public String getColumnName(int column) {
        switch (column) {
            case COLUMN_INSTRUMENT:
                return LocalizationManager.getText("column.instrument");
            case COLUMN_INSTRUMENT_NAME:
                return LocalizationManager.getText("column.description");
            case COLUMN_BID:
                return LocalizationManager.getText("column.bid");
            case COLUMN_ASK:
                return LocalizationManager.getText("column.ask");
            default:
                return "";
        }
    }

    public int getColumnCount() {
        return 5;
    }

    public int getRowCount() {
        return groupsMap.get(getCurrentInstrumentGroup()).size();
    }

    /**
     * Returns a fresh list holding the model's own InstrumentRow objects, so changing flags on
     * them changes the model, while adding or removing entries does not.
     */
    public List<InstrumentRow> getSelectedRows() {
        List<InstrumentRow> rows = groupsMap.get(getCurrentInstrumentGroup());
        List<InstrumentRow> selectedRows = new ArrayList<InstrumentRow>();
        for (InstrumentRow row : rows) {
            if (row.getSelected()) {
                selectedRows.add(row);
            }
        }
        return selectedRows;
    }

    /**
     * Only rows with Selected set change, and only the flag of colIdx when it is Ask or Bid; any
     * other index changes nothing but still fires both notifications.
     */
    public void selectAllSelected(boolean selected, int colIdx) {
        for (InstrumentRow row : getSelectedRows()) {
            if (COLUMN_ASK == colIdx) {
                row.setAskSelected(selected);
                continue;
            } else if (COLUMN_BID == colIdx) {
                row.setBidSelected(selected);
            }
        }
        fireActionRowSelected();
        fireTableDataChanged();
    }
    
    /**
     * Fires no table event, so cells keep their old text until the table repaints or the model
     * reports a change.
     */
    public void setHighlightPattern(String pattern) {
        if (pattern == null) pattern = "";
        this.pattern = pattern;
    }
    
    /**
     * Matching ignores case, and every occurrence is wrapped in a font tag with the highlighted
     * background. Example: value EUR/USD with pattern usd gives EUR/ followed by USD inside that
     * tag, all inside an html wrapper. With an empty pattern or no match, value comes back
     * unchanged.
     */
    public String createHighlightedText(String value) {
        if (!pattern.isEmpty() && value.toLowerCase().contains(pattern.toLowerCase())) {
            StringBuilder sb = new StringBuilder();
            int i;
            sb.append("<html>");
            Color bg = UIManager.getColor("CommonTable.highlightedBackground");
            // getRGB puts alpha in the top byte; substring(2) drops the first two hex digits,
            // which for an opaque color are the alpha ff, leaving six colour digits.
            String h = "#" + Integer.toHexString(bg.getRGB()).substring(2);
            // from jumps past each match, so matches never overlap: pattern aa in aaa marks only
            // the first two letters.
            for (int from = 0; from < value.length(); from = i + pattern.length()) {
                i = value.toLowerCase().indexOf(pattern.toLowerCase(), from);
                if (i < 0) {
                    sb.append(value.substring(from));
                    break;
                } else {
                    sb.append(value.substring(from, i));
                }
                sb.append("<font bgcolor='").append(h).append("'>");
                sb.append(value.substring(i, i + pattern.length()));
                sb.append("</font>");
            }
            sb.append("</html>");
            return sb.toString();
        } else {
            return value;
        }
    }

    /**
     * Flags already set on rows stay as they are; the table repaints and the start-button command
     * is recomputed under the new rule.
     */
    public void setAllowAskBid(boolean allowAskBid) {
        this.allowAskBid = allowAskBid;
        fireTableDataChanged();
        fireActionRowSelected();
    }

    public boolean isAllowAskBid() {
        return allowAskBid;
    }
}
