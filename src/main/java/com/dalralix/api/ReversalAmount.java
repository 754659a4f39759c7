package com.dalralix.api;

import java.io.Serializable;

/**
 * Number of boxes the price must move against a point-and-figure column to start a new one.
 */
public final class ReversalAmount implements Comparable<ReversalAmount>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int amount;

    private ReversalAmount(int amount) {
        this.amount = amount;
    }

    /** The reversal amounts offered for choice: 1 to 10 boxes. */
    public static java.util.List<ReversalAmount> createJForexPriceRanges() {
        java.util.List<ReversalAmount> amounts = new java.util.ArrayList<>();
        for (int a = 1; a <= 10; a++) {
            amounts.add(new ReversalAmount(a));
        }
        return amounts;
    }

    /**
     * The ReversalAmount of a value.
     *
     * @throws IllegalArgumentException for a value below 1
     */
    public static ReversalAmount valueOf(int amount) {
        if (amount < 1) {
            throw new IllegalArgumentException("Invalid ReversalAmount: " + amount);
        }
        return new ReversalAmount(amount);
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public int compareTo(ReversalAmount o) {
        return Integer.compare(amount, o.amount);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReversalAmount && ((ReversalAmount) obj).amount == amount;
    }

    @Override
    public int hashCode() {
        return amount;
    }

    @Override
    public String toString() {
        return String.valueOf(amount);
    }
}
