/*
 * Compact variant of CurrencyPairComboBoxBig for a group id. It turns off ctrl features, switches
 * to smaller font keys and label heights, and takes the SIZE_110X22 size from ResizingManager. It
 * also uses a borderless pair panel, a dropdown icon and a renderer with tighter insets.
 * getWidestItemWidth measures every instrument name and description in both the subscribed and
 * available popup models, plus the two section labels. It then adds the left inset, the scrollbar
 * width and fixed slack, so the popup can fit its widest entry.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.resizing.ResizingManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.label.HighlightableLabel;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class CurrencyPairComboBoxSmall extends CurrencyPairComboBoxBig {

    public CurrencyPairComboBoxSmall(long groupId) {
        super(groupId);
        
        this.setCtrlFeaturesEnabled(false);
        // The name uses the regular combo font and the description the small combo font, matching
        // the keys getWidestItemWidth measures with.
        this.setCurrencyFontKey("CommonComboBox.font");
        this.setDescriptionFontKey("CommonComboBox.smallCurrencyComboFont");
        this.setNameLabelPreferredHeight(15);
        this.setDescriptionLabelPreferredHeight(10);
        this.setPopupLabelFont("CommonComboBox.font");
    }
    
    @Override
    protected Dimension createAllSizes() {
        return ResizingManager.ComponentSize.SIZE_110X22.getSize();
    }
    
    @Override
    protected CurrencyPairPanel createCurrencyPairPanel() {
    	// The panel's border is removed entirely to save space at this size.
    	return new CurrencyPairPanel(false, false) {
            @Override
            protected Border createBorder() {
                return BorderFactory.createEmptyBorder();
            }
    	};
    }
    
    @Override
    protected void configureArrowButton() {
        super.configureArrowButton();
        arrowButton.setResizableIcon("dropdown.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, true, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);
    }
    
    @Override
    protected int createLeftInset() {
        // Also added into the width from getWidestItemWidth.
        return 5;
    }
    
    @Override
    public int getWidestItemWidth() {
        int widest = 0;
        // Fonts are looked up by the same keys the constructor gives the renderer, so measured
        // widths agree with what is painted.
        FontMetrics instrumentNameFontMetrics = getFontMetrics(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonComboBox.font"));
        FontMetrics instrumentDescriptionFontMetrics = getFontMetrics(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonComboBox.smallCurrencyComboFont"));
        int lineWidth;
        Instrument item;
        for (int i = 0; i < popupSubscribedPartModel.getSize(); i++) {
            item = popupSubscribedPartModel.getElementAt(i);
            if (item != null) {
                // An entry's width is the wider of its two lines; null entries are skipped.
                lineWidth = Math.max(
                        instrumentNameFontMetrics.stringWidth(item.getName()),
                        instrumentDescriptionFontMetrics.stringWidth(item.getDescription()));
                widest = Math.max(widest, lineWidth);
            }
        }
        for (int i = 0; i < popupAvailablePartModel.getSize(); i++) {
            item = popupAvailablePartModel.getElementAt(i);
            if (item != null) {
                lineWidth = Math.max(
                        instrumentNameFontMetrics.stringWidth(item.getName()),
                        instrumentDescriptionFontMetrics.stringWidth(item.getDescription()));
                widest = Math.max(widest, lineWidth);
            }
        }
        // subscribed-available label widths
        int labelWidth = popupSubscribedPartLabel.getFontMetrics(popupSubscribedPartLabel.getFont()).stringWidth(popupSubscribedPartLabel.getText());
        widest = Math.max(widest, labelWidth);
        labelWidth = popupAvailablePartLabel.getFontMetrics(popupAvailablePartLabel.getFont()).stringWidth(popupAvailablePartLabel.getText());
        widest = Math.max(widest, labelWidth);
        
        // Example: widest text 80 px, inset 5, scrollbar 12 gives 80 + 5 + 12 + 10 = 107 px.
        return widest + createLeftInset()
                + scroller.getVerticalScrollBar().getPreferredSize().width 
                + 10;
    }
    
    @Override
    protected CurrencyPairComboBoxRenderer createRenderer() {
        // Same renderer with tighter padding: 2 px above and 1 px left of the name, 1 px below the
        // description, and a 3 px left inset inside the color stripe instead of 21 px.
        return new CurrencyPairComboBoxRenderer() {
            @Override
            protected HighlightableLabel createNameLabel() {
                HighlightableLabel nameLabel = super.createNameLabel();
                nameLabel.setCustomBorderCreator(new IBorderCreator() {
                    @Override
                    public Border createBorder() {
                        return BorderFactory.createEmptyBorder(2, 1, 0, 0);
                    }
                });
                return nameLabel;
            }
            
            @Override
            protected HighlightableLabel createDescriptionLabel() {
                HighlightableLabel descriptionLabel = super.createDescriptionLabel();
                descriptionLabel.setCustomBorderCreator(new IBorderCreator() {
                    @Override
                    public Border createBorder() {
                        return BorderFactory.createEmptyBorder(0, 0, 1, 0);
                    }
                });
                return descriptionLabel;
            }
            
            @Override
            protected Border createBorder() {
                return BorderFactory.createEmptyBorder(0, 3, 0, 0);
            }
        };
    }
}
