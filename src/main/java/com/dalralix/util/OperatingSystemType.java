package com.dalralix.util;

import java.util.Locale;

/**
 * The operating system the platform runs on, read once from {@code os.name}.
 */
public interface OperatingSystemType {

    String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    boolean MACOSX = OS_NAME.startsWith("mac");

    boolean WINDOWS = OS_NAME.startsWith("windows");

    boolean LINUX = OS_NAME.contains("linux");
}
