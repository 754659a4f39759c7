/*
 * Shows, right-aligned in one row, a selected-positions caption and count, then a two-space
 * splitter, then a profit/loss caption and total. Both captions start hidden and the count starts
 * empty; getters expose them so that other code can show the captions and fill in the count.
 * updateProfitLoss sets the total's text and colour itself, and the total label has no getter. The
 * height is capped at 15 pixels, and the border draws a top line beneath a 5-pixel gap.
 */
package com.dalralix.dds2.greed.gui.component.positions;

import com.dalralix.dds2.greed.gui.component.AccountStatementPanel;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PositionsStatusBar extends CommonPanel {

    private static final int MAX_STATUS_BAR_HEIGHT = 15;
    private static final int TOP_INSET = 5;
    
    private JLocalizableLabel positionsSelectedTextLabel;
    private CommonLabel positionsSelectedLabel;
    private CommonLabel profitLossSumLabel;
    private JLocalizableLabel profitLossTextLabel;
    private CommonLabel splitterLabel;

    public PositionsStatusBar() {
        // TOP_INSET is reused here as the horizontal gap between labels; there is no vertical gap.
        super(new FlowLayout(FlowLayout.RIGHT, TOP_INSET, 0));
        
        positionsSelectedTextLabel = new JLocalizableLabel("position.table.status.bar.selected");
        positionsSelectedLabel = new CommonLabel();
        profitLossSumLabel = new CommonLabel();
        profitLossTextLabel = new JLocalizableLabel("position.table.status.bar.pl");
        splitterLabel = new CommonLabel("  ");
        
        positionsSelectedTextLabel.setVisible(false);
        add(positionsSelectedTextLabel);
        add(positionsSelectedLabel);
        add(splitterLabel);
        profitLossTextLabel.setVisible(false);
        add(profitLossTextLabel);
        add(profitLossSumLabel);

        // Width is unbounded so the bar can stretch across its container, while height stays at
        // most MAX_STATUS_BAR_HEIGHT.
        setMaximumSize(new Dimension(Integer.MAX_VALUE, MAX_STATUS_BAR_HEIGHT));

        this.setCustomBorderCreator(new IBorderCreator(){
            @Override
             public Border createBorder() {
               // The outer empty border adds a TOP_INSET gap above an inner 1-pixel top line drawn
               // in the theme's CommonBorder.lineColor.
               return BorderFactory.createCompoundBorder(new EmptyBorder(TOP_INSET, 0, 0, 0), BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("CommonBorder.lineColor")));
            }
        });
    }

    public JLocalizableLabel getPositionsSelectedTextLabel() {
        return positionsSelectedTextLabel;
    }
    
    public CommonLabel getPositionsSelectedLabel() {
        return positionsSelectedLabel;
    }

    public CommonLabel getSplitterLabel() {
        return splitterLabel;
    }

    public JLocalizableLabel getProfitLossTextLabel() {
        return profitLossTextLabel;
    }
    
    /**
     * Writes the currency, a space, then the total formatted with AccountStatementPanel.PL_FORMAT;
     * for example, a total of -12.5 is shown in red, and zero or positive totals in green.
     */
    public void updateProfitLoss(String jfCurrency, BigDecimal totalProfitLoss) {
        if (totalProfitLoss != null) {
            profitLossSumLabel.setText(jfCurrency + " " + AccountStatementPanel.PL_FORMAT.format(totalProfitLoss));
            // The comparison is greater than zero only when the total is below zero; a total of
            // exactly zero takes the green branch.
            profitLossSumLabel.setForeground(BigDecimal.ZERO.compareTo(totalProfitLoss) > 0
                ? UIManager.getColor("CommonTable.redForeground")
                    : UIManager.getColor("CommonTable.greenForeground"));
        }
        else {
            // A null total shows N/A, still coloured green.
            profitLossSumLabel.setText("N/A");
            profitLossSumLabel.setForeground(UIManager.getColor("CommonTable.greenForeground"));
        }
    }
    
}
