/*
 * Pairs a description with a forward and a reverse step, each a BooleanSupplier run on every
 * doAction or undoAction call; the boolean each step returns is passed straight back, and the
 * class keeps no record of which step ran last.
 */
package com.dalralix.charts.main;

import java.util.function.BooleanSupplier;

public class ReversibleAction {

    private final String description;
    private final BooleanSupplier directAction;
    private final BooleanSupplier reverseAction;

    public ReversibleAction(String description, BooleanSupplier directAction, BooleanSupplier reverseAction) {
        this.description = description;
        this.directAction = directAction;
        this.reverseAction = reverseAction;
    }

    public String getDescription() {
        return description;
    }

    public boolean doAction() {
        return directAction.getAsBoolean();
    }

    public boolean undoAction() {
        return reverseAction.getAsBoolean();
    }

}
