package com.dalralix.ui.components.slider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Flat slider: a thin track and a round thumb in the scroll bar colours of the theme.
 */
public class CommonSliderUI extends BasicSliderUI {

    public CommonSliderUI(JSlider slider) {
        super(slider);
    }

    public static CommonSliderUI createUI(JComponent c) {
        return new CommonSliderUI((JSlider) c);
    }

    @Override
    public void paintTrack(Graphics g) {
        Color color = UIManager.getColor("CommonScrollBar.thumbBackground");
        g.setColor(color != null ? color : Color.LIGHT_GRAY);
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            int y = trackRect.y + trackRect.height / 2 - 1;
            g.fillRect(trackRect.x, y, trackRect.width, 3);
        } else {
            int x = trackRect.x + trackRect.width / 2 - 1;
            g.fillRect(x, trackRect.y, 3, trackRect.height);
        }
    }

    @Override
    public void paintThumb(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color color = UIManager.getColor("CommonScrollBar.thumbForeground");
            g2.setColor(color != null ? color : Color.GRAY);
            int size = Math.min(thumbRect.width, thumbRect.height) - 2;
            g2.fillOval(thumbRect.x + (thumbRect.width - size) / 2, thumbRect.y + (thumbRect.height - size) / 2, size, size);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public void paintFocus(Graphics g) {
    }
}
