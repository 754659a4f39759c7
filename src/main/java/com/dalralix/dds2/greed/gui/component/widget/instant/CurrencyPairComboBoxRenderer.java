/*
 * Renders each combo-box entry as one panel with two stacked labels: the instrument's toString
 * text above its description. getListCellRendererComponent reuses the same panel and labels for
 * every cell. It copies colors from the default renderer, applies the current highlight string and
 * font keys, and gives the panel a left stripe colored by the instrument's group, cached per
 * color. The panel paints a plus mark in its top-right corner when a selected instrument is not
 * subscribed, otherwise an X when the ctrl flag is set. applyZoomMode empties the stripe cache so
 * stripe widths are recomputed for the new zoom ratio.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.label.HighlightableLabel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CurrencyPairComboBoxRenderer extends DefaultListCellRenderer implements IAppearanceThemeObservable {
    private CommonPanel contentPanel;
    private HighlightableLabel nameLabel;
    private HighlightableLabel descriptionLabel;
    
    /**
     * Look-and-feel font key that every render call re-applies to the name label, so a change
     * through setCurrencyFontKey shows at the next paint.
     */
    private String nameFontKey = "CommonComboBox.bigCurrencyComboFont"; 
    private String descriptionFontKey = "CommonLabel.font";
    
    /**
     * Text that both labels highlight on each render; null clears the highlight.
     */
    private String highlight;
    /**
     * Set on every render call and read by the panel's paintComponent; because one panel serves
     * all cells, it always reflects the cell rendered last.
     */
    private boolean unsubscribed = false;
    private boolean ctrlPressed = false;
    
    /**
     * Stripe borders keyed by group color; the stripe width depends on the zoom ratio at creation,
     * so applyZoomMode must clear this map.
     */
    private Map<Color, Border> instrumentTypeBorders = new HashMap<Color, Border>();
    /**
     * Field initializers run before the constructor body, so an override of createBorder runs
     * before the subclass's own fields are set and must not depend on them.
     */
    private Border innerBorder = createBorder();
    
    public CurrencyPairComboBoxRenderer() {
        contentPanel = new CommonPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                
                if (unsubscribed) {
                    // The mark is sized from the panel height and bumped to an even number so w /
                    // 2 is exact and the two strokes cross at their midpoints, e.g. height 18
                    // gives 5.14, truncated to 5, bumped to 6.
                    int w = (int) (getHeight() / 3.5);
                    if (w % 2 == 1) { w++; }
                    // A copy of the Graphics is used so the colour change does not leak to the
                    // caller's context, and it is disposed right after.
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setColor(getForeground());
                    g2.drawLine(getWidth() - 10 - w, 10 + w / 2, getWidth() - 10, 10 + w / 2);
                    // Horizontal then vertical stroke form a plus w pixels square, 10 px in from
                    // the right and top edges.
                    g2.drawLine(getWidth() - 10 - w / 2, 10, getWidth() - 10 - w / 2, 10 + w);
                    g2.dispose();
                } else if (ctrlPressed) {
                    int w = (int) (getHeight() / 3.5);
                    if (w % 2 == 1) { w++; }
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setColor(getForeground());
                    // Two diagonals of the same w-by-w square form an X; this is drawn only when
                    // the plus mark is not.
                    g2.drawLine(getWidth() - 10 - w, 10, getWidth() - 10, 10 + w);
                    g2.drawLine(getWidth() - 10 - w, 10 + w, getWidth() - 10, 10);
                    g2.dispose();
                }
            }
        };
        // A vertical BoxLayout stacks the name above the description.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setAlignmentX(LEFT_ALIGNMENT);
        contentPanel.setOpaque(true);
        // Initial border only; every render call replaces it.
        contentPanel.setBorder(innerBorder);
        
        nameLabel = createNameLabel();
        descriptionLabel = createDescriptionLabel();
        
        contentPanel.add(nameLabel);
        contentPanel.add(descriptionLabel);
    }
    
    /**
     * Inner padding of 5 px on top and 21 px on the left; the group-colored stripe is wrapped
     * around it.
     */
    protected Border createBorder() {
        return new EmptyBorder(5, 21, 0, 0);
    }

    protected HighlightableLabel createNameLabel() {
        HighlightableLabel nameLabel = new HighlightableLabel();
        nameLabel.setOpaque(false);
        nameLabel.setLafPropertyFont(nameFontKey);
        nameLabel.setAlignmentX(LEFT_ALIGNMENT);
        nameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        nameLabel.setCustomBorderCreator(new IBorderCreator() {
            @Override
            public Border createBorder() {
                return BorderFactory.createEmptyBorder();
            }
        });
        return nameLabel;
    }

    protected HighlightableLabel createDescriptionLabel() {
        HighlightableLabel descriptionLabel = new HighlightableLabel() {
            @Override
            public void setBounds(int x, int y, int width, int height) {
                // Shortens the text to fit the width being assigned, e.g. "Euro vs Dollar" first
                // becomes "Euro vs Dol...", then each loop pass cuts the three dots plus one more
                // character ("Euro vs Do...") until it fits or only 4 characters remain. The
                // shortened text replaces the label text, and the render call sets the full text
                // again.
                FontMetrics fontMetrics = getFontMetrics(getFont());

                String s = getText();
                int stringWidth = fontMetrics.stringWidth(s);
                if (width > 0 && width < stringWidth && s.length() > 3) {
                    s = s.substring(0, s.length() - 3);
                    s = s.trim();
                    s += "...";

                    stringWidth = fontMetrics.stringWidth(s);
                    while (width < stringWidth && s.length() > 4) {
                        s = s.substring(0, s.length() - 4);
                        s = s.trim();
                        s += "...";
                        stringWidth = fontMetrics.stringWidth(s);
                    }
                }
                setText(s);
                super.setBounds(x, y, width, height);
            }
        };
        descriptionLabel.setOpaque(false);
        descriptionLabel.setLafPropertyFont(descriptionFontKey);
        descriptionLabel.setAlignmentX(LEFT_ALIGNMENT);
        descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionLabel.setCustomBorderCreator(new IBorderCreator() {
            @Override
            public Border createBorder() {
                return BorderFactory.createEmptyBorder(0, 2, 0, 0);
            }
        });
        return descriptionLabel;
    }
    
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Instrument instrument = (Instrument) value;
        
        // Only selected cells can show the plus mark.
        this.unsubscribed = isSelected && !InstrumentSubscriptionUtils.isInstrumentSubscribed(instrument);
        
        // The default renderer is called only to get the selection-aware background and
        // foreground; its component is never shown.
        JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // The panel is the returned component, so it must take the colors itself.
        contentPanel.setBackground(c.getBackground());
        contentPanel.setForeground(c.getForeground());
        
        if (instrument != null) {
            nameLabel.setText(instrument.toString());
            descriptionLabel.setText(instrument.getDescription());
            // The tooltip keeps the full description even when setBounds shortens the visible
            // text.
            descriptionLabel.setToolTipText(instrument.getDescription());
        } else {
        	nameLabel.setText("");
            descriptionLabel.setText("");
            descriptionLabel.setToolTipText(null);
        }
        
        // Set nameLabel-descriptionLabel foreground
        if (isSelected && index >= 0) {
            descriptionLabel.setForeground(c.getForeground());
            nameLabel.setForeground(c.getForeground());
        } else {
            descriptionLabel.setForeground(UIManager.getColor("CommonLabel.defaultForeground"));
            if (index < 0) {
                nameLabel.setForeground(UIManager.getColor("CommonLabel.defaultForeground"));
            } else {
                nameLabel.setForeground(UIManager.getColor("CommonLabel.defaultForeground"));
            }
        }
        
        // Set nameLabel-descriptionLabel highlight
        if (highlight != null) {
            nameLabel.setHighlight(highlight);
            descriptionLabel.setHighlight(highlight);
        } else {
            nameLabel.setHighlight(null);
            descriptionLabel.setHighlight(null);
        }
        
        // Set nameLabel-descriptionLabel font
        nameLabel.setLafPropertyFont(nameFontKey);
        descriptionLabel.setLafPropertyFont(descriptionFontKey);
        
        if (instrument != null) {
            // Stripe width scales with zoom, e.g. ratio 1.5 gives Math.round(7.5) = 8 px and ratio
            // 1.0 gives 5 px; later renders of the same color reuse the cached border.
            Color color = getInstrumentTypeColor(instrument.getGroup());
            Border border = instrumentTypeBorders.get(color);
            
            if (border == null) {
                IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
                float ratio = themeManager.getCurrentZoomMode().getRatio();
                int width = Math.round(5 * ratio);
                
                // The matte stripe is outermost and the padding sits inside it.
                border = BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, width, 0, 0, color),
                        innerBorder);
                
                instrumentTypeBorders.put(color, border);
            }
            contentPanel.setBorder(border);
        } else {
            // Without an instrument the panel gets no stripe, only the padding.
            contentPanel.setBorder(innerBorder);
        }
        
        return contentPanel;
    }
    
    /**
     * Maps the group's flags to a look-and-feel color key, checked in order so the first true flag
     * wins. A null group or a group with no matching flag falls back to the currencies color.
     */
    private Color getInstrumentTypeColor(IInstrumentGroup group) {
        String lafPropertyColor;
        if (group == null) {
            lafPropertyColor = "InstrumentTypes.Currencies";
        } else if (group.isCrypto()) {
            lafPropertyColor = "InstrumentTypes.Crypto";
        } else if (group.isForex()) {
            lafPropertyColor = "InstrumentTypes.Currencies";
        } else if (group.isMetal()) {
            lafPropertyColor = "InstrumentTypes.Metals";
        } else if (group.isCfdCommodities()) {
            lafPropertyColor = "InstrumentTypes.CFD_Commodities";
        } else if (group.isCfdIndices()) {
            lafPropertyColor = "InstrumentTypes.CFD_Indices";
        } else if (group.isCfdStocks()) {
            lafPropertyColor = "InstrumentTypes.CFD_Stocks";
        } else if (group.isCfdETF()) {
            lafPropertyColor = "InstrumentTypes.CFD_ETF";
        } else if (group.isCfdBonds()) {
            lafPropertyColor = "InstrumentTypes.CFD_Bonds";
        } else {
            lafPropertyColor = "InstrumentTypes.Currencies";
        }
        return UIManager.getColor(lafPropertyColor);
    }
    
    /**
     * Takes effect on the next render call; null clears highlighting.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getHighlight() {
        return highlight;
    }
    
    /**
     * Read only while painting, and ignored for a selected unsubscribed instrument, where the plus
     * mark wins.
     */
    public void setCtrlPressed(boolean ctrlPressed) {
        this.ctrlPressed = ctrlPressed;
    }

    public boolean isCtrlPressed() {
        return ctrlPressed;
    }

    @Override
    public void applyNewTheme() {
    }

    /**
     * Dropping the cache makes the next render rebuild stripes at the current zoom ratio.
     */
    @Override
    public void applyZoomMode() {
        instrumentTypeBorders.clear();
    }
    
    public void setCurrencyFontKey(String fontKey) {
    	this.nameFontKey = fontKey;
    	this.nameLabel.setLafPropertyFont(fontKey);
    }
    
    public void setDescriptionFontKey(String fontKey) {
    	this.descriptionFontKey = fontKey;
    	this.descriptionLabel.setLafPropertyFont(fontKey);
    }
    
    /**
     * Passed straight to the label; the description setter below works the same way.
     */
    public void setNameLabelPreferredHeight(Integer height) {
    	this.nameLabel.setPreferredHeight(height);
    }
    
    public void setDescriptionLabelPreferredHeight(Integer height) {
    	this.descriptionLabel.setPreferredHeight(height);
    }
}
