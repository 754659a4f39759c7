package com.dalralix.dds2.greed.gui.component.widget.conditional;

import com.dalralix.ui.components.tabbedpane.CommonTab;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Header of the sell or buy tab of the conditional order widget. Its label is localizable, so the
 * decorator can put the instrument's primary currency into the text (e.g. "Sell EUR").
 */
public class ConditionalOrderSideTab extends CommonTab {

    private static final long serialVersionUID = 1L;

    public ConditionalOrderSideTab(String textKey) {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
        label = new JLocalizableLabel(textKey);
        render();
    }

    /**
     * The label, a {@link JLocalizableLabel}.
     */
    public JLabel getLabel() {
        return label;
    }

    @Override
    public void render() {
        removeAll();
        add(label, BorderLayout.CENTER);
        resetPreferredSize();
        revalidate();
        repaint();
    }
}
