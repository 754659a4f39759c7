/*
 * Extends JTree so that background, cell renderer, border, font and row height follow theme and
 * zoom settings, and reapplies them whenever updateUI runs; it always installs its own
 * CommonTreeUI. Colors and font are stored as look-and-feel key strings and resolved through
 * UIManager or the appearance theme manager when applied. Popups come by two routes: setting or
 * clearing a CommonPopup adds or removes a PopupContainerMouseAdapter, and an optional
 * IPopupDelegate receives right-click and context-menu-key events after the tree adjusts its
 * selection.
 */
package com.dalralix.ui.components.tree;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.popup.IPopupContainer;
import com.dalralix.ui.components.popup.IPopupDelegate;
import com.dalralix.ui.components.popup.PopupContainerMouseAdapter;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.OperatingSystemType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;

public class CommonTree extends JTree
implements IAppearanceThemeObservable, CommonUIComponent, IPopupContainer {

    private static final long serialVersionUID = 1L;

    /**
     * JTree's constructor calls updateUI before these initializers run, so the decorate methods
     * fall back to the same literal keys while a field is still null.
     */
    private String lafPropertyFont = "CommonList.font";
    private String lafPropertyBackground = "CommonTree.background";
    /**
     * With only the outer key set the border is one line; with both keys it is the outer line
     * around the inner one.
     */
    private String lafPropertyLineBorderColor;
    private String lafPropertyInnerBorderColor;
    /**
     * Padding placed innermost in the border; setInsets only stores it, so it appears at the next
     * updateBorder call.
     */
    private Insets insets;

    private IBorderCreator customBorderCreator;

    protected IPopupDelegate popupDelegate;
    protected CommonPopup componentPopup;

    public CommonTree() {
        super();
    }

    public CommonTree(final TreeModel newModel) {
        super(newModel);
    }

    private void decorateThemeSpecific() {
        setBackground(UIManager.getColor(lafPropertyBackground != null ? lafPropertyBackground : "CommonTree.background"));
        setCellRenderer(createCellRenderer());
        updateBorder();
    }

    @Override
    public void setUI(final TreeUI ui) {
        // The requested UI is ignored; getUI casts to CommonTreeUI, so an override of createUI
        // must still return one or getUI and the tree-line methods throw ClassCastException.
        super.setUI(createUI());
    }

    protected TreeUI createUI() {
        return new CommonTreeUI();
    }

    @Override
    public CommonTreeUI getUI() {
        return (CommonTreeUI)ui;
    }

    protected TreeCellRenderer createCellRenderer() {
        return new CommonTreeCellRenderer();
    }

    private void decorateFonts() {
        final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        final Font font = themeManager.getFont(lafPropertyFont != null ? lafPropertyFont : "CommonList.font");
        setFont(font);

        final float ratio = themeManager.getCurrentZoomMode().getRatio();
        // A base of 18 pixels is scaled and truncated: a ratio of 1.25 gives 22.5, set as 22.
        setRowHeight((int) (18f * ratio));
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    @Override
    public void updateUI() {
        // super.updateUI goes through setUI and so reinstalls CommonTreeUI; theme and zoom
        // settings are then applied on top of the new UI.
        super.updateUI();
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void applyNewTheme() {
        decorateThemeSpecific();
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
    }

    /**
     * A custom creator overrides every key and inset. Otherwise the layers nest outward-in: outer
     * line, inner line, then inset padding. With no key and no insets, the current border is left
     * as it is.
     */
    public void updateBorder() {
        if (customBorderCreator != null) {
            super.setBorder(customBorderCreator.createBorder());
        } else {
            Border border = null;

            if (lafPropertyLineBorderColor != null) {
                if (lafPropertyInnerBorderColor == null) {
                    border = BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor));
                } else {
                    border = BorderFactory.createCompoundBorder(
                            BorderFactory.createLineBorder(UIManager.getColor(lafPropertyLineBorderColor)),
                            BorderFactory.createLineBorder(UIManager.getColor(lafPropertyInnerBorderColor)));
                }
            }
            if (insets != null) {
                if (border == null) {
                    border = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
                } else {
                    border = BorderFactory.createCompoundBorder(border,
                            BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right));
                }
            }
            if (border != null) {
                super.setBorder(border);
            }
        }
    }

    public void setLafPropertyBackground(final String lafPropertyBackground) {
        this.lafPropertyBackground = lafPropertyBackground;
        // Applied at once; decorateThemeSpecific reads the stored key again on each theme change.
        super.setBackground(UIManager.getColor(lafPropertyBackground));
    }

    public void setLafPropertyFont(final String lafPropertyFont) {
        this.lafPropertyFont = lafPropertyFont;
        applyZoomMode();
    }

    @Override
    public void setAllSizes(final Dimension dim) {
        // All four size hints get the same value, so layout managers that honour them keep the
        // tree at that size.
        setPreferredSize(dim);
        setSize(dim);
        setMinimumSize(dim);
        setMaximumSize(dim);
    }

    public void setLafPropertyLineBorderColor(final String lafPropertyLineBorderColor) {
        this.lafPropertyLineBorderColor = lafPropertyLineBorderColor;
        updateBorder();
    }

    public void setLafPropertiesDoubleBorderColors(final String lafPropertyOuterBorderColor, final String lafPropertyInnerBorderColor) {
        this.lafPropertyLineBorderColor = lafPropertyOuterBorderColor;
        this.lafPropertyInnerBorderColor = lafPropertyInnerBorderColor;
        updateBorder();
    }

    public void setDefaultDoubleBorder() {
        setLafPropertiesDoubleBorderColors("CommonBorder.outerColor", "CommonBorder.innerColor");
    }

    public void setCustomBorderCreator(final IBorderCreator customBorderCreator) {
        this.customBorderCreator = customBorderCreator;
        // Installed at once, and every later updateBorder call keeps using this creator instead of
        // the color keys and insets.
        super.setBorder(customBorderCreator.createBorder());
    }

    public void setInsets(final int top, final int left, final int bottom, final int right) {
        this.insets = new Insets(top, left, bottom, right);
    }

    @Override
    public CommonPopup getPopup() {
        return componentPopup;
    }

    @Override
    public void setPopup(final CommonPopup newPopup) {
        // The listener check compares against the current popup, so it must run before the field
        // is replaced.
        addMouseListenerIfNeed(newPopup);
        this.componentPopup = newPopup;
    }

    /**
     * Rule applied during add-ing/removing listener: if current popup is null and given popup is not, add listener, and reversed
     * if  current popup is not null and given popup is null, remove the listener.
     * */
    protected void addMouseListenerIfNeed(final CommonPopup newPopup) {
        // Swapping one non-null popup for another keeps the adapter already registered; on
        // clearing, only the first PopupContainerMouseAdapter found is removed.
        if (this.componentPopup == null && newPopup != null) {
            addMouseListener(createPopupContainerMouseListener());
        } else {
            if (this.componentPopup != null && newPopup == null) {
                for (int i = 0; i < getMouseListeners().length; i++) {
                    final MouseListener listener = getMouseListeners()[i];
                    if (listener instanceof PopupContainerMouseAdapter) {
                        removeMouseListener(listener);
                        return;
                    }
                }
            }
        }
    }

    protected PopupContainerMouseAdapter createPopupContainerMouseListener() {
        return new PopupContainerMouseAdapter();
    }

    /**
     * Passes popup trigger events to the popup delegate, if one is set,
     * before the usual mouse event processing.
     *
     * @param e the mouse event
     */
    @Override
    public void processMouseEvent(final MouseEvent e) {
        // The delegate consumes the trigger, but super still runs, so mouse listeners receive the
        // consumed event.
        if (isPopupDelegated() && e.isPopupTrigger()) {
            firePopupDelegate(e);
        }
        super.processMouseEvent(e);
    }

    @Override
    protected void processKeyEvent(final KeyEvent e) {
        // Only the press of the context-menu key reaches the delegate; release and typed events
        // pass straight through.
        if (isPopupDelegated()
            && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
            firePopupDelegate(e);
        }
        super.processKeyEvent(e);
    }

    public void setPopupDelegate(final IPopupDelegate popupDelegate) {
        this.popupDelegate = popupDelegate;
    }

    public boolean isPopupDelegated() {
        return popupDelegate != null;
    }

    protected void firePopupDelegate(final MouseEvent e) {
        int selectedRow = getRowForLocation(e.getX(), e.getY());
        // Since && binds tighter than ||, a click on an unselected row selects only that row, and
        // a click on a selected row keeps the whole selection for the popup. A click on empty
        // space clears the selection unless OperatingSystemType.MACOSX is true, where it takes the
        // setSelectionInterval branch with row -1.
        if (selectedRow == -1 && OperatingSystemType.MACOSX
            || selectedRow != -1 && !isRowSelected(selectedRow)) {
            setSelectionInterval(selectedRow, selectedRow);
        } else if (selectedRow == -1) {
            clearSelection();
        }

        popupDelegate.maybeShowPopup(this, e.getX(), e.getY());
        e.consume();
    }

    protected void firePopupDelegate(final KeyEvent e) {
        int x = 0, y = 0;

        // With no selection the popup sits at top center; otherwise at the middle of the first
        // entry of getSelectionRows(), assuming fixed row height: height 18 and row 3 give y = 54
        // + 9 = 63.
        if (getSelectionRows() == null || getSelectionRows().length == 0) {
            x = getWidth() / 2;
            y = 0;
        } else {
            x = getWidth() / 2;
            y = getRowHeight() * getSelectionRows()[0] + (getRowHeight() / 2);
        }
        popupDelegate.maybeShowPopup(this, x, y);
        e.consume();
    }

    /**
     * Turns on or off the drawing of tree lines by the UI.
     *
     * @param drawTreeLines true if tree lines are to be drawn
     * @see #isDrawTreeLines
     */
    public void setDrawTreeLines(final boolean drawTreeLines) {
        // The setting is kept by the installed CommonTreeUI, not by the tree.
        getUI().setDrawTreeLines(drawTreeLines);
    }

    /**
     * Returns true if tree lines are to be drawn.
     *
     * @return true if tree lines are to be drawn
     * @see #setDrawTreeLines
     */
    public boolean isDrawTreeLines() {
        return getUI().isDrawTreeLines();
    }
}
