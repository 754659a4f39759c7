package com.dalralix.api.feed;

/**
 * How renko bricks are built: REGULAR bricks open at the previous brick's close, MEDIAN bricks at
 * its middle.
 */
public enum RenkoType {
    REGULAR, MEDIAN
}
