package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.ServiceWrapper;

/**
 * Compiles strategy, plugin and indicator sources.
 */
public interface ICompilerUtils {

    /** @return true when the source compiled */
    boolean runCompilation(ServiceWrapper serviceWrapper, boolean obfuscate);
}
