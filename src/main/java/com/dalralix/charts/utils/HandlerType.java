/*
 * Lists handler kinds. Each holds either an icon or a localised label, plus a flag for width
 * alignment, and all are built once when the enum is initialised.
 */
package com.dalralix.charts.utils;

import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.ImageFactory;

import javax.swing.Icon;

public enum HandlerType {
    
    ALERT("label_alert.png", null, false),
    BUY("label_buy.png", null, true),
    SELL("label_sell.png", null, true),
    TP(null, "label.tp", true),
    SL(null, "label.sl", true);
    
    private final Icon icon;
    private final String label;
    private final boolean alignWidth;
    /**
     * This field is mutable and shared by every user of the constant, so a width stored here is
     * seen everywhere. It stays null until it is first set.
     */
    private Integer lastWidth;
    
    private HandlerType(String iconName, String labelKey, boolean alignWidth) {
        this.icon = (iconName == null) 
            ? null 
            : new ResizableIcon(iconName, ImageFactory.ImageType.STATIC, null);
        // The label is looked up only once, so it keeps the text that was current at
        // initialisation.
        this.label = (labelKey == null)
            ? null
            : LocalizationManager.getText(labelKey);
        this.alignWidth = alignWidth;
    }
    
    public Icon getIcon() {
        return icon;
    }
    
    public String getLabel() {
        return label;
    }
    
    public boolean isAlignWidth() {
        return alignWidth;
    }
    
    public void setLastWidth(Integer width) {
        lastWidth = width;
    }
    
    public Integer getLastWidth() {
        return lastWidth;
    }
}
