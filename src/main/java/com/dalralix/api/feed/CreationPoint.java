package com.dalralix.api.feed;

/**
 * Price of a time session bar a renko, line-break or kagi element is created from.
 */
public enum CreationPoint {
    OPEN, CLOSE, MIDDLE
}
