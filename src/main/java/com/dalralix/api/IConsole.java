package com.dalralix.api;

import java.io.PrintStream;

/**
 * The output a strategy or plugin writes to.
 */
public interface IConsole {

    PrintStream getOut();

    PrintStream getErr();
}
