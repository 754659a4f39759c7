/*
 * Renders boolean values as a centred checkbox in both tables and lists, reusing this single
 * component for every cell. Each call sets background and foreground from the table or list
 * selection state, sets the checked state, and picks one of four icons by whether the box is
 * checked and the cell is selected. The icons are loaded in the constructor and reloaded on zoom
 * changes, and the renderer registers itself for theme changes.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.util.ImageFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * CheckBoxCellRenderer
 */
public class CheckBoxCellRenderer<T> extends CommonCheckBox implements TableCellRenderer, ListCellRenderer<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Icons for cells that are not selected; the selected pair below is drawn for selected rows.
     */
    private Icon regularCheckedIcon;
    private Icon regularUncheckedIcon;

    private Icon selectedCheckedIcon;
    private Icon selectedUncheckedIcon;

    public CheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);

        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener( this );
        decorateIcons();
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column)
    {
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
        } else {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        setValue(value);
        // isSelected() reads back the checked state just set by setValue, so a subclass that
        // overrides setValue decides how values map to checked.
        return getComponent(isSelected(), isSelected);
    }

    /**
     * Sets the checked state from a table value. Only Boolean.TRUE renders checked; null and
     * values of any other type render unchecked.
     */
    protected void setValue(Object value) {
        setSelected(Boolean.TRUE.equals(value));
    }


    @Override
    public Component getListCellRendererComponent(
            JList<? extends T> list,
            T value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        // The list path sets colours from the list, as the table path does from the table.
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        return getComponent(getValue( value ), isSelected);
    }

    /**
     * The list path's counterpart of setValue: only Boolean.TRUE gives true.
     */
    public boolean getValue(T value) {
        return Boolean.TRUE.equals( value );
    }

    protected Component getComponent(boolean value, boolean isSelected) {
        setSelected( value );
        // The component is shared across cells, so the icon for the current state is replaced on
        // every call; a checked box gets its selected icon, an unchecked one its plain icon.
        if (value) {
            setSelectedIcon(isSelected ? selectedCheckedIcon : regularCheckedIcon);
        } else {
            setIcon(isSelected ? selectedUncheckedIcon : regularUncheckedIcon);
        }
        return this;
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // Icons are reloaded so they match the new size, and opacity is set again after the
        // superclass update.
        decorateIcons();
        setOpaque(true);
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        setOpaque(true);
    }

    private void decorateIcons() {
        // Regular variants follow the platform theme; selected variants use the hover type tinted
        // with the table's selection foreground colour key.
        this.regularUncheckedIcon = ImageFactory.getResizedIcon("checkbox_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        this.selectedUncheckedIcon = ImageFactory.getResizedIcon("checkbox_unchecked.png", ImageFactory.ImageType.HOVER, "CommonTable.selectionForeground");
        this.regularCheckedIcon = ImageFactory.getResizedIcon("checkbox_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        this.selectedCheckedIcon = ImageFactory.getResizedIcon("checkbox_checked.png", ImageFactory.ImageType.HOVER, "CommonTable.selectionForeground");

    }

}
