/*
 * Combo box that keeps itself in step with the theme and the zoom. Every constructor ends in init,
 * which sets the item renderer and a focus listener and then applies the theme and the zoom.
 * applyNewTheme rebuilds both borders from the theme and picks one by focus; setEnabled runs it
 * again so the disabled colours follow the enabled state. applyZoomMode resets the font and, once
 * setAllSizes has given an unscaled size, fixes all sizes to that size times the zoom ratio. The
 * silent selection methods change the selection while the listeners are detached.
 */
package com.dalralix.ui.components.combobox;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.IAppearanceThemeObservable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Themed combo box: colours and font of the theme, items drawn by
 * {@link CommonComboboxCellRenderer}, a fixed size that follows the zoom.
 */
public class CommonComboBox<E> extends JComboBox<E> implements CommonUIComponent, IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /**
     * Unscaled size from setAllSizes. It stays null until then, and decorateSizes leaves sizing to
     * the UI.
     */
    private Dimension originalSize;

    /** Theme key of the unfocused border's colour; null: "CommonBorder.lineColor". */
    protected String lafPropertyBorderLineColor;
    protected Border focusedBorder;
    protected Border unfocusedBorder;

    public CommonComboBox() {
        super();
        init();
    }

    public CommonComboBox(E[] items) {
        super(items);
        init();
    }

    public CommonComboBox(Vector<E> items) {
        super(items);
        init();
    }

    public CommonComboBox(ComboBoxModel<E> model) {
        super(model);
        init();
    }

    private void init() {
        setRenderer(new CommonComboboxCellRenderer<E>());
        addFocusListener(createFocusListener());
        // The borders are null until this call builds them, so the focus listener only has borders
        // to swap once the theme is applied.
        applyNewTheme();
        applyZoomMode();
    }

    @Override
    public void updateUI() {
        // Installs the themed UI whenever Swing asks for a UI update, for example on a
        // look-and-feel switch, instead of the look-and-feel's own UI.
        setUI(new CommonComboBoxUI());
    }

    @Override
    public void setAllSizes(Dimension size) {
        this.originalSize = size;
        decorateSizes();
    }

    public Dimension getOriginalSize() {
        return originalSize;
    }

    /**
     * Selects the item without telling the action and item listeners (a choice made by code, not
     * by the user).
     */
    public void setSelectedItemSilently(Object item) {
        // The listener arrays are taken before removal so the same listeners can be added back
        // afterwards.
        java.awt.event.ActionListener[] actionListeners = getActionListeners();
        java.awt.event.ItemListener[] itemListeners = getItemListeners();
        for (java.awt.event.ActionListener listener : actionListeners) {
            removeActionListener(listener);
        }
        for (java.awt.event.ItemListener listener : itemListeners) {
            removeItemListener(listener);
        }
        // The finally block re-attaches the listeners even if setSelectedItem throws, so the box
        // never stays deaf to later user choices.
        try {
            setSelectedItem(item);
        } finally {
            // Swing lists listeners with the most recently added first, so adding them back from
            // the end of the array restores their original order.
            for (int i = actionListeners.length - 1; i >= 0; i--) {
                addActionListener(actionListeners[i]);
            }
            for (int i = itemListeners.length - 1; i >= 0; i--) {
                addItemListener(itemListeners[i]);
            }
        }
    }

    /** Selects the index without telling the listeners; -1 clears the selection. */
    public void setSelectedIndexSilently(int index) {
        // An index of -1 maps to a null item, which clears the selection.
        setSelectedItemSilently(index < 0 ? null : getItemAt(index));
    }

    private void decorateSizes() {
        if (originalSize != null) {
            float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
            // Example: 200x24 at ratio 1.25 gives 250x30. The int casts drop fractions, so a width
            // of 25 at ratio 1.1 gives 27.
            Dimension scaled = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
            // Setting all four sizes to the same value stops layouts from stretching or shrinking
            // the box.
            setSize(scaled);
            setPreferredSize(scaled);
            setMinimumSize(scaled);
            setMaximumSize(scaled);
        }
    }

    protected Border createFocusedBorder() {
        return BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor"));
    }

    protected Border createUnfocusedBorder() {
        return BorderFactory.createLineBorder(UIManager.getColor(
            lafPropertyBorderLineColor != null ? lafPropertyBorderLineColor : "CommonBorder.lineColor"));
    }

    /** Refreshes the border when the box gains or loses focus. */
    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                updateBorder();
            }

            @Override
            public void focusLost(FocusEvent e) {
                updateBorder();
            }
        };
    }

    /** Shows the focused border while the box or its editor has focus, else the unfocused one. */
    protected void updateBorder() {
        // In an editable box the focus sits in the editor component rather than in the box, so
        // both are checked.
        boolean focused = isFocusOwner() || (isEditable() && getEditor() != null
            && getEditor().getEditorComponent() != null && getEditor().getEditorComponent().isFocusOwner());
        Border border = focused ? focusedBorder : unfocusedBorder;
        // If a subclass's create method returns null, the current border is kept.
        if (border != null) {
            setBorder(border);
        }
    }

    @Override
    public void applyNewTheme() {
        focusedBorder = createFocusedBorder();
        unfocusedBorder = createUnfocusedBorder();
        updateBorder();
        // Both colours depend on the enabled state, which is why setEnabled calls this method
        // again.
        Color background = UIManager.getColor(isEnabled() ? "CommonComboBox.background" : "CommonComboBox.disabledBackground");
        Color foreground = UIManager.getColor(isEnabled() ? "CommonComboBox.editorForeground" : "CommonComboBox.disabledForeground");
        if (background != null) {
            setBackground(background);
        }
        if (foreground != null) {
            setForeground(foreground);
        }
    }

    @Override
    public void applyZoomMode() {
        decorateFonts();
        decorateSizes();
    }

    /** Sets the zoomed font; subclasses derive their own fonts from it. */
    protected void decorateFonts() {
        setFont(UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonComboBox.font"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        applyNewTheme();
    }
}
