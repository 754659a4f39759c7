package com.dalralix.ui.components.panel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel handed to strategies and plugins through the trading API for their own components; it
 * keeps the object of the API that owns it, so the platform can tell whose panel it is.
 */
public class ApiReferencedJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private transient Object apiReference;

    public ApiReferencedJPanel() {
        super(new BorderLayout());
    }

    public Object getApiReference() {
        return apiReference;
    }

    public void setApiReference(Object apiReference) {
        this.apiReference = apiReference;
    }
}
