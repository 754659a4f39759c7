/*
 * Draws an exposure cell as a horizontal bar, filled from the right edge in proportion to the
 * cell's percentage, with the exposure text right-aligned on top by horizontal glue.
 * getTableCellRendererComponent stores the percentage and picks the bar colour. The panel's
 * paintComponent reads that stored percentage when the table paints the cell straight afterwards,
 * so one renderer instance serves every cell. The renderer registers with the appearance theme
 * manager at construction and passes theme and zoom changes on to its label.
 */
package com.dalralix.dds2.greed.gui.component.table;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.quoter.TickButtonColorMode;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.math.BigDecimal;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class ExposureCellRenderer extends DefaultTableCellRenderer implements IAppearanceThemeObservable {

    private CommonPanel contentPanel;
    private CommonLabel valueLabel;
    private BigDecimal percentage;

    public ExposureCellRenderer() {
        contentPanel = new CommonPanel() {
            protected void paintComponent(Graphics graphics) {
                int width = getWidth();
                int height = getHeight();

                Graphics2D g2d = ((Graphics2D) graphics.create());
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

                // fill background to component bound
                g2d.setColor(getBackground());
                g2d.fillRect(0, 0, width, height);

                // Example: width 100 and percentage 0.25 give x 75, so the right 25 pixels are
                // filled; percentage 0 gives x 100 and an empty bar.
                int x = (int)(width * (1 - percentage.doubleValue()));
                int y = 0;
                // When a nonzero percentage still lands x on the width, x is moved back one pixel,
                // so the bar is at least one pixel wide.
                if (x == width && BigDecimal.ZERO.compareTo(ExposureCellRenderer.this.percentage) != 0) {
                    x--;
                }

                // draw
                g2d.setColor(getForeground());
                g2d.fillRect(x, y, width - x, height);


                // dispose
                g2d.dispose();
            }
        };
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));
        valueLabel = new CommonLabel();
        contentPanel.add(Box.createHorizontalGlue());
        contentPanel.add(valueLabel);
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object object, boolean selected, boolean focused, int row, int col) {
        // The default renderer is configured first to supply the selection-aware colours used
        // below; it shows a null value directly.
        Component renderer = super.getTableCellRendererComponent(table, object, selected, focused, row, col);
        if (object == null) {
            return renderer;
        }
        valueLabel.setForeground(renderer.getForeground());
        ExposureCellBean exposureCellBean = (ExposureCellBean)object;
        // Zero counts as positive exposure and takes the bid colour.
        boolean positiveExposure = exposureCellBean.getExposureValue().signum() > -1;
        this.percentage = exposureCellBean.getExposurePercentage();
        valueLabel.setText(exposureCellBean.toString());
        // When the row is selected, the bar colour equals the background, so the bar blends in and
        // only the text stands out.
        if (selected) {
            contentPanel.setBackground(renderer.getBackground());
            contentPanel.setForeground(renderer.getBackground());
        } else {
            // Unselected rows use the table's alternating row colours, chosen by view row parity.
            contentPanel.setBackground((row&1) == 1 ? UIManager.getColor("CommonTable.oddRowBackground") : UIManager.getColor("CommonTable.evenRowBackground"));

            TickButtonColorMode mode = GreedContext.getTickButtonColorController().getSelectedColorMode();
            int valueColorAlpha = 75;
            Color bidColor;
            Color askColor;
            // In fixed mode, the bid colour comes from the ask side's down colour and the ask
            // colour from the bid side's up colour; otherwise each comes from its own side. Both
            // colours are then made translucent with alpha 75 of 255.
            if (mode.isFixed()) {
                bidColor = mode.getAsk().getDownColor().getVolumeColor();
                askColor = mode.getBid().getUpColor().getVolumeColor();
            } else {
                bidColor = mode.getBid().getUpColor().getVolumeColor();
                askColor = mode.getAsk().getDownColor().getVolumeColor();
            }
            bidColor = new Color(bidColor.getRed(), bidColor.getGreen(), bidColor.getBlue(), valueColorAlpha);
            askColor = new Color(askColor.getRed(), askColor.getGreen(), askColor.getBlue(), valueColorAlpha);

            contentPanel.setForeground(positiveExposure ? bidColor : askColor);
        }
        return contentPanel;
    }

    @Override
    public void applyNewTheme() {
        valueLabel.applyNewTheme();
    }

    @Override
    public void applyZoomMode() {
        valueLabel.applyZoomMode();
    }
}
