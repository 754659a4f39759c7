/*
 * A Swing text field whose border is rebuilt on each state change to show a line border, a filter
 * icon and, while the field has text and the mouse is inside it, a cross icon that clears the
 * text. Mouse, motion, caret, document and focus listeners update the flags mouseInside,
 * mouseOnCross, pressedOnCross and showCross, then call refreshBorder, which asks the border
 * creator installed by build to produce a fresh border through redrawnIcon. Presses and releases
 * on the cross are intercepted in processMouseEvent so the text never sees them, and a completed
 * click there runs the escape action. The constructor runs build before decorate, so the creator
 * exists before any listener can call refreshBorder. Arabic and Persian swap the sides of the two
 * icons.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.border.IconBorder;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text component that contain border and clean button (cross-icon), what will update content of textfield(clean what entered by user).
 * Use this class only for implementation text field that must be shown entered filtered text.
 * In all other cases use another text components.
 */
public class CleanableTextField extends CommonTextField implements ILocalizable {

    /**
     * Insets for the filter icon border; the left value also widens the cross hit zone in
     * right-to-left layouts. Replacing them does not rebuild the border, so new insets appear only
     * on the next refresh.
     */
    private Insets customBorderInsets = new Insets(0, 5, 0, 0); //top, left, bottom, right

    protected Icon filterIcon = new ResizableIcon("filter.png");
    protected Border border;
    protected boolean mouseInside = false;
    protected boolean mouseOnCross = false;
    protected boolean pressedOnCross = false;
    protected AbstractAction escapeAction;
    protected boolean showCross;
    protected boolean hideFilterIcon = true;

    protected IconBorder.Position crossIconPosition = IconBorder.Position.RIGHT;
    protected IconBorder.Position filterIconPosition = IconBorder.Position.LEFT;
    /**
     * Recomputed from the current language on every border rebuild, and read by isCloseIconHovered
     * to pick the edge of the cross zone.
     */
    protected boolean isRightToLeftLayout = false; //arabic, persian
    protected LocalizationManager.Language oldLanguage;


    public CleanableTextField() {
        super();
        // Registers the field with LocalizationManager as an ILocalizable; localize reinstalls the
        // border creator.
        LocalizationManager.addLocalizable(this);
        // oldLanguage still holds its default null at this point, so this yields false until
        // redrawnIcon sets the flag from the current language.
        isRightToLeftLayout = isRightToLeftLayout(oldLanguage);
        build();
        decorate();
    }

    protected void build() {
        setCustomBorderCreator(new IBorderCreator() {
            @Override
            public Border createBorder() {
              // Each rebuild is stored in the border field as well as being returned.
              border = redrawnIcon(border);
              return border;
            }
        });
    }

    /**
     * Create compound border that will include line border and icon border with filter icon and X-icon if such corresponding status
     * @return compound border
     */
    protected Border redrawnIcon(Border border) {

        // The language is read on each call, so a language switch takes effect at the next refresh
        // without recreating the field.
        LocalizationManager.Language language = LocalizationManager.getLanguage();
        isRightToLeftLayout = isRightToLeftLayout(language);

        if (isRightToLeftLayout) {
            crossIconPosition = IconBorder.Position.LEFT;
            filterIconPosition = IconBorder.Position.RIGHT;
        } else {
            crossIconPosition = IconBorder.Position.RIGHT;
            filterIconPosition = IconBorder.Position.LEFT;
        }

        // Three base cases: focused with hideFilterIcon gives the focus line plus a 3 px empty
        // inset; focused without it gives the focus line plus the filter icon; unfocused always
        // shows the filter icon with the normal line. Since hideFilterIcon starts true, by default
        // the icon disappears while the field has focus.
        if (isFocusOwner()) {
            if (shouldHideFilterIcon()) {
                border = BorderFactory.createEmptyBorder(0, 3, 0, 0);                            //set empty border for smart indents of text near edge of component
                border = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor())), border);
            } else {
                border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderFocusedColor()));
                border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon, customBorderInsets.top, customBorderInsets.left, customBorderInsets.bottom, customBorderInsets.right, filterIconPosition));
            }
        } else {
            border = BorderFactory.createLineBorder(UIManager.getColor(getLafPropertyBorderLineColor()));
            border = BorderFactory.createCompoundBorder(border, new IconBorder(filterIcon, customBorderInsets.top, customBorderInsets.left, customBorderInsets.bottom, customBorderInsets.right, filterIconPosition));
        }

        // The cross is nested inside the base border and needs all of: showCross, non-empty text
        // and the mouse inside. Pressed on the cross shows the plain icon on the background
        // colour, hovering shows the hover icon on it, and anywhere else shows the plain icon with
        // no colour.
        if (isShowCross() && getText() != null && !getText().isEmpty() && mouseInside) {
            if (mouseOnCross) {
                if (pressedOnCross) {
                    IconBorder crossIcon = new IconBorder(CommonUIConstants.CLEAN_ICON, crossIconPosition, UIManager.getColor(getLafPropertyBackground()));
                    border = BorderFactory.createCompoundBorder(border, crossIcon);
                } else {
                    IconBorder crossIcon = new IconBorder(CommonUIConstants.CLEAN_HOVER_ICON, crossIconPosition, UIManager.getColor(getLafPropertyBackground()));
                    border = BorderFactory.createCompoundBorder(border, crossIcon);
                }
            } else {
                IconBorder crossIcon = new IconBorder(CommonUIConstants.CLEAN_ICON, crossIconPosition, null);
                border = BorderFactory.createCompoundBorder(border, crossIcon);
            }
        }

        return border;
    }

    /**
     * Every call builds new border objects, so callers such as setShowCross avoid calling it when
     * nothing changed.
     */
    protected void refreshBorder() {
        setBorder(customBorderCreator.createBorder());
    }

    /**
     * check where located mouse cursor
     * @return true if mouse located on cross-icon
     */
    protected boolean isCloseIconHovered(MouseEvent mouseEvent) {
        // With a 16 px icon and a 200 px wide field, the cross zone is x > 182; for right-to-left
        // layouts it is x < 22 on the left edge, after the line and the left inset.
        if (isRightToLeftLayout == false) {
            // Only x is tested, so any height within the field counts as being on the cross.
            return mouseEvent.getX() > getWidth() - CommonUIConstants.CLEAN_ICON.getIconWidth() - 2; //where x is a click-point and '2' is offset of right position of close icon depends on component border
        } else {
            return mouseEvent.getX() < CommonUIConstants.CLEAN_ICON.getIconWidth() + customBorderInsets.left + 1; //where x is a click-point and '1' is the line border
        }
    }

    /**
     * One adapter serves both the mouse and the motion listener lists.
     */
    protected void decorate() {
        MouseAdapter mouseAdapter = new MouseAdapter() {
        @Override
        public void mouseEntered(MouseEvent e) {
            mouseInside = true;
            // Entering never marks the cross as hovered even over it; only the cursor changes
            // here, and the next mouseMoved sets mouseOnCross.
            mouseOnCross = false;
            if (isShowCross() && isCloseIconHovered(e)) {
                setCursor(Cursor.getDefaultCursor());
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
            refreshBorder();
        }

        @Override
        public void mouseExited(MouseEvent e) {
            mouseInside = false;
            mouseOnCross = false;
            refreshBorder();
            setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            mouseInside = true;
            // Reset first so the flag is true only for the event that is actually over the cross.
            mouseOnCross = false;
            if (isShowCross() && isCloseIconHovered(e)) {
                mouseOnCross = true;
                setCursor(Cursor.getDefaultCursor());
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
            refreshBorder();
        }
        
        @Override
        public void mouseDragged(MouseEvent e) {
            
            // Drags that started in the text keep the text cursor so selection looks normal.
            if (!pressedOnCross) {
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                return;
            }
            
            setCursor(Cursor.getDefaultCursor());
            
            if (!contains(e.getPoint())) { // if mouse drag outside of this component
                mouseOnCross = false;
            } else if (isShowCross() && isCloseIconHovered(e)) {
                mouseOnCross = true;
            } else {
                mouseOnCross = false;
            }
            
            refreshBorder();
        }
        
    };
    addMouseListener(mouseAdapter);
    addMouseMotionListener(mouseAdapter);


        // Caret updates fire on typing, deletion, setText and clicks, so the border and the Escape
        // binding follow every text change.
        addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                refreshBorder();
                checkEscapeActionMap();
            }
        });

        // One action instance serves both the Escape binding and a click on the cross.
        escapeAction = createEscapeAction();

        decorateDocument();
    }

    protected void decorateDocument() {
        getDocument().addDocumentListener(createDocumentListener());
    }

    protected DocumentListener createDocumentListener() {
        return new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                // Any length change sets showCross; for example typing a second character leaves
                // it true and setShowCross returns without a rebuild.
                setShowCross(getDocument().getLength() != 0);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setShowCross(getDocument().getLength() != 0);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setShowCross(getDocument().getLength() != 0);
            }
        };
    }

    protected AbstractAction createEscapeAction() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // JTextComponent treats null as deleting the old text, which empties the document
                // so the document listener hides the cross and the caret listener drops the Escape
                // binding.
                setText(null);
            }
        };
    }

    public void setShowCross(boolean showCross) {
        // Skipping equal values keeps ordinary typing from rebuilding the border on every
        // keystroke.
        if (this.showCross == showCross) {
            return;
        }
        this.showCross = showCross;
        refreshBorder();
    }

    public boolean isShowCross() {
        return showCross;
    }

    public void setHideFilterIcon(boolean hideFilterIcon) {
        this.hideFilterIcon = hideFilterIcon;
        refreshBorder();
    }

    public boolean shouldHideFilterIcon() {
        return hideFilterIcon;
    }

    /**
     * Bindings exist only while the text is non-empty and are removed again once it is empty or
     * null.
     */
    protected void checkEscapeActionMap() {
        if (getText() == null || getText().isEmpty()) {
            getActionMap().remove("escape");
            getInputMap().remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        } else {
            getActionMap().put("escape", escapeAction);
            getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {

        // While a press on the cross is active, clicks, enters and exits are dropped before
        // reaching listeners, so the hover state cannot change mid-gesture.
        if (e.getID() != MouseEvent.MOUSE_PRESSED && e.getID() != MouseEvent.MOUSE_RELEASED) {
            if (pressedOnCross) {
                return;	// ignore all events till mouse has been released
            }
        } else {
            Component source = (Component)e.getSource();
            Dimension size = source.getSize();
            // Rectangle.contains excludes its right and bottom edge, so for a 200 px wide field x
            // from 0 to 198 counts as inside and x = 199 does not.
            Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                // Returning without calling super keeps the caret and other listeners from
                // reacting to a press that lands on the cross.
                if (isShowCross() && bounds.contains(e.getPoint()) && isCloseIconHovered(e)) {
                    pressedOnCross = true;
                    refreshBorder();
                    return;
                }

            } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                // The clear happens only if the press also began on the cross, and invokeLater
                // defers it until the current event dispatch has finished.
                if (isShowCross() && bounds.contains(e.getPoint()) && isCloseIconHovered(e) && pressedOnCross) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            escapeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "escape"));
                        }
                    });
                    pressedOnCross = false;
                    refreshBorder();
                    return;
                }

                // Any other release, including one off the cross after pressing on it, resets the
                // cross state and goes on to normal handling without clearing.
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                mouseOnCross = false;
                pressedOnCross = false;
            }
        }

        super.processMouseEvent(e);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // Motion events are withheld from listeners for the whole press on the cross, so
        // mouseOnCross keeps its value until release.
        if (pressedOnCross) {
            return;	// ignore all events till mouse has been released
        }
        super.processMouseMotionEvent(e);
    }

    @Override
    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                refreshBorder();
            }

            @Override
            public void focusLost(FocusEvent e) {
                refreshBorder();
            }
        };
    }

    public void setFilterIcon(Icon filterIcon) {
        this.filterIcon = filterIcon;
        refreshBorder();
    }

    public void setCustomBorderInsets(Insets customBorderInsets) {
        // No refresh here; the new insets are used on the next border rebuild.
        this.customBorderInsets = customBorderInsets;
    }

    @Override
    public void localize() {
        // Reinstalls the border creator; the icon sides are recomputed from the new language when
        // the border is next rebuilt.
        build();
    }

    private boolean isRightToLeftLayout(LocalizationManager.Language language) {
        // Only these two languages give a right-to-left layout; null or any other value gives
        // false.
        if (language == LocalizationManager.Language.ARABIC || language == LocalizationManager.Language.PERSIAN) {
            return true;
        } else {
            return false;
        }
    }
}
