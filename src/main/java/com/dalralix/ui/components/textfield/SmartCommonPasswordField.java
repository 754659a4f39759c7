package com.dalralix.ui.components.textfield;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Password field that selects its whole content when it gets the focus, so typing replaces the
 * old password.
 */
public class SmartCommonPasswordField extends CommonPasswordField {

    private static final long serialVersionUID = 1L;

    public SmartCommonPasswordField() {
        super();
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                selectAll();
            }
        });
    }
}
