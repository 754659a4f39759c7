package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang3.StringUtils;

/**
 * A menu item opening a web page (calendars, calculators, FAQ, issue report) whose address is
 * the platform property named by the item's key; the item exists only when that property is set.
 */
public class CalendarMenuAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final String urlPropertyKey;

    /** The key names both the item text and the property with the page address. */
    public CalendarMenuAction(String key) {
        this(key, key);
    }

    public CalendarMenuAction(String textKey, String urlPropertyKey) {
        super(textKey);
        this.urlPropertyKey = urlPropertyKey;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GuiUtilsAndConstants.openUrlByPropertyName(urlPropertyKey);
    }

    /** True when the platform properties hold a non-blank address under the key. */
    public static boolean isCalendarMenuEnabled(String urlPropertyKey) {
        return GreedContext.isPropertyAvailable(urlPropertyKey)
                && StringUtils.isNotBlank(GreedContext.getStringProperty(urlPropertyKey));
    }
}
