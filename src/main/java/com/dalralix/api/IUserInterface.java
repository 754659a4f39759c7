package com.dalralix.api;

import javax.swing.JFrame;

/**
 * The platform's window as a running strategy or plugin sees it.
 */
public interface IUserInterface {

    /** The platform's main window. */
    JFrame getMainFrame();
}
