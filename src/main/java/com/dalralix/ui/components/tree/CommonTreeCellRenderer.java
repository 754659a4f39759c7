/*
 * Renders tree cells with colours read from theme keys in UIManager and a font from the appearance
 * theme manager. Both are set in the constructor and set again whenever applyNewTheme or
 * applyZoomMode is called. The icon helpers set the leaf, open and closed icons together.
 */
package com.dalralix.ui.components.tree;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Tree cell renderer in the theme's colours and the zoomed list font.
 */
public class CommonTreeCellRenderer extends DefaultTreeCellRenderer implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    public CommonTreeCellRenderer() {
        applyNewTheme();
        applyZoomMode();
    }

    /** One icon for leaves and for open and closed folders. */
    public void setAllIcons(javax.swing.Icon icon) {
        setLeafIcon(icon);
        setOpenIcon(icon);
        setClosedIcon(icon);
    }

    /** Back to the look and feel's tree icons. */
    public void setDefaultIcons() {
        setLeafIcon(getDefaultLeafIcon());
        setOpenIcon(getDefaultOpenIcon());
        setClosedIcon(getDefaultClosedIcon());
    }

    @Override
    public void applyNewTheme() {
        Color background = UIManager.getColor("CommonTree.background");
        Color foreground = UIManager.getColor("CommonLabel.defaultForeground");
        // Selection colours are read from the table keys, so a selected tree row looks like a
        // selected table row. The selection background is also used as the selection border
        // colour, so the border is drawn in the same colour as the fill.
        Color selectionBackground = UIManager.getColor("CommonTable.selectionBackground");
        Color selectionForeground = UIManager.getColor("CommonTable.selectionForeground");
        // A key the theme lacks leaves the colour that was set before, so switching to a theme
        // without that key keeps the previous theme's colour.
        if (background != null) {
            setBackgroundNonSelectionColor(background);
        }
        if (foreground != null) {
            setTextNonSelectionColor(foreground);
        }
        if (selectionBackground != null) {
            setBackgroundSelectionColor(selectionBackground);
            setBorderSelectionColor(selectionBackground);
        }
        if (selectionForeground != null) {
            setTextSelectionColor(selectionForeground);
        }
    }

    @Override
    public void applyZoomMode() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonList.font"));
    }
}
