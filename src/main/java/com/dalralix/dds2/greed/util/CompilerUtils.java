/*
 * Compiles the source of a strategy, plugin or custom indicator wrapper through the JFXCompiler
 * singleton, sending compiler output to the platform console from GreedContext. On success it
 * records the resulting binary file on the wrapper. One lazily created instance serves as the
 * ICompilerUtils implementation.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.JStoreRemoteStrategyWrapper;
import com.dalralix.api.impl.PluginWrapper;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.api.impl.StrategyWrapper;
import com.dalralix.api.impl.VJFStrategyWrapper;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.compiler.JFXCompiler;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.console.PlatformConsoleImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompilerUtils implements ICompilerUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompilerUtils.class);

    private static CompilerUtils instance = null;

    private CompilerUtils() {
        super();
    }

    public static CompilerUtils getInstance() {
        if (instance == null) {
            instance = new CompilerUtils();
        }
        return instance;
    }

    /**
     * VJF and JStore remote strategy wrappers are checked first and report success without
     * compiling. Other wrappers map to a source type by their class, and any unrecognised wrapper
     * logs an error and returns false. The boolean flag is passed unchanged to the compiler.
     */
    @Override
    public boolean runCompilation(ServiceWrapper serviceWrapper, boolean obfuscate) {
        if (serviceWrapper instanceof VJFStrategyWrapper || serviceWrapper instanceof JStoreRemoteStrategyWrapper) {
            return true;
        } else {
            ServiceSourceType serviceSourceType = null;
            if (serviceWrapper instanceof StrategyWrapper) {
                serviceSourceType = ServiceSourceType.STRATEGY;
            } else if (serviceWrapper instanceof PluginWrapper) {
                serviceSourceType = ServiceSourceType.PLUGIN;
            } else if (serviceWrapper instanceof CustIndicatorWrapper) {
                serviceSourceType = ServiceSourceType.INDICATOR;
            }

            if (serviceSourceType == null) {
                LOGGER.error("Unknown service source type");
                return false;
            }

            PlatformConsoleImpl platformConsoleImpl = GreedContext.<PlatformConsoleImpl>get(GreedContext.PLATFORM_CONSOLE);
            boolean isSuccessfulCompile = JFXCompiler.getInstance().compile(serviceWrapper.getSourceFile(), serviceSourceType, platformConsoleImpl, obfuscate, null, false);
            if (isSuccessfulCompile) {
                // The binary file is set only after a successful compile, so a failed compile
                // leaves whatever binary the wrapper already had.
                serviceWrapper.setBinaryFile(JFXCompiler.getBinaryFile(serviceWrapper.getSourceFile(), null));
            }
            return  isSuccessfulCompile;
        }
    }
}
