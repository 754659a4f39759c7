/*
 * Renders boolean table cells as a switch button centred in a borderless panel, reusing the same
 * panel and button for every cell. The button's state follows the cell value and its font follows
 * the table. The button registers for theme changes.
 */
package com.dalralix.ui.components.table.renderers;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.togglebutton.SwitchButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * SwitchButtonCellRenderer.java
 */
public class SwitchButtonCellRenderer implements TableCellRenderer {


    protected CommonPanel panel;
    protected SwitchButton switchButton;

    public SwitchButtonCellRenderer(final String onTextKey, final String offTextKey) {
        switchButton = new SwitchButton(onTextKey, offTextKey);
        panel = new CommonPanel() {
            @Override
            public void setBackground(Color bg) {
                super.setBackground(bg);
                switchButton.setBackground(bg);
            }
            
            @Override
            public void setBounds (int x, int y, int width, int height) {
                super.setBounds( x, y, width, height);
            }
            
            @Override
            public void setBorder(Border border) {
                // skip
            }        
        };
        panel.setLayout( new BorderLayout() );
        panel.setCustomBorderCreator( new IBorderCreator() {            
            @Override
            public Border createBorder() {
                return BorderFactory.createEmptyBorder();
            }
        });

        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener( switchButton );
        panel.add( switchButton, BorderLayout.CENTER );
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
    ) {
        // Any non-Boolean value, including null, throws with an empty message, so a column using
        // this renderer must hold only Booleans.
        if (!(value instanceof Boolean)) throw new IllegalStateException("");

        final Boolean checked = (Boolean) value;

        switchButton.setSelected(checked);
        // The font is copied from the table on each call, so the switch text follows the table's
        // font.
        switchButton.setFont(table.getFont());

        return panel;
    }

}
