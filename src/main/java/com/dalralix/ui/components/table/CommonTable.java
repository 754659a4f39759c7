/*
 * Extends Swing's JTable with look-and-feel colors from UIManager keys and a font and zoom ratio
 * from the appearance theme manager, which size rows and cell padding. prepareRenderer and
 * prepareEditor color each cell by priority: selection, then editable, then striped or plain
 * background. JTable's constructor already calls updateUI before this class's field initializers
 * run, so the decorate methods fall back to literal keys while their fields are null; init then
 * adds the header double-click sorting and the column-visibility header popup. Context popups come
 * from either a CommonPopup or an IPopupDelegate. cacheTableSelection and restoreTableSelection
 * must be called as a pair around a model reload.
 */
package com.dalralix.ui.components.table;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.IPopupContainer;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.popup.PopupContainerMouseAdapter;
import com.dalralix.ui.components.popup.TableColumnPopupCheckBoxMenuItem;
import com.dalralix.ui.components.table.renderers.CommonTableCellRenderer;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.OperatingSystemType;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

// NOT thread-safe. must be called from Event Dispatch Thread only
public class CommonTable extends JTable implements CommonUIComponent, IAppearanceThemeObservable, IPopupContainer {

    private static final long serialVersionUID = 1L;

    /**
     * Padding border forced onto every JComponent renderer in prepareRenderer; decorateFonts
     * rebuilds it so the horizontal padding follows the zoom ratio, 3 pixels at ratio 1.0.
     */
    private Border defaultRendererNoFocusBorder;

    /**
     * Base row height before zoom; decorateFonts multiplies it by the ratio and truncates, e.g. 18
     * * 1.25 = 22.5 gives 22.
     */
    public static final int DEFAULT_ROW_HEIGHT = 18;

    /**
     * While null, decorateThemeSpecific uses "CommonTable.plainBackground"; in plain mode
     * prepareRenderer and prepareEditor use this key for non-selected rows.
     */
    private String lafPropertyBackground;
    /**
     * These initializers run only after JTable's constructor has already called updateUI, so
     * during that first pass both fields are still null and the literal fallbacks in
     * decorateThemeSpecific and decorateFonts are used.
     */
    private String lafPropertyGridColor = "CommonTable.gridColor";
    private String lafPropertyFont      = "CommonTable.font";

    /**
     * Stays null until setCustomBorder; while null, decorateBorder leaves the table's border
     * untouched.
     */
    private Insets customBorderInsets;

    protected CommonPopup componentPopup;

    /**
     * When true, non-selected, non-editable rows use lafPropertyBackground instead of alternating
     * stripes.
     */
    private boolean plain;

    /**
     * When non-null, mouse popup triggers and the context-menu key go to this delegate before
     * normal event processing.
     */
    protected IPopupDelegate popupDelegate;

    /**
     * Built once by init; the header listener shows it only while tableHeaderPopupEnabled is true,
     * which it is not by default.
     */
    protected JPopupMenu tableHeaderPopup;
    protected MouseListener tableHeaderPopupMouseListener;
    protected boolean tableHeaderPopupEnabled = false;

    /** The selected ids cache. */
    private List<String> cachedSelectedIds = new ArrayList<String>();
    /** The Update selection on sort old value cache. */
    private boolean cachedUpdateSelectionOnSort;
    /** The selection anchor id cache. */
    private String cachedSelectionAnchorId;
    /** The selection lead id cache. */
    private String cachedSelectionLeadId;

    /**
     * The implicit JTable constructor has already installed the UI, colors and fonts through
     * updateUI, so init only adds behavior.
     */
    public CommonTable() {
        init();
    }

    public CommonTable(Object[][] data, String[] columnNames) {
        super(data, columnNames);
        init();
    }

    /**
     * With a null column model, JTable creates its columns through createDefaultColumnsFromModel,
     * so they are CommonTableColumn instances.
     */
    public CommonTable(AbstractTableModel dataModel) {
        this(dataModel, null);
    }

    /**
     * The header popup's item listeners cast columns to CommonTableColumn, so a supplied column
     * model must hold such columns for hiding and restoring to work.
     */
    public CommonTable(AbstractTableModel dataModel, TableColumnModel columnModel) {
        super(dataModel, columnModel);
        init();
    }

    /**
     * Notification from the UIManager that the L&F has changed.
     * Replaces the current UI object with a new {@link CommonTableUI}
     * and reapplies theme colors, fonts and the transfer handler.
     *
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {
        // Reached both from JTable's constructor and from applyNewTheme; after the new delegate is
        // installed, colors, border, font, row height, padding border and transfer handler are
        // applied again.
        setUI(createUI());
        decorateThemeSpecific();
        decorateFonts();
        updateTransferHandler();
    }

    /**
     * Creates the UI delegate for this table.
     * @return CommonTableUI
     */
    public TableUI createUI() {
        return new CommonTableUI();
    }

    /**
     * Replaces the handler only when the factory returns one; the base factory returns null, so
     * the table keeps whatever handler it already has.
     */
    protected void updateTransferHandler() {
        TransferHandler th = createTransferHandler();
        if(th!=null) {
            setTransferHandler(th);
        }
    }

    protected TransferHandler createTransferHandler() {
        return null;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // Background priority is selection first, then editable cells except CommonCheckBox
        // renderers, then stripes or the plain key. The stripe test uses zero-based view rows: row
        // 3 gives (3&1)==1 and reads "CommonTable.evenRowBackground", row 0 reads the odd key.
        Component c = super.prepareRenderer(renderer, row, column);

        Color rowBackColor = null;

        if(isCellSelected(row, column)) {
            rowBackColor = getSelectionBackground();
        } else {
            if(isCellEditable(row, column) && !(c instanceof CommonCheckBox) ) {
                rowBackColor = UIManager.getColor("CommonTable.editableBackground");
            } else {
                if(!isPlain()) {
                    rowBackColor = UIManager.getColor((row&1) == 1 ? "CommonTable.evenRowBackground" : "CommonTable.oddRowBackground");
                } else {
                    rowBackColor = UIManager.getColor(lafPropertyBackground);
                }
            }
        }


        // A missing UIManager key yields null, which leaves the background the renderer chose.
        if(rowBackColor != null) {

            c.setBackground(rowBackColor);
        }

        // Overwrites the renderer's own border on every call, so focused cells get the same
        // padding as others.
        if(c instanceof JComponent) {
            ((JComponent)c).setBorder(defaultRendererNoFocusBorder);
        }

        return c;
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // Unlike prepareRenderer, the editable test comes before the selection test, so an
        // editable non-checkbox editor shows the editable background even on a selected row; only
        // the selected branch also sets the foreground.
        Component c = super.prepareEditor(editor, row, column);

        if(isCellEditable(row, column) && !(c instanceof CommonCheckBox) ) {
            c.setBackground(UIManager.getColor("CommonTable.editableBackground"));
        } else if (isCellSelected(row, column)) {
            c.setBackground(getSelectionBackground());
            c.setForeground(getSelectionForeground());
        } else {
            if(!isPlain()) {
                Color rowBackColor = UIManager.getColor((row&1) == 1 ? "CommonTable.evenRowBackground" : "CommonTable.oddRowBackground");
                c.setBackground(rowBackColor);
            } else {
                c.setBackground(UIManager.getColor(lafPropertyBackground));
            }
        }

        return c;
    }

    /**
     * Create default table header for table
     *
     * @return JTableHeader
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new CommonTableHeader(columnModel);
    }

    @Override
    public void setAllSizes(Dimension size) {
        // Always throws, so callers cannot use this CommonUIComponent operation on a table.
        throw new UnsupportedOperationException();
    }

    @Override
    public CommonToolTip createToolTip() {
        return new CommonToolTip(this);
    }


    private void init() {
        // Empty sets stop the focus manager from consuming Tab and Shift+Tab, leaving them to the
        // table's own key bindings.
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet<AWTKeyStroke>());
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));

        // Covers every column class that has no more specific renderer registered.
        setDefaultRenderer(Object.class, new CommonTableCellRenderer());

        // double click on a header resets sorting and sorts by the clicked column
        getTableHeader().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a left double-click with a row sorter present acts. The view column is
                // converted to a model index because sort keys use model indices; clearing the
                // keys first makes toggleSortOrder start the clicked column as the sole, ascending
                // key.
                if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
                    if(getRowSorter() != null) {
                        int columnIndex = getTableHeader().columnAtPoint(e.getPoint());
                        if(columnIndex != -1) {
                            columnIndex = convertColumnIndexToModel(columnIndex);
                            getRowSorter().setSortKeys(null);
                            getRowSorter().toggleSortOrder(columnIndex);
                        }
                    }
                }
            }

        });

        // disable focus header action
        GuiUtils.removeFromActionMap(this, "focusHeader");

        // Builds one popup item for each column present now, after JTable's constructor created
        // the columns; columns added later get no item.
        buildHeaderPopup();
        // Runs again after the listeners are installed, so a handler from createTransferHandler is
        // set once construction reaches this point.
        updateTransferHandler();
    }

    private void decorateThemeSpecific() {
        // Null field values fall back to literal keys because this runs first inside JTable's
        // constructor, before the field initializers.
        setBackground(UIManager.getColor(lafPropertyBackground != null ? lafPropertyBackground : "CommonTable.plainBackground"));
        setForeground(UIManager.getColor("CommonTable.foreground"));
        setSelectionBackground(UIManager.getColor("CommonTable.selectionBackground"));
        setSelectionForeground(UIManager.getColor("CommonTable.selectionForeground"));
        setGridColor(UIManager.getColor(lafPropertyGridColor != null ? lafPropertyGridColor : "CommonTable.gridColor"));
        decorateBorder();
    }

    private void decorateBorder() {
        // The matte border always uses "CommonTable.gridColor", not lafPropertyGridColor, so it
        // follows theme changes through updateUI.
        if(customBorderInsets != null) {
            setBorder(BorderFactory.createMatteBorder(
                    customBorderInsets.top,
                    customBorderInsets.left,
                    customBorderInsets.bottom,
                    customBorderInsets.right,
                    UIManager.getColor("CommonTable.gridColor")));
        }
    }

    private void decorateFonts() {
        // With a zoom ratio of 1.5, rows become (int)(18 * 1.5) = 27 pixels and the padding
        // Math.round(4.5) = 5, giving an empty border of 1, 5, 1, 5.
        IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
        Font font = appearanceThemeManager.getFont(lafPropertyFont != null ? lafPropertyFont : "CommonTable.font");
        setFont(font);
        float scale = appearanceThemeManager.getCurrentZoomMode().getRatio();
        setRowHeight((int)(DEFAULT_ROW_HEIGHT * scale));
        int insets = Math.round(3 * scale);
        defaultRendererNoFocusBorder = BorderFactory.createEmptyBorder(1, insets, 1, insets);
    }

    @Override
    public void applyNewTheme() {
        // A theme change needs the full updateUI path, because colors, the UI delegate and fonts
        // all depend on the theme.
        updateUI();
    }

    @Override
    public void applyZoomMode() {
        // Zoom touches only font, row height and the renderer padding border, not colors.
        decorateFonts();
    }

    /**
     * Applied at once and kept across theme changes, since decorateThemeSpecific calls
     * decorateBorder again.
     */
    public void setCustomBorder(int top, int left, int bottom, int right) {
        this.customBorderInsets = new Insets(top, left, bottom, right);

        decorateBorder();
    }

    public void setLafPropertyBackground(String lafPropertyBackground) {
        this.lafPropertyBackground = lafPropertyBackground;
        // Applies the color at once; theme changes read the key again through
        // decorateThemeSpecific.
        super.setBackground(UIManager.getColor(lafPropertyBackground));
    }

    public void setLafPropertyGridColor(String lafPropertyGridColor) {
        this.lafPropertyGridColor = lafPropertyGridColor;
        super.setGridColor(UIManager.getColor(lafPropertyGridColor));
    }

    public void setLafPropertyFont(String lafPropertyFont) {
        this.lafPropertyFont = lafPropertyFont;
        // Goes through applyZoomMode so the new font key is read and row height and padding are
        // recomputed with it.
        applyZoomMode();
    }

    @Override
    public void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
    }

    @Override
    public void processMouseEvent(MouseEvent e) {
        // The delegate sees the trigger first; the event still continues into normal Swing
        // processing afterwards.
        if(isPopupDelegated() && e.isPopupTrigger()) {
            firePopupDelegate(e);
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
        if(isPopupDelegated()) {
            if(e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                firePopupDelegate(e);
            }
        }
        super.processKeyEvent(e);
        // The copy to an ancestor is sent only after the table has handled the key itself.
        redispatchKeyEventToParent(e);
    }

    // This is used if we want to propagate current KeyEvent to parent components
    boolean dispatchKeyEventToParent = false;

    public void setDispatchKeyEventToParent(boolean dispatchKeyEventToParent) {
        this.dispatchKeyEventToParent = dispatchKeyEventToParent;
    }

    public boolean isDispatchKeyEventToParent() {
        return dispatchKeyEventToParent;
    }

    /**
     * Walks up from the event source's parent to the first ancestor with at least one KeyListener,
     * then dispatches a fresh KeyEvent whose source is that ancestor, copying ID, time, modifiers,
     * code, char and location. If no ancestor has a listener, nothing is sent.
     */
    protected void redispatchKeyEventToParent(KeyEvent e) {
        if(!isDispatchKeyEventToParent()) return;

        Component source = e.getComponent();
        // !!! Do not use JComponent, because it might intercept dispatched key event
        Component parent = source.getParent();
        while(parent != null) {
            if(parent.getKeyListeners().length > 0) {
                break;
            }
            parent = parent.getParent();
        }

        if(parent != null) {
            KeyEvent e2 = new KeyEvent(parent, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
            parent.dispatchEvent(e2);
        }
    }

    @Override
    public CommonPopup getPopup() {
        return componentPopup;
    }

    @Override
    public void setPopup(CommonPopup componentPopup) {
        // Must run before the field is assigned, because it compares the old popup with the new
        // one: null to non-null adds one PopupContainerMouseAdapter, non-null to null removes the
        // first one found, and other changes leave listeners as they are.
        addMouseListenerIfNeed(componentPopup);
        this.componentPopup = componentPopup;
    }

    public void setPlain(boolean plain) {
        // Takes effect the next time cells are rendered; no repaint is requested here.
        this.plain = plain;
    }

    public boolean isPlain() {
        return plain;
    }

    protected void addMouseListenerIfNeed(CommonPopup popupValue) {
        if (componentPopup == null && popupValue != null) {
            addMouseListener(new PopupContainerMouseAdapter());
        } else if (componentPopup != null && popupValue == null) {
            for (int i = 0; i < getMouseListeners().length; i++) {
                MouseListener mouseListener = getMouseListeners()[i];
                if (mouseListener instanceof PopupContainerMouseAdapter) {
                    removeMouseListener(mouseListener);
                    break;
                }
            }
        }
    }

    public void setPopupDelegate(IPopupDelegate popupDelegate) {
        this.popupDelegate = popupDelegate;
    }

    public boolean isPopupDelegated() {
        return popupDelegate != null;
    }

    protected void firePopupDelegate(MouseEvent e) {
        // A right-click on an unselected row selects only that row, while a click on an already
        // selected row keeps a multi-row selection. On systems other than macOS, a click outside
        // every row clears the selection.
        int row = rowAtPoint(e.getPoint());
        // change selection only in case,
        // if click happened outside of already selected area
        if((row == -1 && OperatingSystemType.MACOSX) || (row != -1 && !isRowSelected(row))) {
            setRowSelectionInterval(row, row);
        } else if (row == -1) {
            clearSelection();
        }
        // Coordinates are the mouse position in table space; the event is consumed after the
        // delegate runs.
        popupDelegate.maybeShowPopup(this, e.getX(), e.getY());
        e.consume();
    }

    protected void firePopupDelegate(KeyEvent e) {
        int x;
        int y;
        // The popup is centered horizontally. With no selection it opens at the top edge;
        // otherwise at the middle of the first selected row, assuming every row has getRowHeight()
        // height, e.g. height 18 and row 4 give y = 72 + 9 = 81.
        if(getSelectedRowCount() == 0) {
            x = getWidth() / 2;
            y = 0;
        } else {
            x = getWidth() / 2;
            y = getRowHeight() * getSelectedRow() + getRowHeight() / 2;
        }
        popupDelegate.maybeShowPopup(this, x, y);
        e.consume();
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // plain update of a bounded row range needs no lead/anchor restoration
        if(e != null
                && e.getType() == TableModelEvent.UPDATE
                && e.getFirstRow() != -1
                && e.getLastRow() != Integer.MAX_VALUE) {
            super.tableChanged(e);
            return;
        }
        //cache selection marks
        ListSelectionModel selModel = getSelectionModel();
        // Lead and anchor are saved as model indices only when both are valid view rows, because
        // sorting after the change may move rows. For example, view lead 2 maps to model row 5,
        // and after the update the sorter may show model row 5 at view row 0.
        int lead = -1;
        int anchor = -1;
        if(getSelectedRowCount() > 0) {
            lead = selModel.getLeadSelectionIndex();
            anchor = selModel.getAnchorSelectionIndex();

            int convertedRowCount = getRowCount();

            if(convertedRowCount > lead && convertedRowCount > anchor
                    && lead > -1 && anchor > -1) {
                //left lead anchor as model based index
                lead = convertRowIndexToModel(lead);
                anchor = convertRowIndexToModel(anchor);
            }
        }
        //proceed with full update
        super.tableChanged(e);
        //restore lead and anchor markers taking into account the row count
        if(getSelectedRowCount() > 0) {
            // The bound is the model row count because lead and anchor now hold model indices.
            int modelRows = getRowSorter() != null ? getRowSorter().getModelRowCount() : getRowCount();
            if(modelRows > lead && modelRows > anchor
                    && lead > -1 && anchor > -1) {
                anchor = convertRowIndexToView(anchor);
                lead = convertRowIndexToView(lead);
                // Adding or removing the lead's own single-row interval makes it the lead without
                // changing whether it is selected; setting the anchor afterwards overrides the
                // anchor that call also moved.
                if(selModel.isSelectedIndex(lead)) {
                    selModel.addSelectionInterval(lead, lead);
                } else {
                    selModel.removeSelectionInterval(lead, lead);
                }
                selModel.setAnchorSelectionIndex(anchor);
            }
        }
    }

    /**
     * Lets subclasses run JTable's plain model-change handling without the lead and anchor
     * restoration above.
     */
    protected void super_tableChanged(TableModelEvent e) {
        super.tableChanged(e);
    }

    @Override
    public void createDefaultColumnsFromModel() {
        // Same removal and re-creation as JTable's version, but columns come from
        // createTableColumn, so by default they are CommonTableColumn instances that the header
        // popup can hide and restore.
        TableModel m = getModel();
        if (m != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            while (cm.getColumnCount() > 0) {
                cm.removeColumn(cm.getColumn(0));
            }
            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                TableColumn newColumn = createTableColumn(i);
                addColumn(newColumn);
            }
        }
    }

    /**
     * Factory method creating default table column.
     * @return a new {@link CommonTableColumn} for the given model index
     */
    protected TableColumn createTableColumn(int index) {
        // Subclasses may return another column type, but the header popup's listeners cast to
        // CommonTableColumn.
        return new CommonTableColumn(index);
    }

    /**
     * Order matters: the popup must exist before the listener and items refer to it, and
     * decorateHeaderPopup expects fillHeaderPopup's layout of select-all at index 0, a separator
     * at index 1 and column items from index 2.
     */
    protected void buildHeaderPopup() {
        initHeaderPopup();
        initHeaderPopupMouseListener();
        fillHeaderPopup();
        decorateHeaderPopup();
    }

    protected void initHeaderPopup() {
        tableHeaderPopup = new CommonPopup();
    }

    protected void initHeaderPopupMouseListener() {
        tableHeaderPopupMouseListener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                // Checked on both press and release because platforms differ in which one reports
                // the popup trigger.
                if (e.isPopupTrigger() && tableHeaderPopupEnabled) {
                    updateTableHeaderPopupCheckBoxes();
                    tableHeaderPopup.show(getTableHeader(), e.getX(), e.getY());
                }
            }

            private void updateTableHeaderPopupCheckBoxes() {
                // A column counts as visible when its width is not zero. Item column IDs are
                // converted to view indices before lookup, and select-all is checked only when
                // every column item is checked.
                boolean allSelected = true;
                TableColumnModel model = getColumnModel();
                for(int i = 0; i < tableHeaderPopup.getComponentCount(); i++) {
                    if(tableHeaderPopup.getComponent(i) instanceof TableColumnPopupCheckBoxMenuItem) {
                        TableColumnPopupCheckBoxMenuItem item = (TableColumnPopupCheckBoxMenuItem)tableHeaderPopup.getComponent(i);
                        boolean b = model.getColumn(convertColumnIndexToView(item.getColumnID())).getWidth() != 0;
                        item.setSelectedSilently(b);
                        allSelected &= b;
                    }
                }
                ((CommonCheckBoxMenuItem)tableHeaderPopup.getComponent(0)).setSelectedSilently(allSelected);
            }
        };
        getTableHeader().addMouseListener(tableHeaderPopupMouseListener);
    }

    protected void fillHeaderPopup() {
        // Must stay at index 0: the listeners cast component 0 to CommonCheckBoxMenuItem and start
        // scanning column items at index 2.
        tableHeaderPopup.add(new CommonCheckBoxMenuItem("button.select.all"));
        tableHeaderPopup.addSeparator();
        for(int i = 0; i < getColumnCount(); i++) {
            // Each item stores i, which the listeners later pass to convertColumnIndexToView as a
            // model index; its text is the column identifier passed through setTranslatedText.
            CommonCheckBoxMenuItem menuItem = new TableColumnPopupCheckBoxMenuItem(null, i);
            menuItem.setTranslatedText(String.valueOf(getColumnModel().getColumn(i).getIdentifier()));
            tableHeaderPopup.add(menuItem);
        }
    }

    protected void decorateHeaderPopup() {
        for (int i = 0; i < tableHeaderPopup.getComponentCount(); i++) {
            Component c = tableHeaderPopup.getComponent(i);

            if(c instanceof TableColumnPopupCheckBoxMenuItem) {
                final TableColumnPopupCheckBoxMenuItem checkBoxMenuItem = (TableColumnPopupCheckBoxMenuItem)c;

                checkBoxMenuItem.addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Checking restores the column and unchecking hides it, then select-all is
                        // recomputed from every checkbox item from index 2 onward.
                        if(checkBoxMenuItem.isSelected()) {
                            ((CommonTableColumn)getColumnModel().getColumn(convertColumnIndexToView(checkBoxMenuItem.getColumnID()))).restore();
                        } else {
                            ((CommonTableColumn)getColumnModel().getColumn(convertColumnIndexToView(checkBoxMenuItem.getColumnID()))).hide();
                        }
                        boolean allSelected = true;
                        for(int q = 2; q < tableHeaderPopup.getComponentCount(); q++) {
                            Component component = tableHeaderPopup.getComponent(q);
                            if(component instanceof CommonCheckBoxMenuItem) {
                                if(((CommonCheckBoxMenuItem)component).isSelected() == false) {
                                    allSelected = false;
                                    break;
                                }
                            }
                        }
                        ((CommonCheckBoxMenuItem)tableHeaderPopup.getComponent(0)).setSelectedSilently(allSelected);
                    }
                });

            } else if(c instanceof CommonCheckBoxMenuItem && i <= 1) { // "select all" item
                final CommonCheckBoxMenuItem checkBoxMenuItem = (CommonCheckBoxMenuItem)c;

                // Listens for actions rather than item changes, so it reacts to the user's click;
                // setSelected on each column item fires that item's ItemListener only when its
                // state changes, which hides or restores the column.
                checkBoxMenuItem.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        boolean selected = checkBoxMenuItem.isSelected();
                        for(int q = 2; q < tableHeaderPopup.getComponentCount(); q++) {
                            Component component = tableHeaderPopup.getComponent(q);
                            if(component instanceof CommonCheckBoxMenuItem) {
                                ((CommonCheckBoxMenuItem)component).setSelected(selected);
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * The header popup shows nothing until this is set to true.
     */
    public void setTableHeaderPopupEnabled(boolean tableHeaderPopupEnabled) {
        this.tableHeaderPopupEnabled = tableHeaderPopupEnabled;
    }

    public Border getDefaultRendererBorder() {
        return defaultRendererNoFocusBorder;
    }

    /**
     * Returns the largest renderer preferred width over all view rows of view column col, rendered
     * as unselected and unfocused; the header is not measured, an empty table gives 0, and the
     * column itself is not resized.
     */
    public int adjustColumnSizeToContent(int col) {
        int width = 0;
        for(int r = 0; r < getRowCount(); r++) {
            TableCellRenderer renderer = getCellRenderer(r, col);
            Object value = getValueAt(r, col);
            Component comp = renderer.getTableCellRendererComponent(this, value, false, false, r, col);
            int cur = comp.getPreferredSize().width;
            width = Math.max(width, cur);
        }
        return width;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // Take in the new value
        if (editingRow < getRowCount() && editingColumn < getColumnCount()) {
            super.editingStopped(e);
        } else {
            removeEditor();
        }
    }

    /**
     * Cache the table selection.
     */
    public void cacheTableSelection() {
        // Cache
        this.cachedUpdateSelectionOnSort = getUpdateSelectionOnSort();
        // Lead and anchor are stored as the identifying-column value of their model row, so that
        // column must hold String values. An index that no longer maps to a model row is stored as
        // null instead.
        if (getSelectionModel().getAnchorSelectionIndex() > -1) {
            try {
                this.cachedSelectionAnchorId = (String)
                getModel().getValueAt(convertRowIndexToModel(getSelectionModel().getAnchorSelectionIndex()),
                        getCacheSelectionIdentifyingColumnId());
            } catch (ArrayIndexOutOfBoundsException e) {
                this.cachedSelectionAnchorId = null;
            }
        } else {
            this.cachedSelectionAnchorId = null;
        }
        if (getSelectionModel().getLeadSelectionIndex() > -1) {
            try {
                this.cachedSelectionLeadId = (String)
                getModel().getValueAt(convertRowIndexToModel(getSelectionModel().getLeadSelectionIndex()),
                        getCacheSelectionIdentifyingColumnId());
            } catch (ArrayIndexOutOfBoundsException e) {
                this.cachedSelectionLeadId = null;
            }
        } else {
            this.cachedSelectionLeadId = null;
        }
        // Clear selection
        setUpdateSelectionOnSort(false);
        // Row order is not kept; only the identifying values of the selected rows that are still
        // in range are stored.
        this.cachedSelectedIds.clear();
        int[] selectedRows = getSelectedRows();
        for (int row : selectedRows) {
            if (row < this.getRowCount()) {
                int modelRow = convertRowIndexToModel(row);
                String id = (String) getModel().getValueAt(modelRow, getCacheSelectionIdentifyingColumnId());
                this.cachedSelectedIds.add(id);
            }
        }
        // Switching off selection updates on sort and entering an adjusting state keep listeners
        // from reacting while the model reloads. The state lasts until restoreTableSelection, so
        // each cache call must be followed by a restore.
        getSelectionModel().setValueIsAdjusting(true);
        clearSelection();
    }

    /**
     * Restore the table selection.
     */
    public void restoreTableSelection() {
        setUpdateSelectionOnSort(this.cachedUpdateSelectionOnSort);
        // Let's see if selectionAnchor and selectionLead can be restored
        int selectionLead = -1;
        int selectionAnchor = -1;
        // Restore selection
        if (!this.cachedSelectedIds.isEmpty()) {
            ListSelectionModel selectionModel = getSelectionModel();
            // Scans every view row, selecting those whose identifying value was cached. While the
            // cache is non-empty every row needs a non-null identifier. Lead and anchor are
            // restored only when both cached values are found again.
            for (int row = 0; row < this.getRowCount(); row++) {
                int modelRow = convertRowIndexToModel(row);
                String id = (String) getModel().getValueAt(modelRow, getCacheSelectionIdentifyingColumnId());
                if (this.cachedSelectedIds.contains(id)) {
                    selectionModel.addSelectionInterval(row, row);
                }
                // Check if selectionAnchor or selectionLead can be restored
                if (id.equals(this.cachedSelectionLeadId)) {
                    selectionLead = row;
                }
                if (id.equals(this.cachedSelectionAnchorId)) {
                    selectionAnchor = row;
                }
            }
        }
        // Let's try to restore selectionAnchor and selectionLead, in case they exist
        if (selectionLead != -1 && selectionAnchor != -1) {
            GuiUtils.setLeadAnchorWithoutSelection(getSelectionModel(), selectionLead, selectionAnchor);
        }
        // Ends the adjusting state opened by cacheTableSelection, even when nothing was cached, so
        // listeners see the final selection once.
        getSelectionModel().setValueIsAdjusting(false);
    }

    /**
     * Get this identifying column cacheSelectionId, or any column that uniquely identifies the row (could be row_id).
     * @return identifying column id (0 by default)
     */
    protected int getCacheSelectionIdentifyingColumnId() {
        // Column 0 by default; override when another model column holds unique String values for
        // each row.
        return 0;
    }

}
