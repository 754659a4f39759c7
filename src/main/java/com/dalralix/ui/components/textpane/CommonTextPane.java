/*
 * Text pane whose no-argument constructor removes the "toggle-componentOrientation" action, so its
 * default key binding cannot flip text direction.
 */
package com.dalralix.ui.components.textpane;

import com.dalralix.util.GuiUtils;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class CommonTextPane extends JTextPane {
    
    public CommonTextPane() {
        super();
        
        init();
    }
    
    /**
     * This constructor skips init, so the orientation toggle action stays.
     */
    public CommonTextPane(StyledDocument doc) {
        super(doc);
    }
    
    private void init() {
        //remove default binding, prevents orientation toggle
        GuiUtils.removeFromActionMap(this, "toggle-componentOrientation");
    }
}
