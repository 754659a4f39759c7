/*
 * A search field built on CleanableTextField that keeps inherited pointer flags in step with the
 * mouse, switches the cursor, and binds Escape to clear the text. Mouse listeners set mouseInside
 * and mouseOnCross, choose the default cursor over the clear cross and the text cursor elsewhere,
 * then call refreshBorder so the border can reflect those flags. Escape empties the field and
 * fires one action event whose command is "escape".
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.laf.ResizableIcon;
import com.dalralix.util.GuiUtils;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class QuickSearchTextField extends CleanableTextField {
    
    private static Icon     filterIcon  = new ResizableIcon( "filter.png" );
    
    protected void build() {
        
        setCustomBorderCreator(new IBorderCreator() {
            public Border createBorder() {
                // The border field is replaced with the redrawn result each time a border is
                // requested, so the next request starts from the latest one.
                border = redrawnIcon( border);
                return border;
            }
        });
    }
    
    protected void decorate(){
        
        MouseAdapter mouseAdapter = new MouseAdapter() {
            
            public void mouseEntered(MouseEvent e) {
                // Entering only switches the cursor for the cross; mouseOnCross stays false until
                // the first mouseMoved reports the pointer over it.
                mouseInside = true;
                mouseOnCross = false;
                
                if (isShowCross() && (isCloseIconHovered(e))) {
                    setCursor(Cursor.getDefaultCursor());
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
                
                refreshBorder();
            }
            
            public void mouseExited(MouseEvent e) {
                mouseInside = false;
                mouseOnCross = false;
                refreshBorder();
                setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            }
            
            public void mouseMoved(MouseEvent e) {
                mouseInside = true;
                mouseOnCross = false;
                
                if (isShowCross() && (isCloseIconHovered(e))){
                    mouseOnCross = true;
                    setCursor(Cursor.getDefaultCursor());
                } else {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                }
                refreshBorder();
            }
            
            public void mouseDragged(MouseEvent e) {
                // A drag that began outside the cross is a text selection, so the cross flags are
                // left alone and the text cursor is kept.
                if (!pressedOnCross) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                    return;
                }
                
                setCursor(Cursor.getDefaultCursor());
                
                // When the press began on the cross, mouseOnCross tracks whether the pointer is
                // still over the icon; leaving the field clears it even if the icon test would
                // pass.
                if (!contains(e.getPoint())) {
                    mouseOnCross = false;
                } else if (isShowCross() && isCloseIconHovered(e)) {
                  mouseOnCross = true;
                } else {
                  mouseOnCross = false;
                }
                
                refreshBorder();
            }
        };
        
        // One adapter serves both roles: enter and exit come through MouseListener, move and drag
        // through MouseMotionListener.
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
        
        escapeAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setText(null);
                // The command is "escape" only while listeners run, so they can tell this event
                // apart; resetting to null restores JTextField's default of using the field text
                // as the command.
                setActionCommand( "escape");
                fireActionPerformed();
                 
                setActionCommand( null );
            }
        };
        
        getActionMap().put("escape", escapeAction);
        // Escape without modifiers is bound in the input map used while the field has focus.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
        decorateDocument();
    }
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Swing treats the returned value as whether the binding consumed the event; GuiUtils
        // decides it from the event and from whether the superclass handled it.
        boolean processed = super.processKeyBinding(ks, e, condition, pressed);
        
        return GuiUtils.shouldConsumeKeyBindingForInputComponent(e, processed );
    }
}
