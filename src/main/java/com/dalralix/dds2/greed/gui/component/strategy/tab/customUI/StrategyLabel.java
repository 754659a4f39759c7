package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI;

import com.dalralix.ui.components.label.CommonLabel;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * The name of a strategy or plugin parameter in the parameters dialog, right-aligned before its
 * value; all names of a dialog get the width of the widest.
 */
public class StrategyLabel extends CommonLabel {

    private static final long serialVersionUID = 1L;

    /** The smallest name size. */
    public static final Dimension LABEL_SIZE = new Dimension(120, 22);

    public StrategyLabel(String text) {
        super(text, SwingConstants.RIGHT);
        setToolTipText(text);
    }
}
