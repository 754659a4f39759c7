package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * A panel whose content can be folded away with a small toggle at its top left; it starts open.
 */
public class ExpandablePanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    private final JComponent content;
    private final JToggleButton toggle = new JToggleButton("-", true);

    public ExpandablePanel(JComponent content) {
        this.content = content;
    }

    /** Lays the toggle and the content out. */
    public void build() {
        setLayout(new BorderLayout());
        toggle.addItemListener(e -> {
            content.setVisible(toggle.isSelected());
            toggle.setText(toggle.isSelected() ? "-" : "+");
            revalidate();
        });
        TransparentPanel top = new TransparentPanel(new BorderLayout());
        top.add(toggle, BorderLayout.WEST);
        add(top, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }
}
