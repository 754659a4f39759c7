package com.dalralix.ui.swing.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Fills a container row by row on a grid bag: a first (stretching), any number of middle (fixed)
 * and a last (stretching) field per row, so middle fields stay centred between the outer ones.
 */
public class FormBuilder {

    private static final Insets INSETS = new Insets(2, 2, 2, 2);

    private final Container container;
    private int row;
    private int column;

    public FormBuilder(Container container) {
        this.container = container;
        container.setLayout(new GridBagLayout());
    }

    public void addFirstField(Component component) {
        column = 0;
        add(component, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START);
    }

    public void addMiddleField(Component component) {
        add(component, 0.0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
    }

    public void addLastField(Component component) {
        add(component, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_END);
    }

    public void startNewRow() {
        row++;
        column = 0;
    }

    private void add(Component component, double weightx, int fill, int anchor) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = column++;
        gbc.gridy = row;
        gbc.weightx = weightx;
        gbc.fill = fill;
        gbc.anchor = anchor;
        gbc.insets = INSETS;
        container.add(component, gbc);
    }
}
