/*
 * Shows a list whose colors come from UIManager keys and whose font comes from the appearance
 * theme manager. The colors are reapplied on each theme change and the font on each zoom change.
 * It can also replace plain clicks with press-and-drag range selection. Each constructor builds
 * one pair of mouse listeners, which are attached only while drag selection is on. The press
 * handler records an anchor index in a shared field, and the drag handler selects from that anchor
 * to the cell under the pointer.
 */
package com.dalralix.ui.components.list;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.tooltip.CommonToolTip;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JToolTip;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class CommonList<T> extends JList<T> implements CommonUIComponent, IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /**
     * Anchor of the current drag range, set by a plain press on a cell; stays -1 until such a
     * press lands on a cell.
     */
    private int firstSelectedIndx = -1;

    /**
     * Must hold its final value before createListeners runs, because createListeners reads it to
     * decide whether to attach the listeners at once.
     */
    private boolean dragSelectioEnabled;

    private MouseAdapter mouseAdapter;
    private MouseMotionAdapter mouseMotionAdapter;

    /**
     * Null means updateBorder sets no border, so whatever border the list already has stays in
     * place.
     */
    private String themePropertyLineBorderColor = null;
    private String themePropertyBackground = "CommonTable.plainBackground";

    private String themePropertyForeground = "CommonTable.foreground";

    /**
     * Builds the drag-selection listeners without registering them; drag selection starts disabled.
     */
    public CommonList() {
        this.init();
        this.createListeners();
    }

    public CommonList(T[] listData) {
        this(listData, false);
    }

    public CommonList(ListModel<T> dataModel) {
        this(dataModel, false);
    }

    public CommonList(ListModel<T> dataModel, boolean dragSelectioEnabled) {
        super(dataModel);
        // Assigned before init and createListeners so that a true value gets the drag listeners
        // attached during construction.
        this.dragSelectioEnabled = dragSelectioEnabled;
        this.init();
        this.createListeners();
    }

    public CommonList(T[] listData, boolean dragSelectioEnabled) {
        super(listData);
        this.dragSelectioEnabled = dragSelectioEnabled;
        this.init();
        this.createListeners();
    }

    private void init() {
        this.setFocusable(false);
        this.decorateThemeSpecific();
        this.decorateFonts();
    }

    /**
     * @return the dragSelectioEnabled
     */
    public boolean isDragSelectioEnabled() {
        return dragSelectioEnabled;
    }

    /**
     * @param dragSelectioEnabled the dragSelectioEnabled to set
     */
    public void setDragSelectioEnabled(boolean dragSelectioEnabled) {
        // Acts only when the state really changes, so passing the current value again neither
        // registers the listeners twice nor removes listeners that were never added.
        if (this.isDragSelectioEnabled() && !dragSelectioEnabled) {
            this.removeMouseListener(this.mouseAdapter);
            this.removeMouseMotionListener(this.mouseMotionAdapter);
        }
        if (!this.isDragSelectioEnabled() && dragSelectioEnabled) {
            this.addMouseListener(this.mouseAdapter);
            this.addMouseMotionListener(this.mouseMotionAdapter);
        }
        this.dragSelectioEnabled = dragSelectioEnabled;
    }

    private void createListeners() {
        this.mouseAdapter = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                // Presses with Ctrl, Shift or Alt are ignored here and left to the list's normal
                // selection handling.
                if (!e.isControlDown() && !e.isShiftDown() && !e.isAltDown()) {
                    CommonList.this.clearSelection();
                    // locationToIndex gives the nearest cell, or -1 when the model is empty; only
                    // a real index becomes the new anchor.
                    int indx = CommonList.this.locationToIndex(e.getPoint());
                    if (indx > -1) {
                        CommonList.this.firstSelectedIndx = indx;
                        CommonList.this.setSelectedIndex(indx);
                    }
                }
            }
        };

        this.mouseMotionAdapter = new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!e.isControlDown() && !e.isShiftDown() && !e.isAltDown()) {
                    int indx = CommonList.this.locationToIndex(e.getPoint());
                    // With the anchor at 2, dragging to 5 selects 2..5, and dragging back to 0
                    // selects 0..2, since setSelectionInterval accepts either order; without an
                    // anchor only the cell under the pointer is selected.
                    if (CommonList.this.firstSelectedIndx > -1) {
                        CommonList.this.setSelectionInterval(CommonList.this.firstSelectedIndx, indx);
                    } else {
                        CommonList.this.setSelectedIndex(indx);
                    }
                }
            }
        };

        if (isDragSelectioEnabled()) {
            this.addMouseListener(this.mouseAdapter);
            this.addMouseMotionListener(this.mouseMotionAdapter);
        }
    }

    @Override
    public void setAllSizes(Dimension size) {
        // Always throws, so callers must size this list through the normal JComponent size
        // methods.
        throw new UnsupportedOperationException();
    }

    private void decorateThemeSpecific() {
        // Reads the stored key names, so keys changed through the setters are used again on every
        // applyNewTheme call.
        this.setBackground(UIManager.getColor(this.themePropertyBackground));
        this.setForeground(UIManager.getColor(this.themePropertyForeground));
        // Selection colors always use these fixed keys and cannot be redirected through a setter.
        this.setSelectionBackground(UIManager.getColor("CommonTable.selectionBackground"));
        this.setSelectionForeground(UIManager.getColor("CommonTable.selectionForeground"));
        this.updateBorder();
    }

    private void updateBorder() {
        if (this.themePropertyLineBorderColor != null) {
            this.setBorder(BorderFactory.createLineBorder(UIManager.getColor(this.themePropertyLineBorderColor)));
        }
    }

    private void decorateFonts() {
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonList.font");
        this.setFont(font);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#createToolTip()
     */
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void applyNewTheme() {
        // Re-reads colors and border only; the font changes through applyZoomMode.
        this.decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        this.decorateFonts();
    }

    /**
     * @param themePropertyLineBorderColor the themePropertyLineBorderColor to
     * set
     */
    public void setThemePropertyLineBorderColor(String themePropertyLineBorderColor) {
        this.themePropertyLineBorderColor = themePropertyLineBorderColor;
        // Applies the new border at once; a null key leaves the current border unchanged.
        this.updateBorder();
    }

    /**
     * @return the themePropertyLineBorderColor
     */
    public String getThemePropertyLineBorderColor() {
        return themePropertyLineBorderColor;
    }

    /**
     * @param themePropertyBackground the themePropertyBackground to set
     */
    public void setThemePropertyBackground(String themePropertyBackground) {
        this.themePropertyBackground = themePropertyBackground;
        // Stores the key and applies its color at once, so the choice lasts through later theme
        // changes.
        this.setBackground(UIManager.getColor(themePropertyBackground));
    }

    /**
     * @return the themePropertyBackground
     */
    public String getThemePropertyBackground() {
        return themePropertyBackground;
    }

    /**
     * @param themePropertyForeground the themePropertyForeground to set
     */
    public void setThemePropertyForeground(String themePropertyForeground) {
        this.themePropertyForeground = themePropertyForeground;
        this.setForeground(UIManager.getColor(themePropertyForeground));
    }

    /**
     * @return the themePropertyForeground
     */
    public String getThemePropertyForeground() {
        return themePropertyForeground;
    }

}
