package com.dalralix.docking.framework.dragger;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse handler of a tabbed pane that drags its tabs to other places.
 */
public interface IDockableDragger extends MouseListener, MouseMotionListener {
}
