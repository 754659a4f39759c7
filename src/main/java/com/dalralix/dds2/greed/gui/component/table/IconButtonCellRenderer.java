/*
 * Renders a table cell as an icon-only button. The constructor loads a regular icon and a
 * selection-coloured variant from the same image name. Each render picks one of them by selection
 * state and enables or greys it out from the cell's Boolean value. The tooltip is held as a
 * localization key and is resolved again whenever the localization manager calls localize, while
 * zoom changes rebuild both icons. The instance registers itself with both managers during
 * construction.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.ImageFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A button cell renderer.
 */
public class IconButtonCellRenderer extends DefaultTableCellRenderer implements ILocalizable,
        IAppearanceThemeObservable {

    private static final long serialVersionUID = 4434876553122053209L;

    private String buttonName;
    private String toolTipKey;
    private int align; // Defaults to JLabel.CENTER.
    private Icon regularIcon;
    private Icon selectedIcon;

    public IconButtonCellRenderer(String buttonName, String toolTipKey) {
        this(buttonName, toolTipKey, CENTER);
    }

    /**
     * Constructs instance with icons loaded by the button image name.
     *
     * @param buttonName button image name
     * @param toolTipKey button tooltip key
     * @param align      horizontal alignment of the icon
     */
    public IconButtonCellRenderer(String buttonName, String toolTipKey, int align) {
        this.buttonName = buttonName;
        this.toolTipKey = toolTipKey;
        this.align = align;
        regularIcon = ImageFactory.getResizedIcon(buttonName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        // The selected variant has every colour replaced by the colour under
        // CommonTable.selectionForeground, the same colour selected rows use for their text.
        selectedIcon = ImageFactory.getResizedIcon(buttonName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CommonTable.selectionForeground");
        setIcon(regularIcon);
        // This call goes through the override below, so toolTipKey is stored as a key and the
        // tooltip shown is its localized text.
        setToolTipText(toolTipKey);

        LocalizationManager.addLocalizable(this);
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                row, column);
        label.setHorizontalAlignment(align);
        // The parent sets the text from value.toString(), for example "true" for a Boolean cell;
        // clearing it leaves only the icon.
        label.setText(null); // Reset.
        // Null counts as enabled; any other non-null value must be a Boolean or the cast throws
        // ClassCastException.
        label.setEnabled(value == null ? true : (Boolean) value);
        label.setIcon(isSelected ? selectedIcon : regularIcon);
        return label;
    }

    public void localize() {
        if (toolTipKey != null) {
            setToolTipText(toolTipKey);
        }
    }

    /**
     * The argument is a key, not display text: it is kept so localize can resolve it again, and
     * null clears the tooltip.
     */
    @Override
    public void setToolTipText(String toolTipKey) {
        this.toolTipKey = toolTipKey;
        super.setToolTipText(this.toolTipKey != null ? LocalizationManager.getText(this.toolTipKey) : null);
    }

    @Override
    public void applyNewTheme() {
    }

    @Override
    public void applyZoomMode() {
        // Only the fields change here; the new icons appear on the next render, because each
        // render call picks its icon afresh.
        regularIcon = ImageFactory.getResizedIcon(buttonName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        selectedIcon = ImageFactory.getResizedIcon(buttonName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CommonTable.selectionForeground");
    }
}
