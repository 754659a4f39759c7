/*
 * Shows a tooltip as one label that can carry both an icon and the tip text, with the text right
 * of the icon and vertically centred. The label sits in a panel using the look-and-feel tooltip
 * background and foreground properties, and zoom changes are passed on to it.
 */
package com.dalralix.ui.components.tooltip;

import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class IconToolTip extends CommonToolTip {

    private CommonLabel label;

    public IconToolTip(JComponent c) {
        super(c);
        // build must run before applyZoomMode, because the override uses label and would otherwise
        // find it null.
        build();
        applyZoomMode();
    }

    protected void build() {
        label = createLabel();
        setBorder(BorderFactory.createEmptyBorder());

        CommonPanel panel = new CommonPanel(new BorderLayout());
        panel.setLafPropertyBackground("CommonPanel.tooltipBG");
        panel.add(label, BorderLayout.CENTER);

        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    protected CommonLabel createLabel() {
        CommonLabel label = new CommonLabel("");
        label.setVerticalTextPosition(SwingConstants.CENTER);
        label.setHorizontalTextPosition(SwingConstants.RIGHT);
        label.setLafPropertyForeground("CommonPanel.tooltipFG");
        label.applyZoomMode();

        return label;
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }

    @Override
    public void setTipText(String tipText) {
        super.setTipText(tipText);

        // A null tip clears the label text and leaves any icon in place.
        if (tipText == null) {
            label.setText("");
            return;
        }

        label.setText(tipText);
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();

        label.applyZoomMode();
    }
}
