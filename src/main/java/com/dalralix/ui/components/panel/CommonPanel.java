/*
 * Keeps a panel's look tied to the current theme and zoom: background and border come from
 * UIManager keys or from a border creator, and a fixed size is scaled by the zoom ratio. Each
 * setter stores its setting and applies it at once. applyNewTheme later reapplies background and
 * border, and applyZoomMode reapplies border and sizes. A line border key and a border creator
 * exclude each other, because each setter clears the other.
 */
package com.dalralix.ui.components.panel;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Themed panel: background and line border come from UIManager keys and are re-read on a theme
 * change; a fixed size given through {@link #setAllSizes(Dimension)} follows the zoom.
 */
public class CommonPanel extends JPanel implements CommonUIComponent, IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; the getter then falls back to the default background key.
     */
    private String lafPropertyBackground;
    private String lafPropertyLineBorderColor;
    private IBorderCreator customBorderCreator;
    /**
     * Unscaled size given to setAllSizes; while null, the size is left to the layout.
     */
    private Dimension originalSize;

    public CommonPanel() {
        this(new FlowLayout());
    }

    public CommonPanel(LayoutManager layout) {
        super(layout);
        // Applies the default background key at once; no border is set yet, as both border
        // settings are still null.
        decorateThemeSpecific();
    }

    public void setLafPropertyBackground(String lafPropertyBackground) {
        this.lafPropertyBackground = lafPropertyBackground;
        decorateThemeSpecific();
    }

    public String getLafPropertyBackground() {
        return lafPropertyBackground != null ? lafPropertyBackground : "CommonPanel.background";
    }

    /**
     * A one pixel line border in the colour under the key.
     */
    public void setLafPropertyLineBorderColor(String lafPropertyLineBorderColor) {
        this.lafPropertyLineBorderColor = lafPropertyLineBorderColor;
        this.customBorderCreator = null;
        decorateThemeSpecific();
    }

    /**
     * A one pixel line border in the common border colour.
     */
    public void setDefaultLineBorder() {
        setLafPropertyLineBorderColor("CommonBorder.lineColor");
    }

    /**
     * The border is built by the creator now and again on each theme or zoom change.
     */
    public void setCustomBorderCreator(IBorderCreator customBorderCreator) {
        this.customBorderCreator = customBorderCreator;
        this.lafPropertyLineBorderColor = null;
        decorateBorder();
    }

    /**
     * Empty border of the given insets (at the standard zoom).
     */
    public void setInsets(final int top, final int left, final int bottom, final int right) {
        setCustomBorderCreator(() -> {
            // The ratio is read inside the creator, so each theme or zoom change rescales the
            // insets: at ratio 1.5, top 3 gives round(4.5) = 5 pixels.
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            return BorderFactory.createEmptyBorder(Math.round(top * ratio), Math.round(left * ratio),
                Math.round(bottom * ratio), Math.round(right * ratio));
        });
    }

    @Override
    public void setAllSizes(Dimension size) {
        this.originalSize = size;
        decorateSizes();
    }

    private void decorateSizes() {
        if (originalSize != null) {
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            // The casts truncate: 100 x 30 at ratio 1.25 gives 125 x 37.
            Dimension scaled = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
            // All four sizes get the same value, so layout managers can neither stretch nor shrink
            // the panel.
            setSize(scaled);
            setPreferredSize(scaled);
            setMinimumSize(scaled);
            setMaximumSize(scaled);
        }
    }

    private void decorateThemeSpecific() {
        Color background = UIManager.getColor(getLafPropertyBackground());
        // A key without a colour keeps the current background.
        if (background != null) {
            setBackground(background);
        }
        decorateBorder();
    }

    private void decorateBorder() {
        // The creator wins over the line border key; with neither set, the existing border is left
        // as it is.
        if (customBorderCreator != null) {
            Border border = customBorderCreator.createBorder();
            setBorder(border);
        } else if (lafPropertyLineBorderColor != null) {
            Color color = UIManager.getColor(lafPropertyLineBorderColor);
            // Gray is used when the key has no colour in the current theme.
            setBorder(BorderFactory.createLineBorder(color != null ? color : Color.GRAY));
        }
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateBorder();
        decorateSizes();
    }
}
