/*
 * Extends a Swing formatted text field so its colors, borders, font and size follow the appearance
 * theme and zoom mode, and so typed text is committed to the value as it changes. Colors come from
 * UIManager under overridable key names. decorateThemeSpecific applies them and decorateFonts
 * applies the font and the zoom-scaled size. Both run from updateUI and from the applyNewTheme and
 * applyZoomMode callbacks. The size is either a fixed originalSize scaled by the zoom ratio or,
 * when none is set, a preferred height that the size getters impose. A document listener calls
 * commitEdit after each edit, while setText and replaceSelection suppress it through
 * ignoreDocumentEvents and commit once themselves.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.util.GuiUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * JFormattedTextField, extended with auto-resize feature on theme changed, with appropriate changed colors.
 */
public class CommonFormattedTextField extends JFormattedTextField implements CommonUIComponent,
    IAppearanceThemeObservable {
    private static final long serialVersionUID = 1L;

    /**
     * Border swapped in while the field has focus; each decorateThemeSpecific call rebuilds it, so
     * it tracks the current focused-color key.
     */
    protected Border focusedBorder;

    /**
     * UIManager key overrides; each getter falls back to a CommonBorder or CommonTextField default
     * key while its field is null, and each setter redecorates at once.
     */
    protected String lafPropertyBorderLineColor;
    protected String lafPropertyBorderFocusedColor;
    protected String lafPropertyBackground;
    protected String lafPropertyForeground;
    protected String lafPropertyDisabledBackground;
    protected String lafPropertyDisabledForeground;
    protected String lafPropertySelectionBackground;
    protected String lafPropertySelectionForeground;
    protected String lafPropertyCaretColor;

    /**
     * When false, setAllSizes uses the given size unscaled and decorateFonts only sets the font,
     * ignoring the zoom ratio.
     */
    protected boolean autoScale = true;

    /**
     * originalSize is the unscaled fixed size from setAllSizes. While it is null, decorateFonts
     * scales origPreferredHeight (22 until setAllSizes clears it) into preferredHeight, which the
     * three size getters force as the height. setAllSizes nulls both heights, so a fixed size
     * takes over.
     */
    protected Dimension originalSize;
    private Integer origPreferredHeight = 22;
    private Integer preferredHeight;

    protected IBorderCreator customBorderCreator;

    /**
     * Raised by setText and replaceSelection so the document listener skips the intermediate
     * events of one edit.
     */
    private boolean ignoreDocumentEvents = false;
    /**
     * False switches the enabled background to the invalid-content color; see
     * updateBackgroundColors.
     */
    protected boolean isContentValid = true;
    /**
     * When false, neither the document listener nor setText or replaceSelection call commitEdit.
     */
    protected boolean forceCommitChanges = true;

    public CommonFormattedTextField() {
        init();
    }

    public CommonFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
        super(formatter);
        init();
    }

    /**
     * Create FocusListener for this TextField.
     */
    protected FocusAdapter createFocusListener() {
        // Remembers whichever border is active when focus arrives and restores it on loss, so a
        // border from customBorderCreator comes back after focus leaves.
        return new FocusAdapter() {
            private Border unfocusedBorder;

            @Override
            public void focusGained(FocusEvent e) {
                unfocusedBorder = getBorder();
                setBorder(focusedBorder);
            }

            @Override
            public void focusLost(FocusEvent e) {
                setBorder(unfocusedBorder);
            }
        };
    }

    @Override
    public void setPreferredSize(Dimension size) {
        // Routed to setAllSizes, so every preferred size a caller passes becomes the fixed size
        // and gets zoom scaling; internal code calls super.setPreferredSize to avoid recursing
        // here.
        setAllSizes(size);
    }

    /**
     * In fact it sets all sizes (predefined sizes) of this component.
     */
    @Override
    public void setAllSizes(Dimension size) {
        originalSize = size;
        origPreferredHeight = null;
        preferredHeight = null;
        if (autoScale) {
            IAppearanceThemeManager atm = UICoreServiceProvider.getAppearanceThemeManager();
            float ratio = atm.getCurrentZoomMode().getRatio();
            // Casting truncates toward zero: 140x20 at ratio 1.25 gives 175x25, and 100x22 at
            // ratio 1.1 gives 110x24.
            Dimension scaledSize = new Dimension((int) (originalSize.width*ratio), (int) (originalSize.height*ratio));
            setSize(scaledSize);
            super.setPreferredSize(scaledSize);
            setMinimumSize(scaledSize);
            setMaximumSize(scaledSize);
        } else {
            setSize(originalSize);
            super.setPreferredSize(originalSize);
            setMinimumSize(originalSize);
            setMaximumSize(originalSize);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // The height override applies only once decorateFonts has computed preferredHeight; the
        // width stays whatever the superclass computes.
        Dimension ps = super.getPreferredSize();
        if (preferredHeight != null) {
            ps.height = preferredHeight;
        }
        return ps;
    }

    @Override
    public Dimension getMinimumSize() {
        // Minimum and maximum get the same height override, so layouts cannot stretch or shrink
        // the field vertically while preferredHeight is set.
        Dimension minSize = super.getMinimumSize();
        if (preferredHeight != null) {
            minSize.height = preferredHeight;
        }
        return minSize;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension ps = super.getMaximumSize();
        if (preferredHeight != null) {
            ps.height = preferredHeight;
        }
        return ps;
    }

    private void init() {
        // Runs after the field initializers, unlike the first updateUI call made from inside the
        // superclass constructor.
        addFocusListener(createFocusListener());
        // The first decoration ran before isContentValid was initialized, so the background is
        // applied again here.
        updateBackgroundColors();
        // Each insert, remove or attribute change commits the text to the value. A ParseException
        // from commitEdit leaves the last valid value unchanged, so incomplete input is tolerated
        // while typing.
        getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                if (!ignoreDocumentEvents && forceCommitChanges) {
                    try {
                        commitEdit();
                    } catch (ParseException ex) {
                        // do nothing
                    }
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                if (!ignoreDocumentEvents && forceCommitChanges) {
                    try {
                        commitEdit();
                    } catch (ParseException ex) {
                        // do nothing
                    }
                }
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                if (!ignoreDocumentEvents && forceCommitChanges) {
                    try {
                        commitEdit();
                    } catch (ParseException ex) {
                        // do nothing
                    }
                }
            }

        });
        GuiUtils.removeFromActionMap(this, "toggle-componentOrientation");
    }

    @Override
    public void updateUI() {
        // Also runs from the superclass constructor, before this class's field initializers, and
        // again whenever the UI delegate is reinstalled. Each time it reapplies opacity, margin,
        // theme colors and font on top of the fresh delegate.
        super.updateUI();
        setOpaque(true);
        setMargin(CommonUIConstants.DEFAULT_COMPONENT_INSETS);
        decorateThemeSpecific();
        decorateFonts();
    }

    /**
     * Both default borders pair a one-pixel line with three pixels of left padding. focusedBorder
     * is rebuilt even when customBorderCreator supplies the normal border.
     */
    protected void decorateThemeSpecific() {
        Border border;
        focusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor())),
                BorderFactory.createEmptyBorder(0, 3, 0, 0));
        if (customBorderCreator == null) {
            border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager
                .getColor(getLafPropertyBorderLineColor())), BorderFactory.createEmptyBorder(0, 3, 0, 0));
        } else {
            border = customBorderCreator.createBorder();
        }
        setBorder(border);

        // Each color is looked up in UIManager under the key its getter returns; a key the theme
        // lacks yields null.
        setForeground(UIManager.getColor(getLafPropertyForeground()));
        updateBackgroundColors();
        setDisabledTextColor(UIManager.getColor(getLafPropertyDisabledForeground()));
        setSelectionColor(UIManager.getColor(getLafPropertySelectionBackground()));
        setSelectedTextColor(UIManager.getColor(getLafPropertySelectionForeground()));
        setCaretColor(UIManager.getColor(getLafPropertyCaretColor()));
    }

    /**
     * During the superclass constructor autoScale still holds its default false, so that first
     * call only sets the font. With a fixed originalSize the scaled size is reapplied. Otherwise
     * the explicit sizes are cleared so the UI delegate computes them, and only the height is
     * forced: origPreferredHeight 22 at ratio 1.25 gives preferredHeight 27.
     */
    private void decorateFonts() {
        IAppearanceThemeManager atm = UICoreServiceProvider.getAppearanceThemeManager();

        Font font = atm.getFont("CommonTextField.font");
        setFont(font);

        if (autoScale) {
            float ratio = atm.getCurrentZoomMode().getRatio();
            if (originalSize != null) {
                Dimension scaledSize = new Dimension((int) (originalSize.width * ratio), (int) (originalSize.height * ratio));
                setSize(scaledSize);
                super.setPreferredSize(scaledSize);
                setMinimumSize(scaledSize);
                setMaximumSize(scaledSize);
            } else if (origPreferredHeight != null) {
                preferredHeight = origPreferredHeight;
                if (autoScale) {
                    super.setPreferredSize(null);
                    super.setMinimumSize(null);
                    super.setMaximumSize(null);
                    preferredHeight = (int) (preferredHeight * ratio);
                }
            }
        }
    }

    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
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
     * @param enable the autoScale to set
     */
    public void setAutoScale(boolean enable) {
        // Reruns decorateFonts at once; turning scaling off keeps the sizes and preferredHeight
        // already applied until setAllSizes is called.
        this.autoScale = enable;
        decorateFonts();
    }

    public void setLafPropertyBorderLineColor(String laf) {
        lafPropertyBorderLineColor = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyBorderLineColor() {
        // A null field selects the default key, so passing null to the setter restores the
        // default.
        return lafPropertyBorderLineColor != null ? lafPropertyBorderLineColor
            : "CommonBorder.lineColor";
    }

    public void setLafPropertyBorderFocusedColor(String laf) {
        lafPropertyBorderFocusedColor = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyBorderFocusedColor() {
        return lafPropertyBorderFocusedColor != null ? lafPropertyBorderFocusedColor
            : "CommonBorder.focusedColor";
    }

    public void setLafPropertyBackground(String laf) {
        lafPropertyBackground = laf;
        decorateThemeSpecific();

    }

    public String getLafPropertyBackground() {
        return lafPropertyBackground != null ? lafPropertyBackground
            : "CommonTextField.background";
    }

    public void setLafPropertyForeground(String laf) {
        lafPropertyForeground = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyForeground() {
        return lafPropertyForeground != null ? lafPropertyForeground
            : "CommonTextField.foreground";
    }

    public void setLafPropertyDisabledBackground(String laf) {
        lafPropertyDisabledBackground = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyDisabledBackground() {
        return lafPropertyDisabledBackground != null ? lafPropertyDisabledBackground
            : "CommonTextField.disabledBackground";
    }

    public void setLafPropertyDisabledForeground(String laf) {
        lafPropertyDisabledForeground = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyDisabledForeground() {
        return lafPropertyDisabledForeground != null ? lafPropertyDisabledForeground
            : "CommonTextField.disabledForeground";
    }

    public void setLafPropertySelectionBackground(String laf) {
        lafPropertySelectionBackground = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertySelectionBackground() {
        return lafPropertySelectionBackground != null ? lafPropertySelectionBackground
            : "CommonTextField.selectionBackground";
    }

    public void setLafPropertySelectionForeground(String laf) {
        lafPropertySelectionForeground = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertySelectionForeground() {
        return lafPropertySelectionForeground != null ? lafPropertySelectionForeground
            : "CommonTextField.selectionForeground";
    }

    public void setLafPropertyCaretColor(String laf) {
        lafPropertyCaretColor = laf;
        decorateThemeSpecific();
    }

    public String getLafPropertyCaretColor() {
        return lafPropertyCaretColor != null ? lafPropertyCaretColor : "CommonTextField.caretColor";
    }

    public void setCustomBorderCreator(IBorderCreator creator) {
        this.customBorderCreator = creator;
        // The new border is applied at once; a null creator keeps the current border until the
        // next decorateThemeSpecific rebuilds the default one.
        if (creator != null) {
            super.setBorder(creator.createBorder());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the background depends on the enabled state here; the disabled text color is
        // already installed by decorateThemeSpecific.
        super.setEnabled(enabled);
        updateBackgroundColors();
    }

    @Override
    public void setEditable(boolean b) {
        super.setEditable(b);
        decorateThemeSpecific();
    }

    @Override
    public void replaceSelection(String content) {
        // One replacement can fire several document events, so listener commits are suppressed. A
        // single commitEdit follows only if the text actually changed, and the flag is cleared on
        // both return paths.
        ignoreDocumentEvents = true;
        String textBefore = getText();
        super.replaceSelection(content);
        String textAfter = getText();
        if (forceCommitChanges && !textBefore.equals(textAfter)) {
            try {
                commitEdit();
            } catch (ParseException pe) {
                // do nothing
            }
            ignoreDocumentEvents = false;
            return;
        }
        ignoreDocumentEvents = false;
    }

    @Override
    public void setText(String t) {
        // Replacing document text can fire a remove followed by an insert, and without the flag
        // the listener would try to commit the empty intermediate text. Here the value is
        // committed once from the final text, and unchanged text skips the commit.
        ignoreDocumentEvents = true;
        String textBefore = getText();
        super.setText(t);
        String textAfter = getText();
        if (forceCommitChanges && !textBefore.equals(textAfter)) {
            try {
                commitEdit();
            } catch (ParseException pe) {
                // do nothing
            }
            ignoreDocumentEvents = false;
            return;
        }
        ignoreDocumentEvents = false;
    }

    public void setContentValid(boolean contentValid) {
        // Returning early on an unchanged flag avoids rebuilding borders and colors needlessly.
        if (isContentValid == contentValid) {
            return;
        }
        this.isContentValid = contentValid;
        decorateThemeSpecific();
    }

    public boolean isContentValid() {
        return isContentValid;
    }

    protected void updateBackgroundColors() {
        // Disabled takes precedence over invalid, so a disabled field with invalid content shows
        // the disabled background. The invalid-content key is fixed and has no override setter.
        if (isEnabled()) {
            if (isContentValid()) {
                setBackground(UIManager.getColor(getLafPropertyBackground()));
            } else {
                setBackground(UIManager.getColor("CommonSpinner.invalidContentBackground"));
            }
        } else {
            setBackground(UIManager.getColor(getLafPropertyDisabledBackground()));
        }
    }

    public void setForceCommitChanges(boolean forceCommitChanges) {
        this.forceCommitChanges = forceCommitChanges;
    }

    @Override
    public void setCaretPosition(int position) {
        if (position == 0 && getText().startsWith("\u202a")) { // keep the caret after a leading left-to-right embedding mark
            position++;
        }
        // For example, position 0 on text that starts with the mark puts the caret at 1; every
        // other position passes through unchanged.
        super.setCaretPosition(position);
    }

    @Override
    protected void processInputMethodEvent(InputMethodEvent e) {
        if (e.getCommittedCharacterCount() == 0) {
            // ignore input method events that commit no characters
            return;
        }
        // Only events carrying committed text reach the superclass, so composed but uncommitted
        // input is not shown in the field.
        super.processInputMethodEvent(e);
    }
    @Override
    protected void processFocusEvent(FocusEvent e) {
        // The superclass's focus handling can reformat or revert the text and move the caret. When
        // the caret moved, the old position is restored, clamped into 0..length. For example, a
        // caret at 8 on text reformatted to length 6 lands at 6, and the overridden
        // setCaretPosition may still bump 0 to 1.
        int caretPositionOld = getCaretPosition();
        super.processFocusEvent(e);
        int caretPositionNew = getCaretPosition();

        if (caretPositionOld != caretPositionNew) {
            int length = getText().length();
            int caretPosition = Math.min(caretPositionOld, length);
            caretPosition = Math.max(caretPosition, 0);
            setCaretPosition(caretPosition);
        }
    }

}
