package com.dalralix.dds2.greed.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds a component to a container laid out by GridBagLayout, setting the given fields of a shared
 * {@link GridBagConstraints} first. Fields a form does not take keep the value the caller left in
 * the constraints. Insets are always given in the order left, top, right, bottom.
 */
public class GridBagLayoutHelper {

    private GridBagLayoutHelper() {
    }

    /**
     * Sets the cell only.
     */
    public static void add(int gridx, int gridy, GridBagConstraints gbc, Container parent, Component component) {
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        parent.add(component, gbc);
    }

    /**
     * Sets the cell, the weights and the fill.
     */
    public static void add(int gridx, int gridy, double weightx, double weighty, int fill,
                           GridBagConstraints gbc, Container parent, Component component) {
        gbc.fill = fill;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        add(gridx, gridy, gbc, parent, component);
    }

    /**
     * Sets the cell, the weights, the span and the insets (left, top, right, bottom); every
     * component given is added with these constraints.
     */
    public static void add(int gridx, int gridy, double weightx, double weighty, int gridwidth, int gridheight,
                           int left, int top, int right, int bottom,
                           GridBagConstraints gbc, Container parent, Component... components) {
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.insets = new Insets(top, left, bottom, right);
        for (Component component : components) {
            add(gridx, gridy, gbc, parent, component);
        }
    }

    /**
     * Sets everything the 13-argument form sets, plus the fill and the anchor.
     */
    public static void add(int gridx, int gridy, double weightx, double weighty, int gridwidth, int gridheight,
                           int left, int top, int right, int bottom, int fill, int anchor,
                           GridBagConstraints gbc, Container parent, Component component) {
        gbc.fill = fill;
        gbc.anchor = anchor;
        add(gridx, gridy, weightx, weighty, gridwidth, gridheight, left, top, right, bottom, gbc, parent, component);
    }
}
